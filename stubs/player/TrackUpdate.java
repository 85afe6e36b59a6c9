// Stand-in for a media library's track-selection update.
package player;

public class TrackUpdate {
}
