// Stand-in for a media-export library's ProgressHolder (renamed transform.ProgressHolder): receives an export's progress in percent.
package transform;

public final class ProgressHolder {
    public int progress;
}
