package com.evnofen.aimusic.player.data;

import android.content.Context;

import com.evnofen.aimusic.player.config.pojo.ChordPlayInfo;
import com.evnofen.aimusic.player.config.pojo.ResInfo;

import java.util.List;

/**
 * Playback backend. DataLoader builds a ChordPlayerImpl and forwards most calls to it unchanged.
 */
public interface SoundEngine {

    /**
     * Negative result codes. DataLoader.recordCost counts any result of 0 or below as a failure
     * and tallies these two separately.
     */
    int PLAY_RESULT_SOUND_NOT_READY = -100;
    int PLAY_RESULT_PROXY_ERROR = -101;

    /**
     * When the target is already current, DataLoader.switchChord calls exactly one of these;
     * otherwise the callback goes to loadChordAsync.
     */
    interface PlayCallback {
        /**
         * 数据已经被缓存
         *
         * @param info 数据信息
         */
        void onCached(ChordPlayInfo info);

        /**
         * 数据没有缓存，需要下载
         *
         * @param info 数据信息
         */
        void onNotCached(ChordPlayInfo info);
    }

    /**
     * 解析子目录
     */
    String resolvePath(String child, String parent);

    /**
     * 节奏变化
     */
    void setTempo(float tempo);

    /**
     * 判断指定的伴奏数据是否已经被缓存
     *
     * @param info 伴奏数据信息
     */
    boolean isCached(ChordPlayInfo info);

    /**
     * 判断指定的子项是否已经被缓存
     *
     * @param info 伴奏数据信息
     * @param res  资源子项
     */
    boolean isResCached(ChordPlayInfo info, ResInfo res);

    /**
     * 下载伴奏资源。
     *
     * @param context 上下文
     * @param info    伴奏信息
     * @param res     资源信息
     */
    void downloadResInfo(Context context, ChordPlayInfo info, ResInfo res);


    /**
     * 准备播放伴奏
     *
     * @param target 目标伴奏信息
     */
    void prepareChord(ChordPlayInfo target);

    /**
     * 释放引擎资源
     */
    void release();

    /**
     * 加载实体 MIDI 文件
     *
     * @param path 文件路径
     * @param dir  缓存目录
     * @param vol  放大倍率
     * @param sync 是否同步加载
     * @param load 是否为加载
     */
    int loadMidi(String path, String dir, float vol, boolean sync, boolean load);

    /**
     * 预加载指定资源项
     *
     * @param context      上下文
     * @param playInfo     播放项目信息
     * @param resourceList 加载资源项目
     * @param sync         是否同步请求
     * @param callback     项目加载回调
     */
    void preloadResources(Context context, ChordPlayInfo playInfo, List<String> resourceList, boolean sync, DataLoader.LoadCallback callback);

    /**
     * 异步加载伴奏资源。
     *
     * @param context     上下文
     * @param info        加载资源信息
     * @param playCallback 播放响应事件
     */
    void loadChordAsync(Context context, ChordPlayInfo info, PlayCallback playCallback);

    /**
     * DataLoader.setTrackState forwards its arguments here unchanged.
     */
    void setTrackState(int track, boolean open);

    /**
     * 播放伴奏。
     *
     * @param context 上下文
     * @param info    资源信息
     */
    void playChord(Context context, ChordPlayInfo info);

}
