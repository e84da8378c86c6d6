/*
 * Subtypes of a song-score playlist, each pairing a string code with a display label.
 */
package com.evnofen.aimusic.main.bean

import androidx.annotation.Keep

/**
 * 曲谱单子类型
 */
@Keep
enum class PlaylistChildTypeEnum(var type: String, var desc: String) {
    //== 曲谱 ==
    USER("user", "用户"),
    COLLECT_SING_PLAY("collect_sing_play", "弹唱曲谱"),
    COLLECT_SINGLE_TONE("collect_single_tone", "彩虹弦曲谱"),
    FINGERSTYLE("fingerstyle", "指弹曲谱"),
    /**
     * Same label as COLLECT_SING_PLAY; only the code tells them apart.
     */
    SING_PLAY("sing_play", "弹唱曲谱");
}
