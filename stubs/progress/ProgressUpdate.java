// Stand-in for a WorkManager progress update.
package progress;

public class ProgressUpdate {
}
