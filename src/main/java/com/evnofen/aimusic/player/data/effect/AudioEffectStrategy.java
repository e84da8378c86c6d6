package com.evnofen.aimusic.player.data.effect;

/**
 * Ids from load() feed play() and unload(); the id returned by play() is the one setMuted()
 * accepts.
 */
public interface AudioEffectStrategy {

    /**
     * 结束特定音流的播放
     * @param streamId 已播放的音流Id
     * @param muted true代表先静音再停止, false代表直接停止
     */
    void setMuted(int streamId, boolean muted);

    /**
     * 卸载音效
     * @param soundId 音效 Id
     */
    void unload(int soundId);

    /**
     * 设置音效加载监听回调
     * @param listener 加载完成回调, 可为null
     */
    void setOnLoadCompleteListener(OnLoadCompleteListener listener);

    /**
     * 加载音效
     * @param path 音效完整路径
     * @param priority 优先级
     * @return 返回已加载音效的Id, 用于play()播放音效
     */
    int load(String path, int priority);

    /**
     * 播放音效
     * @param soundId load()调用返回的Id
     * @param leftVolume 左声道音量
     * @param rightVolume 右声道音量
     * @param priority 优先级
     * @param loop 循环参数
     * @param rate 播放速率
     * @param tempo 播放速度参数
     * @param bInFadeIn 是否支持淡入
     * @param bOutFadeIn 是否支持淡出
     *
     * @return 返回播放音效的streamId
     */
    int play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate, float tempo, boolean bInFadeIn, boolean bOutFadeIn);

    /**
     * release player
     */
    void release();

    /**
     * Status 0 means success and anything else means failure; TritonStrategy sends -1 on failure.
     */
    interface OnLoadCompleteListener {

        /**
         *
         * @param sampleId 已在load()加载到内存的音效Id
         * @param status 0为正常
         */
        void onLoadComplete(int sampleId, int status);

    }

}
