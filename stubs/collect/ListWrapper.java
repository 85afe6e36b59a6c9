// Stand-in for a collections library's string list (renamed collect.ListWrapper): a plain modifiable List<String>.
package collect;

import java.util.ArrayList;

public class ListWrapper extends ArrayList<String> {
}
