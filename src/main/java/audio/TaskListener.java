/*
 * Recorder task callbacks, keyed by task id except onError, which carries an error code.
 */
package audio;

public interface TaskListener {

    void onStart(final long taskId);

    void onCancel(final long taskId);

    void onRecordFinished(final long taskId, final String filePath, boolean isSucceed);

    void onError(final int errorCode);

}
