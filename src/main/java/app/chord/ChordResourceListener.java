/*
 * Callbacks for downloading one chord resource zip. ChordLoader.fetchChord uses the download URL
 * passed in to track which missing resources are still outstanding.
 */
package app.chord;

import com.evnofen.aimusic.player.config.pojo.ChordPlayInfo;

public interface ChordResourceListener {
    void onResourceStart(String downloadUrl, ChordPlayInfo chordPlayInfo);

    void onResourceError(String downloadUrl, ChordPlayInfo chordPlayInfo);

    void onResourceReady(String downloadUrl, ChordPlayInfo chordPlayInfo);
}
