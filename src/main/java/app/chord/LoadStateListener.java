/*
 * Adapts DataLoader's preload callbacks to the ChordPlayListener held by a ChordLoadCallback. A
 * preload start becomes onStart, and a preload failure becomes onFinish for the same chord, not
 * onError.
 */
package app.chord;

import com.evnofen.aimusic.player.data.DataLoader;

public class LoadStateListener implements DataLoader.LoadCallback {
    public final ChordLoadCallback callback;

    public LoadStateListener(ChordLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        if (callback.listener != null) {
            callback.listener.onStart(callback.info);
        }
    }

    @Override
    public void onFailure() {
        if (callback.listener != null) {
            callback.listener.onFinish(callback.info);
        }
    }

}
