// Stand-in for AndroidX core's InputContentInfoCompat: wraps its implementation.
package webbridge;

public class ContentInfoWrapper {
    public Object impl;
}
