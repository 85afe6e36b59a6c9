// Stand-in for a media library's format filter: whether a format is one the player leaves out (none here).
package common;

public final class Filters {
    public static boolean matches(Object format) {
        return false;
    }
}
