/*
 * Callbacks for a recording's start, progress, finish with file path, and error code.
 */
package audio;

public interface AudioRecordListener {
    void onStart();

    void onFinished(boolean success, String filePath);

    void onProgress(long current);

    void onErrorCode(int errCode);
}
