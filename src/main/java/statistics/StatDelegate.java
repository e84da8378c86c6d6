package statistics;

/**
 * Receiver for the audio engine's statistics (TritonAudio.setStatDelegate). TritonStat only logs
 * them for now, so nothing is called on it.
 */
public interface StatDelegate {
}
