/*
 * Implements SoundEngine by handing work to two collaborators that share one resource source. The
 * ChordResourceSource loads chord and MIDI resources, answers cache checks and resolves file
 * paths. The ChordSoundPlayerProxy plays, stops, pauses and sets tempo. prepareChord stores the
 * chord's key, and resolvePath later combines that key with a track instrument and MIDI path, so
 * prepareChord has to run first for the intended chord. Asynchronous load results reset the player
 * and then go to the caller's callback, which may be null.
 */
package com.evnofen.aimusic.player.data.sound;

import android.content.Context;

import com.evnofen.aimusic.player.config.pojo.ChordPlayInfo;
import com.evnofen.aimusic.player.config.pojo.ResInfo;
import com.evnofen.aimusic.player.data.DataLoader;
import com.evnofen.aimusic.player.data.SoundEngine;

import java.util.List;

public class ChordPlayerImpl implements SoundEngine {

    public ChordResourceSource resourceLoader;
    public ChordSoundPlayerProxy player;
    /**
     * Null until prepareChord runs; resolvePath passes it on without a check.
     */
    public String currentChordId;

    public ChordPlayerImpl() {
        resourceLoader = new ChordResourceLoader();
        // The proxy gets the same loader instance, so both work against one resource cache.
        player = new ChordSoundPlayerProxy(resourceLoader);
    }

    @Override
    public void setTrackState(int trackId, boolean isSync) {
        player.stop(trackId, isSync);
    }

    @Override
    public void prepareChord(ChordPlayInfo chordPlayInfo) {
        player.setCurChordPlay(chordPlayInfo);
        // Stored so that later resolvePath calls look up files under this chord's key.
        currentChordId = resourceLoader.buildChordKey(chordPlayInfo);
    }

    @Override
    public boolean isCached(ChordPlayInfo chordPlayInfo) {
        return resourceLoader.isAllReady(chordPlayInfo);
    }

    @Override
    public void release() {
        player.pause();
    }

    @Override
    public int loadMidi(String trackInstrument, String midiPath, float accompDeviation, boolean autoLoad, boolean initMusic) {
        // Delegates to the overload below with null chord info and returns the player's int result
        // unchanged.
        return playChord(null, trackInstrument, midiPath, accompDeviation, autoLoad, initMusic);
    }

    @Override
    public void preloadResources(android.content.Context context, ChordPlayInfo chordPlayInfo, List<String> trackInstruments, boolean isEarphone, DataLoader.LoadCallback callback) {
        player.load(context, chordPlayInfo, trackInstruments, isEarphone, new ChordPlayer.PlayListener() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onTimeout() {
            }
        });
    }

    @Override
    public void setTempo(float tempo) {
        player.setTempo(tempo);
    }


    @Override
    public void downloadResInfo(android.content.Context context, ChordPlayInfo chordPlayInfo, ResInfo resInfo) {
        resourceLoader.loadResource(context, chordPlayInfo, resInfo);
    }

    @Override
    public void loadChordAsync(android.content.Context context, ChordPlayInfo chordPlayInfo, PlayCallback callback) {
        // Success and failure both reset the player before they notify; a null callback skips only
        // the notification, not the reset.
        resourceLoader.loadMidiAsync(context, chordPlayInfo, new ChordResourceSource.ResourceCallback() {
            @Override
            public void onSuccess(ChordPlayInfo chordPlayInfo) {
                player.reset();
                if (callback != null) {
                    callback.onCached(chordPlayInfo);
                }
            }

            @Override
            public void onFailure(ChordPlayInfo chordPlayInfo) {
                player.reset();
                if (callback != null) {
                    callback.onNotCached(chordPlayInfo);
                }
            }
        });
    }

    @Override
    public void playChord(android.content.Context context, ChordPlayInfo chordPlayInfo) {
        resourceLoader.loadAll(context, chordPlayInfo);
    }

    @Override
    public String resolvePath(String trackInstrument, String midiPath) {
        // Works in two steps: the stored chord key, the instrument and the MIDI path form a cache
        // key, and the loader then maps that key to a path. If prepareChord has not run, the key
        // is built from a null chord id.
        String cacheKey = resourceLoader.buildMidiPath(currentChordId, trackInstrument, midiPath);
        return resourceLoader.resolvePath(cacheKey);
    }

    @Override
    public boolean isResCached(ChordPlayInfo chordPlayInfo, ResInfo ci) {
        return resourceLoader.isResourceReady(chordPlayInfo, ci);
    }


    public int playChord(ChordPlayInfo chordPlayInfo, String trackInstrument, String midiPath, float accompDeviation, boolean autoLoad, boolean initMusic) {
        // Fetches the player's current tempo here and passes it as the gain argument.
        return playChordWithGain(chordPlayInfo, trackInstrument, midiPath, accompDeviation, autoLoad, initMusic, player.getTempo());
    }

    public int playChordWithGain(ChordPlayInfo chordPlayInfo, String trackInstrument, String midiPath, float accompDeviation, boolean autoLoad, boolean initMusic, float gain) {
        return player.play(chordPlayInfo, trackInstrument, midiPath, accompDeviation, autoLoad, initMusic);
    }
}
