// Stand-in for a media library's player state.
package player;

public class PlayerState {
}
