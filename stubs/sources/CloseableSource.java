// Stand-in for a media library's closeable data source.
package sources;

import java.io.IOException;

public interface CloseableSource {
    void close() throws IOException;
}
