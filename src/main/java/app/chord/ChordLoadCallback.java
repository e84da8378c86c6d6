/*
 * Connects SoundEngine's cache callbacks to a ChordPlayListener for a single chord request built
 * by ChordLoader.loadChordInternal. When the requested chord turns out to be cached, it either
 * reports onFinish at once or asks DataLoader to preload the extra resource URLs. In the second
 * case, LoadStateListener reports how that preload goes.
 */
package app.chord;

import com.evnofen.aimusic.AppManager;
import com.evnofen.aimusic.player.config.pojo.ChordPlayInfo;
import com.evnofen.aimusic.player.data.DataLoader;
import com.evnofen.aimusic.player.data.SoundEngine;

import app.util.CollectionUtils;

import java.util.List;

public class ChordLoadCallback implements SoundEngine.PlayCallback {

    public final ChordPlayInfo info;
    public final List resUrls;
    public final boolean setCurrent;
    public final ChordPlayListener listener;

    public final ChordLoader loader;

    public ChordLoadCallback(ChordLoader loader, ChordPlayInfo info, List resUrls, boolean setCurrent, ChordPlayListener listener) {
        this.loader = loader;
        this.info = info;
        this.resUrls = resUrls;
        this.setCurrent = setCurrent;
        this.listener = listener;
    }

    @Override
    public void onNotCached(ChordPlayInfo chordPlayInfo) {
        if (listener != null) {
            listener.onError(chordPlayInfo);
        }
    }

    @Override
    public void onCached(ChordPlayInfo chordInfo) {
        // Ignores the call when either chord is null.
        if (chordInfo == null || this.info == null) {
            return;
        }

        // Callbacks for any chord other than the requested one are ignored.
        if (chordInfo.equals(this.info)) {
            // A null or empty resUrls list leaves nothing to preload, so the request finishes
            // immediately with onFinish.
            if (CollectionUtils.isCollectionEmpty(resUrls)) {
                if (listener != null) {
                    listener.onFinish(this.info);
                }
            } else {
                // setCurrent is passed inverted, so a chord that is being made current passes
                // false here.
                DataLoader.getInstance().preloadChordResource(AppManager.getContext(),
                        this.info, resUrls, !setCurrent, new LoadStateListener(ChordLoadCallback.this));
            }
        }
    }
}
