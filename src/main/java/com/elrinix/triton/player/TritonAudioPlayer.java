/*
 * Front end for short-sound playback: it holds a PCM data loader, an engine pool and an
 * AudioPlayer, and controls each sound through the PlayFuture that its integer play id maps to.
 * Load and unload calls go straight to the loader, play goes to the AudioPlayer, and each per-id
 * control looks up the future, then logs and returns a fallback when the id is unknown. The loader
 * is created here unless the Builder supplies one; release frees only a self-created loader, along
 * with the player and the engine pool. Instances are made through Builder.build.
 */
package com.elrinix.triton.player;

import android.content.Context;

import com.elrinix.triton.TritonAudio;
import com.elrinix.triton.TritonDefinitions;
import com.elrinix.triton.TritonDefinitions.AudioApi;
import com.elrinix.triton.TritonDefinitions.SharingMode;
import com.elrinix.triton.data.TritonAudioDataLoader;
import com.elrinix.triton.engine.AudioEnginePool;

import androidx.annotation.Keep;
import app.triton.audio.AudioLog;

/**
 * \brief 音频播放管理类
 *
 * \details
 * 1、维护一个音频数据加载器<p>
 * 2、维护一个音频引擎池<p>
 * 3、维护播放任务，同时进行播放任务的控制<p>
 */
@Keep
public class TritonAudioPlayer {
    private static final String TAG = "app_triton_audio_player";

    private Context mContext;

    private AudioPlayer mAudioPlayer;

    private TritonAudioDataLoader mShortAudioDataPreLoader;

    private AudioEnginePool mAudioEnginePool;

    /**
     * True only when this object created the loader; a loader passed in through the Builder is
     * left for its owner to release.
     */
    private final boolean mIsDataLoaderOwner;

    /**
     * Volatile so a release on one thread is seen on others; release and the two latency methods
     * are the only ones that read it.
     */
    private volatile boolean mReleased = false;

    private TritonAudioPlayer(Context context, int maxStreams, boolean useRecycler, boolean fastDecode,
                              boolean reuseCache, int sharedEngineTimeoutMills, boolean compatibleMode,
                              boolean exclusivePlayThreadPool, TritonDefinitions.AudioApi audioApi,
                              TritonDefinitions.SharingMode sharingMode,
                              TritonAudioDataLoader dataLoader, boolean useSuperMix) {
        // Keeps the application context instead of the one passed in, so an Activity context is
        // not held for the player's lifetime.
        mContext = context.getApplicationContext();
        TritonAudio.setupDefaultStreamValues(context);
        if (dataLoader == null) {
            // Cache size is twice maxStreams, so the default of 10 streams gives a cache size of
            // 20.
            mShortAudioDataPreLoader = new TritonAudioDataLoader.Builder(context)
                    .setCacheSize(maxStreams * 2)
                    .setFastDecode(fastDecode)
                    .setReuseCache(reuseCache)
                    .build();
            mIsDataLoaderOwner = true;
        } else {
            mShortAudioDataPreLoader = dataLoader;
            mIsDataLoaderOwner = false;
        }
        mAudioEnginePool = new AudioEnginePool(context,
                useRecycler, compatibleMode, audioApi, sharingMode, false, useSuperMix);
        // Applies the builder's timeout threshold for shared streams (default 30000 ms);
        // setSharedEngineTimeoutMills can change it later.
        mAudioEnginePool.setSharedStreamTimeoutMillis(sharedEngineTimeoutMills);
        // The AudioPlayer shares the same loader and engine pool that this class holds.
        mAudioPlayer = new AudioPlayer(mShortAudioDataPreLoader, mAudioEnginePool, maxStreams,
                exclusivePlayThreadPool);
    }

    /**
     * Builds PlayArgs from the resource id alone, so every other play option keeps its builder
     * default.
     */
    public int play(int resId) {
        return play(new PlayArgs.PlayArgsBuilder(resId).build());
    }

    /**
     * Returns whatever id AudioPlayer.play assigns; the per-id methods below take that id.
     */
    public int play(PlayArgs playArgs) {
        AudioLog.logInfo(TAG, "TritonAudioPlayer#play");
        return mAudioPlayer.play(playArgs);
    }

    /**
     * \param playId 播放器任务id,{@link #play(int)}
     * \return {@link #isLatencyDetectionSupported(int)}
     */
    public double getCurrentOutputLatencyMillis(final int playId) {
        // Returns 0 after release and also for an unknown id, so 0 does not by itself mean zero
        // latency.
        if (mReleased) {
            return 0;
        }
        AudioPlayer.PlayFuture future = mAudioPlayer.getFuture(playId);
        if (future != null) {
            return future.getLatencyMillis();
        }
        return 0;
    }

    /**
     * \param playId AudioPlayer#play的播放任务id
     * \return 播放任务在某个时刻的播放状态
     */
    public int getPlayState(final int playId) {
        // Unknown ids log an error and return 0; unlike the latency methods, no release check is
        // made here.
        AudioPlayer.PlayFuture future = mAudioPlayer.getFuture(playId);
        if (future != null) {
            return future.getPlayState();
        } else {
            AudioLog.logError(TAG, "TritonAudioPlayer#getPlayState failed, task not exist, taskId:"
                    + playId);
            return 0;
        }
    }

    /**
     * \param playId 播放器任务id，{@link #play(int)}
     * \return 是否支持延时检测，false-播放任务无效
     */
    public boolean isLatencyDetectionSupported(final int playId) {
        if (mReleased) {
            return false;
        }
        AudioPlayer.PlayFuture future = mAudioPlayer.getFuture(playId);
        if (future != null) {
            return future.isLatencyDetectionSupported();
        } else {
            return false;
        }
    }

    /**
     * \param playId 播放器任务id，{@link #play(int)}
     * \return 音效是否静音
     */
    public boolean isMute(final int playId) {
        // Unknown ids read as muted (true).
        AudioPlayer.PlayFuture future = mAudioPlayer.getFuture(playId);
        if (future != null) {
            return future.isMute();
        } else {
            AudioLog.logError(TAG, "TritonAudioPlayer#isMute failed, task not exist, taskId:"
                    + playId);
            return true;
        }
    }

    /**
     * The returned int comes from the loader, and it is the data id that unload takes.
     */
    public int loadAsset(String assetFilePath, boolean fastDecode, boolean reuseCache) {
        return mShortAudioDataPreLoader.loadAsset(assetFilePath, fastDecode, reuseCache);
    }

    public int loadAssetEncrypted(String assetFilePath, String password, boolean fastDecode,
                                  boolean reuseCache) {
        return mShortAudioDataPreLoader.loadAssetEncrypted(assetFilePath, password, fastDecode,
                reuseCache);
    }

    public int loadFile(String filePath, boolean fastDecode, boolean reuseCache) {
        return mShortAudioDataPreLoader.loadFile(filePath, fastDecode, reuseCache);
    }

    public int loadFileEncrypted(String filePath, String password, boolean fastDecode,
                                 boolean reuseCache) {
        return mShortAudioDataPreLoader.loadFileEncrypted(filePath, password, fastDecode, reuseCache);
    }

    /**
     * \param playId 播放器任务id，{@link #play(int)}
     */
    public boolean pause(int playId) {
        AudioPlayer.PlayFuture future = mAudioPlayer.getFuture(playId);
        if (future != null) {
            return future.pause();
        } else {
            AudioLog.logError(TAG, "TritonAudioPlayer#pause failed, task not exist, taskId:" + playId);
            return false;
        }
    }

    /**
     * Only the first call does any work, in the order player, then a self-created loader, then
     * engine pool; per-id calls made afterwards still reach mAudioPlayer.
     */
    public void release() {
        if (!mReleased) {
            mReleased = true;
            if (mAudioPlayer != null) {
                mAudioPlayer.release();
            }
            // A loader handed in through setDataLoader is left untouched.
            if (mIsDataLoaderOwner && mShortAudioDataPreLoader != null) {
                mShortAudioDataPreLoader.release();
            }
            mAudioEnginePool.release();
        }
    }

    /**
     * \param playId 播放器任务id，{@link #play(int)}
     */
    public boolean resume(int playId) {
        AudioPlayer.PlayFuture future = mAudioPlayer.getFuture(playId);
        if (future != null) {
            return future.resume();
        } else {
            AudioLog.logError(TAG, "TritonAudioPlayer#resume failed, task not exist, taskId:" + playId);
            return false;
        }
    }

    /**
     * \param playId 播放器任务id，{@link #play(int)}
     */
    public void setLooping(int playId, boolean isLooping) {
        AudioPlayer.PlayFuture future = mAudioPlayer.getFuture(playId);
        if (future != null) {
            future.setLooping(isLooping);
        } else {
            AudioLog.logError(TAG, "TritonAudioPlayer#setLooping failed, task not exist, taskId:"
                    + playId);
        }
    }

    /**
     * \param playId playId 播放器任务id，{@link #play(int)}
     * \return true-设置成功
     */
    public boolean setMute(int playId, boolean isMute) {
        AudioPlayer.PlayFuture future = mAudioPlayer.getFuture(playId);
        if (future != null) {
            return future.setMute(isMute);
        } else {
            AudioLog.logError(TAG, "TritonAudioPlayer#setMute failed, task not exist, taskId:" + playId);
            return false;
        }
    }

    public void setOnLoadListener(TritonAudioDataLoader.DataLoadListener loadListener) {
        // Adds to the loader's listeners rather than replacing one, so calling it twice registers
        // both listeners.
        mShortAudioDataPreLoader.addDataLoadListener(loadListener);
    }

    /**
     * \param timeoutMills 超时销毁阈值{@link Builder#sharedEngineTimeoutMills}
     */
    public void setSharedEngineTimeoutMills(int timeoutMills) {
        mAudioEnginePool.setSharedStreamTimeoutMillis(timeoutMills);
    }

    /**
     * \param playId playId 播放器任务id，{@link #play(int)}
     * \param volume 音量系数
     */
    public void setVolume(int playId, float volume) {
        AudioPlayer.PlayFuture future = mAudioPlayer.getFuture(playId);
        if (future != null) {
            future.setVolume(volume);
        } else {
            AudioLog.logError(TAG, "TritonAudioPlayer#setVolume failed, task not exist, taskId:"
                    + playId);
        }
    }

    /**
     * \param playId playId 播放器任务id，{@link #play(int)}
     * \return 停止是否成功
     */
    public boolean stop(final int playId) {
        AudioPlayer.PlayFuture future = mAudioPlayer.getFuture(playId);
        if (future != null) {
            // Passes true to the future's stop; unknown ids log and return false.
            return future.stop(true);
        } else {
            AudioLog.logError(TAG, "TritonAudioPlayer#stop failed, task not exist, taskId:" + playId);
            return false;
        }
    }

    public void unload(int dataId) {
        mShortAudioDataPreLoader.unload(dataId);
    }

    /**
     * Acts on the loader itself, which may be shared with other players built with the same
     * setDataLoader argument.
     */
    public void unloadAll() {
        mShortAudioDataPreLoader.unloadAll();
    }

    /**
     * <b>更新某个音效的相关配置</b>
     *
     * @param playId   播放器任务id，{@link #play(int)}
     * @param effectId 音效id
     * @param params   效果音配置表，可同时更新多个配置
     * @return <b>true</b> 配置成功
     */
    public boolean updateEffectConfig(final int playId, final int effectId, String... params) {
        AudioPlayer.PlayFuture future = mAudioPlayer.getFuture(playId);
        if (future != null) {
            // params are passed on unchanged, including null or empty arrays; the future decides
            // how to handle them.
            return future.updateEffectConfig(effectId, params);
        } else {
            AudioLog.logError(TAG, "TritonAudioPlayer#updateEffectConfig failed, task not exist, "
                    + "taskId:" + playId);
            return false;
        }
    }

    /**
     * \brief 音频播放管理类的配置类
     */
    public static class Builder {
        /**
         * Public fields can be set directly or through the setters; build reads whatever values
         * they hold at that moment.
         */
        public Context context;

        public int maxStreams = 10;
        public boolean useRecycler = true;
        public boolean fastDecode = false;
        public boolean reuseCache = false;
        public int sharedEngineTimeoutMills = 30000;
        public boolean compatibleMode = false;
        public boolean latencyDetection = false;
        public boolean useSuperMix = false;
        /**
         * Defaults to the OpenSLES API with Exclusive sharing unless these fields are changed.
         */
        public AudioApi audioApi = AudioApi.OpenSLES;
        public SharingMode sharingMode = SharingMode.Exclusive;
        /**
         * Null means the player builds and owns its own loader.
         */
        public TritonAudioDataLoader loader;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * \brief 构建音频播放管理类
         */
        public TritonAudioPlayer build() {
            AudioLog.logInfo(TAG, "TritonAudioPlayer#build, params:" + this);
            return new TritonAudioPlayer(context, maxStreams, useRecycler, fastDecode,
                    reuseCache, sharedEngineTimeoutMills, compatibleMode, latencyDetection, audioApi,
                    sharingMode, loader, useSuperMix);
        }

        /**
         * \brief 上层应用传入音频数据加载器，适用多个音频管理类共用同一个加载器，此时需要开发者自行释放该加载器
         */
        public Builder setDataLoader(TritonAudioDataLoader loader) {
            this.loader = loader;
            return this;
        }

        public Builder setMaxStreams(int maxStreams) {
            this.maxStreams = maxStreams;
            return this;
        }

        public Builder setUseSuperMix(boolean useSuperMix) {
            this.useSuperMix = useSuperMix;
            return this;
        }

        /**
         * Lists only seven settings; context, latencyDetection, audioApi, sharingMode and loader
         * are left out of the log line written by build.
         */
        @Override public String toString() {
            final StringBuilder sb = new StringBuilder("Builder{");
            sb.append("maxStreams=").append(maxStreams);
            sb.append(", useRecycler=").append(useRecycler);
            sb.append(", fastDecode=").append(fastDecode);
            sb.append(", reuseCache=").append(reuseCache);
            sb.append(", sharedEngineTimeoutMills=").append(sharedEngineTimeoutMills);
            sb.append(", compatibleMode=").append(compatibleMode);
            sb.append(", useSuperMix=").append(useSuperMix);
            sb.append('}');
            return sb.toString();
        }
    }
}
