/*
 * Play modes with a description each; only Normal is defined.
 */
package com.evnofen.aimusic.exoplayer

enum class PlayModel(val desc: String) {
    Normal("只播放一次")
}
