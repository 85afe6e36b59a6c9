/*
 * Checks UrlConfig.buildUrl. Parameters are appended after an existing query with &, in the map's
 * insertion order, and a space is encoded as %20 rather than +.
 */
package database;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlConfigTest {
    @Test
    public void buildUrlAppendsParametersToTheExistingQuery() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", "7");
        params.put("q", "a b");
        assertEquals("https://example.com/ad?v=1&id=7&q=a%20b",
                new UrlConfig("https://example.com/ad?v=1", 4).buildUrl(params));
    }
}
