/*
 * Declares how chord sound packs are keyed, located, checked and fetched; ChordSoundPlayer calls
 * it to build entry keys and .mp3 paths. ResourceCallback reports whether loadMidiAsync left every
 * resource ready.
 */
package com.evnofen.aimusic.player.data.sound;

import android.content.Context;

import com.evnofen.aimusic.player.config.pojo.ChordPlayInfo;
import com.evnofen.aimusic.player.config.pojo.ResInfo;

public interface ChordResourceSource {

    void loadResource(Context context, ChordPlayInfo info, ResInfo resInfo);

    String resolvePath(String path);

    boolean isResourceReady(ChordPlayInfo info, ResInfo resInfo);

    void loadAll(Context context, ChordPlayInfo info);

    boolean isAllReady(ChordPlayInfo info);

    String buildChordKey(ChordPlayInfo info);

    String buildMidiPath(String chordKey, String midi, String special);

    void loadMidiAsync(Context context, ChordPlayInfo info, ResourceCallback callback);

    public static interface ResourceCallback {
        void onSuccess(ChordPlayInfo info);

        void onFailure(ChordPlayInfo info);
    }
}
