/*
 * Supplies empty onStart and onFinish, so subclasses only need to implement onLoaded and onError.
 */
package app.chord;

import com.evnofen.aimusic.player.config.pojo.ChordPlayInfo;

public abstract class ChordPlayAdapter implements ChordPlayListener {
    @Override
    public void onStart(ChordPlayInfo info) {
    }

    @Override
    public void onFinish(ChordPlayInfo aiMusicInfo) {
    }
}
