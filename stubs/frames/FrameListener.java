// Stand-in for a media library's Function-like mapper.
package frames;

public interface FrameListener {
    Object apply(Object value);
}
