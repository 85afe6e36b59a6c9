// Stand-in for WorkManager's WorkRequest.
package work;

public class WorkItem {
}
