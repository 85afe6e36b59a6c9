// Stand-in for a media library's renderer holder: its settings.
package render;

import player.RenderConfig;

public class RendererHolder {
    public RenderConfig config;
}
