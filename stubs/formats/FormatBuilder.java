// Stand-in for a media library's Format.Builder.
package formats;

public class FormatBuilder {
    public String mimeType;
}
