/*
 * Plays effects through a TritonAudioPlayer with at most 5 streams, a data loader and super mix
 * enabled. The constructor builds the player, then fixes the sharing mode and the async flag, and
 * records them with the device's output sample rate and buffer size as crash report extras. load()
 * passes the preload and streaming flags to the player. play() turns the shared arguments into
 * PlayArgs. setMuted() either stops a stream at once or silences it and stops it 200 ms later.
 */
package com.evnofen.aimusic.player.data.effect;

import android.content.Context;
import android.media.AudioManager;

import com.elrinix.triton.data.TritonAudioDataLoader;
import com.elrinix.triton.engine.AudioEnginePool;
import com.elrinix.triton.player.PlayArgs;
import com.elrinix.triton.player.TritonAudioPlayer;
import com.evnofen.aimusic.CrashSDKHelper;

import logging.Logger;
import threading.MainThreadRunner;
import context.AppContext;
import com.evnofen.aimusic.utils.StringUtils;

/**
 * Triton engine implementation; play() returns the stream id from player.play(), which setMuted()
 * takes.
 */
public class TritonStrategy implements AudioEffectStrategy {

    public TritonAudioPlayer player;
    public AudioEnginePool.SharingMode sharingMode;
    /**
     * Passed to every PlayArgs through execAsync.
     */
    public boolean playAsync;
    /**
     * Together with streaming, given unchanged to loadFile on every load().
     */
    public final boolean preload;
    public final boolean streaming;


    public TritonStrategy(TritonAudioDataLoader dataLoader, boolean preload, boolean streaming) {
        this.preload = preload;
        this.streaming = streaming;
        player = new TritonAudioPlayer.Builder(AppContext.getContext())
                .setMaxStreams(5)
                .setDataLoader(dataLoader)
                .setUseSuperMix(true)
                .build();
        // Both fields must be set before logAudioConfig(), which reads them, and
        // sharingMode.ordinal() needs a non-null value.
        this.sharingMode = this.chooseSharingMode();
        this.playAsync = this.shouldPlayAsync();
        logAudioConfig();
        Logger.info("TritonStrategyImpl", "TritonStrategyImpl init. sharingMode " + sharingMode + ", playAsync " + playAsync);
    }

    public TritonStrategy() {
        // Uses no data loader and turns off preloading and streaming.
        this(null, false, false);
    }

    /**
     * Sets the volume to 0 in one step rather than ramping it down, then posts the stop 200 ms
     * later.
     */
    private void fadeOutAndStop(final int streamId) {
        player.setVolume(streamId, 0.0F);
        MainThreadRunner.postDelayed(3, new Runnable() {
            @Override
            public void run() {
                player.stop(streamId);
            }
        }, 200L);
    }

    @Override
    public void setMuted(int streamId, boolean muted) {
        if (muted) {
            fadeOutAndStop(streamId);
        } else {
            player.stop(streamId);
        }
    }

    @Override
    public void unload(int soundId) {
        player.unload(soundId);
    }

    @Override
    public void setOnLoadCompleteListener(final OnLoadCompleteListener listener) {
        player.setOnLoadListener(new TritonAudioDataLoader.DataLoadListener() {
            @Override
            public void onDataLoadStart(int streamId) {
            }

            @Override
            public void onDataLoadFinish(int streamId, boolean loadRet) {
                if (listener != null) {
                    listener.onLoadComplete(streamId, loadRet ? 0 : -1);
                }
            }
        });
    }

    @Override
    public int load(String path, int priority) {
        return player.loadFile(path, preload, streaming);
    }

    @Override
    public int play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate, float tempo, boolean bInFadeIn, boolean bOutFadeIn) {
        PlayArgs playArgs = new PlayArgs.PlayArgsBuilder(soundId)
                .sharingMode(sharingMode)
                .looping(loop == 1)
                .volume(leftVolume)
                .tempoAndPitch(tempo, 1f)
                .effectParams(true, 128, false, 60, 20, 12)
                .effectMode(7680)
                .execAsync(playAsync)
                .fadeIn(bInFadeIn)
                .fadeOut(bOutFadeIn)
                .build();
        return player.play(playArgs);
    }

    /**
     * configVal is a local literal, so the result is the same on every call: SHARED when
     * StringUtils.isEqual matches it against "1", otherwise EXCLUSIVE.
     */
    public final AudioEnginePool.SharingMode chooseSharingMode() {
        String configVal = "1";
        return StringUtils.isEqual("1", configVal) ? AudioEnginePool.SharingMode.SHARED : AudioEnginePool.SharingMode.EXCLUSIVE;
    }

    public final boolean shouldPlayAsync() {
        return StringUtils.isEqual("1", "1");
    }

    /**
     * getProperty may return null when the device does not report a value, and that value is
     * stored as is. The sharing mode is stored as its ordinal number, not its name.
     */
    public final void logAudioConfig() {
        AudioManager audioManager = (AudioManager) AppContext.getSystemService(Context.AUDIO_SERVICE);
        String sampleRateStr = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        String framesPerBufferStr = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        CrashSDKHelper.INSTANCE.putExtraInfo("triton_sample_rate", sampleRateStr);
        CrashSDKHelper.INSTANCE.putExtraInfo("triton_frames_per_burst", framesPerBufferStr);
        CrashSDKHelper.INSTANCE.putExtraInfo("triton_stream_sharing_mode", String.valueOf(sharingMode.ordinal()));
        CrashSDKHelper.INSTANCE.putExtraInfo("triton_stream_play_async", String.valueOf(playAsync));

    }

    @Override
    public void release() {
        player.release();
    }
}
