// Stand-in for a media library's Format.
package formats;

public class FormatSpec {
    public final String mimeType;

    public FormatSpec(FormatBuilder builder) {
        this.mimeType = builder.mimeType;
    }
}
