/*
 * Sends each DownloadJob to the FileDownloader library and passes the library's callbacks to the
 * base class's onStart, onProgress, onCompleted and onError hooks. The constructor sets up
 * FileDownloader with the application context before any request can be created. startDownload
 * configures the request, records it as running through onStart, attaches the listener and only
 * then starts it.
 */
package download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.PathConflictException;

import context.AppContext;
import job.DownloadJob;

public class DefaultDispatcher extends DownloadDispatcher {

    public DefaultDispatcher() {
        FileDownloader.setup(AppContext.getContext());
    }


    @Override
    public void startDownload(final DownloadJob task) {
        BaseDownloadTask request = FileDownloader.getImpl().create(task.getUrl());
        request.setWifiRequired(task.isWifiRequired());
        request.setPath(task.getPath());
        // The request retries up to 5 times, gives up to 100 progress callbacks and refreshes its
        // speed every 2000 ms.
        request.setAutoRetryTimes(5);
        request.setCallbackProgressTimes(100);
        request.setMinIntervalUpdateSpeed(2000);
        // "identity" asks the server not to compress the body, so the byte counts reported in
        // progress match the bytes written to the file.
        request.addHeader("Accept-Encoding", "identity");
        task.setDownloadTask(request);
        // onStart runs before the listener is attached and before start(), so the request already
        // counts against the running limit when the first callback arrives.
        onStart(request, task.getUrl(), task.getPath());
        request.setListener(new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask downloadRequest) {
                onCompleted(downloadRequest.getUrl(), downloadRequest.getTargetFilePath());
            }

            @Override
            protected void error(BaseDownloadTask downloadRequest, Throwable throwable) {
                // A path conflict that includes this target file means the same file is already
                // downloading, so it is reported as a start and not as an error, and the job is
                // not removed.
                if (throwable instanceof PathConflictException && ((PathConflictException) throwable).getDownloadingConflictPath().contains(downloadRequest.getTargetFilePath())) {
                    onStart(downloadRequest, downloadRequest.getUrl(), downloadRequest.getTargetFilePath());
                } else {
                    // A null throwable gives the listener a null message.
                    onError(downloadRequest.getUrl(), downloadRequest.getTargetFilePath(), throwable != null ? throwable.getMessage() : null);
                }
            }

            // Pause, pending and warn callbacks are not passed on to the listener.
            @Override
            protected void paused(BaseDownloadTask downloadRequest, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void pending(BaseDownloadTask downloadRequest, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask downloadRequest, int soFarBytes, int totalBytes) {
                // The int byte counts are widened to long for onProgress.
                onProgress(downloadRequest.getUrl(), soFarBytes, totalBytes);
            }

            @Override
            protected void warn(BaseDownloadTask downloadRequest) {

            }
        });
        request.start();
    }
}
