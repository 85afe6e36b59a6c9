// Stand-in for a media library's metadata builder.
package metadata;

import java.util.ArrayList;

public class MetadataBuilder {
    public final ArrayList items = new ArrayList();
    public String label;
    public String description;
}
