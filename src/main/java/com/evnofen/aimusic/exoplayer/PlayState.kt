/*
 * Player states, each carrying a human-readable description string.
 */
package com.evnofen.aimusic.exoplayer

enum class PlayState(val desc: String) {
    Loading("加载中"),
    READY("准备完毕"),
    Playing("播放中"),
    NoPlay("未播放"),
    IDLE("空闲")
}
