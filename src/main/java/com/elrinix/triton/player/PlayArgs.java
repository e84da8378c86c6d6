/*
 * Holds the settings for one play request, which AudioPlayer reads when it builds the task and
 * picks an engine. Fields can be set directly, through setters, or through the static apply
 * helpers that PlayArgsBuilder.build uses. The builder also packs tempo, pitch and effect settings
 * into one string array stored under the soundtouch key in extras.
 */
package com.elrinix.triton.player;

import android.util.SparseArray;

import com.elrinix.triton.engine.AudioEnginePool;

public class PlayArgs {

    public int dataId;
    public boolean looping = false;
    /**
     * Maps an effect id to its string parameters. AudioPlayer reads the soundtouch entry and uses
     * tempo and pitch only when that entry has exactly two values.
     */
    public SparseArray<String[]> extras = new SparseArray<>(1);
    public boolean callbackOnMainThread = false;
    /**
     * Stays SHARED unless a non-null mode is set.
     */
    public AudioEnginePool.SharingMode sharingMode = AudioEnginePool.SharingMode.SHARED;
    public float volume = 1.0f;
    public AudioPlayTask.PlayEventListener callback;
    /**
     * When true, setup runs on a worker thread and play returns before the engine exists.
     */
    public boolean execAsync = true;
    public boolean fadeIn = false;
    public boolean fadeOut = false;

    public static void applySharingMode(PlayArgs args, AudioEnginePool.SharingMode mode) {
        args.setSharingMode(mode);
    }

    public static void applyVolume(PlayArgs args, float volume) {
        args.setVolume(volume);
    }

    public static void applyLooping(PlayArgs args, boolean loop) {
        args.setLooping(loop);
    }

    public static void applyExtras(PlayArgs args, SparseArray<String[]> extras) {
        args.setExtras(extras);
    }

    public static void applyCallback(PlayArgs args, AudioPlayTask.PlayEventListener callback) {
        args.setCallback(callback);
    }

    public static void applyCallbackOnMainThread(PlayArgs args, boolean onMainThread) {
        args.setCallbackOnMainThread(onMainThread);
    }

    public static void applyExecAsync(PlayArgs args, boolean async) {
        args.setExecAsync(async);
    }

    public static void applyFadeIn(PlayArgs args, boolean fadeIn) {
        args.setFadeIn(fadeIn);
    }

    public static void applyFadeOut(PlayArgs args, boolean fadeOut) {
        args.setFadeOut(fadeOut);
    }

    public PlayArgs(int dataId) {
        this.dataId = dataId;
    }

    public final void setLooping(boolean looping) {
        this.looping = looping;
    }

    public final void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * get data id.
     *
     * @return dataId
     */
    public int getDataId() {
        return dataId;
    }

    public SparseArray<String[]> getExtras() {
        // Returns a clone, so a put or remove on the result does not change this args' mapping.
        return extras.clone();
    }

    /**
     * get sharing mode.
     *
     * @return sharing mode
     */
    public AudioEnginePool.SharingMode getSharingMode() {
        return sharingMode;
    }

    public AudioPlayTask.PlayEventListener getCallback() {
        return callback;
    }

    /**
     * get volume.
     *
     * @return volume
     */
    public float getVolume() {
        return volume;
    }

    /**
     * whether callback on main thread.
     *
     * @return true if callback on main thread
     */
    public boolean isCallbackOnMainThread() {
        return callbackOnMainThread;
    }

    /**
     * whether the play task is set up asynchronously.
     *
     * @return true if asynchronous
     */
    public boolean isExecAsync() {
        return execAsync;
    }

    /**
     * whether playback has fade in effect.
     *
     * @return true if has fade-in effect
     */
    public boolean isFadeIn() {
        return fadeIn;
    }

    /**
     * whether playback has fade out effect.
     *
     * @return true if has fade out effect
     */
    public boolean isFadeOut() {
        return fadeOut;
    }

    /**
     * playback is looping or not.
     *
     * @return true if looping
     */
    public boolean isLooping() {
        return looping;
    }

    public final void setCallbackOnMainThread(boolean callbackOnMainThread) {
        this.callbackOnMainThread = callbackOnMainThread;
    }

    public final void setExtras(SparseArray<String[]> extras) {
        // Stores the given array itself. build passes the builder's extras, so later effect calls
        // on that builder also change this args.
        this.extras = extras;
    }

    public final void setSharingMode(AudioEnginePool.SharingMode sharingMode) {
        // A null mode is ignored and the previous mode is kept, which is how a builder with no
        // sharing mode yields SHARED.
        if (sharingMode != null) {
            this.sharingMode = sharingMode;
        }
    }

    public final void setExecAsync(boolean execAsync) {
        this.execAsync = execAsync;
    }

    public final void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public final void setFadeOut(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }

    public final void setCallback(AudioPlayTask.PlayEventListener callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "PlayArgs{" +
                "dataId=" + dataId +
                ", looping=" + looping +
                ", callbackOnMainThread=" + callbackOnMainThread +
                ", engineSharingMode=" + sharingMode +
                ", volume=" + volume +
                ", execAsync=" + execAsync +
                ", fadeIn=" + fadeIn +
                ", fadeOut=" + fadeOut +
                '}';
    }

    /**
     * Defaults match PlayArgs except two fields. callbackOnMainThread is true here, and
     * sharingMode is null here, so build leaves it at SHARED.
     */
    public static class PlayArgsBuilder {

        public int dataId;
        public boolean looping = false;
        public SparseArray<String[]> extras = new SparseArray<>(1);
        public boolean callbackOnMainThread = true;
        public AudioEnginePool.SharingMode sharingMode;
        public float volume = 1.0f;
        public AudioPlayTask.PlayEventListener callback;
        public boolean execAsync = true;
        public boolean fadeIn = false;
        public boolean fadeOut = false;

        public PlayArgsBuilder(int dataId) {
            this.dataId = dataId;
            // Sets the same 1.0 as the field default.
            volume(1f);
        }

        /**
         * Copies each field through the static apply helpers; sharing mode goes through
         * setSharingMode's null check.
         */
        public PlayArgs build() {
            PlayArgs args = new PlayArgs(dataId);
            PlayArgs.applySharingMode(args, sharingMode);
            PlayArgs.applyVolume(args, volume);
            PlayArgs.applyLooping(args, looping);
            PlayArgs.applyExtras(args, extras);
            PlayArgs.applyCallback(args, callback);
            PlayArgs.applyCallbackOnMainThread(args, callbackOnMainThread);
            PlayArgs.applyExecAsync(args, execAsync);
            PlayArgs.applyFadeIn(args, fadeIn);
            PlayArgs.applyFadeOut(args, fadeOut);
            return args;
        }

        public PlayArgsBuilder sharingMode(AudioEnginePool.SharingMode sharingMode) {
            this.sharingMode = sharingMode;
            return this;
        }

        public PlayArgsBuilder execAsync(boolean async) {
            this.execAsync = async;
            return this;
        }

        public PlayArgsBuilder fadeIn(boolean fadeIn) {
            this.fadeIn = fadeIn;
            return this;
        }

        public PlayArgsBuilder fadeOut(boolean fadeOut) {
            this.fadeOut = fadeOut;
            return this;
        }

        public PlayArgsBuilder looping(boolean isLooping) {
            this.looping = isLooping;
            return this;
        }

        public PlayArgsBuilder effectMode(int mode) {
            // Keeps the existing soundtouch values, or starts from "1.0","1.0" when the entry is
            // absent or has fewer than two values. It then grows the array to at least 9 and
            // writes mode at index 8. For example, with no entry, mode 3 stores a 9-element array
            // with "1.0","1.0", six nulls and "3"; indices 2 to 7 stay null unless effectParams
            // sets them.
            String[] pair = extras.get(AudioEffectManager.EFFECT_SOUNDTOUCH);
            if (pair == null || pair.length < 2)  {
                pair = new String[]{"1.0", "1.0"};
            }
            String[] realTemp = new String[Math.max(pair.length, 9)];
            System.arraycopy(pair, 0, realTemp, 0, pair.length);
            realTemp[8] = String.valueOf(mode);
            extras.put(AudioEffectManager.EFFECT_SOUNDTOUCH, realTemp);
            return this;
        }

        public PlayArgsBuilder effectParams(boolean originVoice, int voiceVolume,
                                            boolean harmony, int step,
                                            int harmonyVolume,
                                            int eqEffectMode) {

            // Uses the same starting rule, grows the array to at least 8 and writes indices 2 to
            // 7, with booleans as "1" or "0". A 9-element array left by effectMode keeps its index
            // 8.
            String[] pair = extras.get(AudioEffectManager.EFFECT_SOUNDTOUCH);
            if (pair == null || pair.length < 2)  {
                pair = new String[]{"1.0", "1.0"};
            }
            String[] realTemp = new String[Math.max(pair.length, 8)];
            System.arraycopy(pair, 0, realTemp, 0, pair.length);
            realTemp[2] = originVoice ? "1" : "0";
            realTemp[3] = String.valueOf(voiceVolume);
            realTemp[4] = harmony ? "1" : "0";
            realTemp[5] = String.valueOf(step);
            realTemp[6] = String.valueOf(harmonyVolume);
            realTemp[7] = String.valueOf(eqEffectMode);
            extras.put(AudioEffectManager.EFFECT_SOUNDTOUCH, realTemp);

            return this;
        }

        public PlayArgsBuilder tempoAndPitch(float tempo,
                                             float pitch) {
            // Replaces the whole entry with a two-element array, so it drops values set earlier by
            // effectMode or effectParams. If those are called afterwards they widen the array
            // beyond two, and AudioPlayer then no longer reads it as tempo and pitch.
            String[] pair = {String.valueOf(tempo), String.valueOf(pitch)};
            extras.put(AudioEffectManager.EFFECT_SOUNDTOUCH, pair);
            return this;
        }

        public PlayArgsBuilder volume(float volume) {
            this.volume = volume;
            return this;
        }

    }
}
