package listener;

/**
 * Download callbacks, keyed by the job's URL (DownloadDispatcher).
 */
public interface TaskListener {

    void onStart(String url, String filePath);

    void onProgress(String url, long progress, long total);

    void onCompleted(String url, String filePath);

    void onError(String url, String filePath, String msg);
}
