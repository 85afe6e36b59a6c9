// Stand-in for a media library's event dispatcher.
package media;

public interface EventDispatcher {
    void dispatch(MediaEvent event);
}
