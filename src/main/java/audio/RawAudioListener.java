/*
 * Task listener that also receives recorded audio as raw byte chunks.
 */
package audio;

public interface RawAudioListener extends TaskListener {
    void onAudioData(byte[] bytes);
}
