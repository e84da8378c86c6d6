package executor;

import job.DownloadJob;

/**
 * Takes download jobs (DispatcherProxy, DownloadDispatcher).
 */
public interface TaskSink {

    void addTask(DownloadJob task);
}
