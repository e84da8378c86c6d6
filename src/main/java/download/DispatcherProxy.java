/*
 * Sends added jobs to a dispatcher chosen by TaskExecutor's downloader type; any type other than 1
 * leaves delegate null.
 */
package download;

import executor.TaskExecutor;
import executor.TaskSink;
import job.DownloadJob;

public class DispatcherProxy implements TaskSink {

    public TaskSink delegate;

    public DispatcherProxy() {
        initDelegate();
    }

    @Override
    public void addTask(DownloadJob task) {
        delegate.addTask(task);
    }

    /**
     * Because the method is final, the constructor's call always runs this version.
     */
    public final void initDelegate() {
        // Only downloader type 1 has a dispatcher
        if (TaskExecutor.getDownloaderType() == 1) {
            delegate = new DefaultDispatcher();
        }
    }

}
