// Stand-in for a media library's renderer factory.
package render;

public interface RendererFactory {
}
