package chordpool;

/**
 * Plays one chord note sample from a file; ChordSoundPoolFactory makes the implementation.
 */
public interface ChordSoundPool {

    /**
     * Plays the sample at path for note; a sample not loaded yet plays once it is.
     */
    void playSound(String note, String path);

    void release();
}
