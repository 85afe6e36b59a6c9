// Stand-in for a media library's subtitle style: inheriting takes the parent's set values (none are kept here).
package styles;

public class TextStyle {
    public TextStyle inherit(TextStyle parent) {
        return this;
    }
}
