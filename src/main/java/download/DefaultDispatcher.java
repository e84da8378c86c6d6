package download;

import com.liulishuo.filedownloader.exception.PathConflictException;

import job.DownloadJob;
import z8.a_2;
import z8.i_2;
import z8.p_2;

public class DefaultDispatcher extends DownloadDispatcher {


    @Override
    public void startDownload(final DownloadJob task) {
        // The request object is recorded in the job and in runningTasks, so removeTask can cancel
        // it.
        a_2 request = p_2.d().c(task.getUrl());
        request.j(task.isWifiRequired());
        request.setPath(task.getPath());
        request.w(5);
        request.N(100);
        request.y(2000);
        // Asks the server for an unencoded body, so progress counts are raw file bytes.
        request.d("Accept-Encoding", "identity");
        task.setDownloadTask(request);
        // Called before start so the request is counted as running before any callback arrives.
        onStart(request, task.getUrl(), task.getPath());
        request.G(new i_2() {
            @Override
            public void b(a_2 downloadRequest) {
                onCompleted(downloadRequest.getUrl(), downloadRequest.B());
            }

            @Override
            public void d(a_2 downloadRequest, Throwable throwable) {
                // A conflict with a path that is already downloading is reported as a start rather
                // than an error. The job stays counted as running.
                if (throwable instanceof PathConflictException && ((PathConflictException) throwable).getDownloadingConflictPath().contains(downloadRequest.B())) {
                    onStart(downloadRequest, downloadRequest.getUrl(), downloadRequest.B());
                } else {
                    onError(downloadRequest.getUrl(), downloadRequest.B(), throwable != null ? throwable.getMessage() : null);
                }
            }

            @Override
            public void f(a_2 downloadRequest, int i, int i1) {

            }

            @Override
            public void g(a_2 downloadRequest, int i, int i1) {

            }

            @Override
            public void h(a_2 downloadRequest, int i, int i1) {
                onProgress(downloadRequest.getUrl(), i, i1);
            }

            @Override
            public void k(a_2 downloadRequest) {

            }
        });
        request.start();
    }
}
