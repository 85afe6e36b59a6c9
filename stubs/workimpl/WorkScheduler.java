// Stand-in for WorkManager's WorkManagerImpl: its task executor.
package workimpl;

import java.util.concurrent.Executor;

import app.platform.PluginSupport;

public abstract class WorkScheduler extends PluginSupport {
    public Executor taskExecutor;
}
