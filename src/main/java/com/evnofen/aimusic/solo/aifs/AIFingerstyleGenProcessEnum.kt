/*
 * Lists the stages of a fingerstyle generation job, each pairing a type code with two display
 * texts.
 */
package com.evnofen.aimusic.solo.aifs

enum class AIFingerstyleGenProcessEnum(val type: String, val desc: String, val showTips: String) {
    WAIT("wait", "排队中", "排队中..."),
    PRE_SONG("preSong", "预处理歌曲", "正在识别音乐主旋律..."),
    GEN("gen", "生成mp3", "吉他指弹编曲中..."),
    GEN_MUSIC_SCORE("genMusicScore", "曲谱生成中", "音乐录制中..."),
}
