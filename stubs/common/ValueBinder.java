// Stand-in for a media library's Consumer-like binder.
package common;

public interface ValueBinder {
    void bindTo(Object value);
}
