// Stand-in for a media library's event.
package media;

public class MediaEvent {
}
