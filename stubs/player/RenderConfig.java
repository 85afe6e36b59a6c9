// Stand-in for a media library's renderer settings.
package player;

public class RenderConfig {
}
