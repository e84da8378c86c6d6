package com.evnofen.aimusic.player.audiotrack;

import androidx.annotation.Keep;

/**
 * 任务工作状态。
 */
@Keep
public enum OnTaskStateListenerTaskState {

    /**
     * 空闲状态.
     */
    IDLE,
    /**
     * 预加载.
     */
    PREPARING,
    /**
     * 播放中.
     */
    RUNNING,
    /**
     * 播放暂停.
     */
    PAUSED,
    /**
     * 播放完毕.
     */
    COMPLETED,
    /**
     * 播放结束.
     */
    STOPPED,
    /**
     * 播放出错.
     */
    ERROR
}
