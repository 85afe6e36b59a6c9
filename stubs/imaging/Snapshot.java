// Stand-in for an imaging library's snapshot result.
package imaging;

public class Snapshot {
}
