// Stand-in for a media library's player-state listener.
package player;

public interface StateListener {
    void onState(PlayerState state);
}
