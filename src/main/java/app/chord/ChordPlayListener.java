/*
 * Stages of a single chord load: start, data loaded, resource preload finished, and failure.
 * ChordLoader can pass a null chord to onLoaded and onError.
 */
package app.chord;

import com.evnofen.aimusic.player.config.pojo.ChordPlayInfo;

public interface ChordPlayListener {
    void onStart(ChordPlayInfo info);
    void onLoaded(ChordPlayInfo audioInfo);
    void onFinish(ChordPlayInfo audioInfo);
    void onError(ChordPlayInfo currentChord);
}
