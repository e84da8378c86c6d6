/*
 * Holds the user's chord-to-song choices (key, BPM, chord progression, chord level, lyric mode,
 * lyric text, lyric prompt and timestamps) on top of the chord-slice fields from
 * ChordSliceExtendDto. userBpm is a nullable String, while the inherited bpm is an Int.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep

@Keep
class C2sMaterialExtendVo:ChordSliceExtendDto() {

    /**
     * 生成歌词类型 [LyricGenTypeEnum]
     */
    var genLyricType: Int? = null

    /**
     * Custom 自定义歌词
     * Auto-generated 自动生成歌词
     */
    var lyricsOption: String? = null

    /**
     * 键
     */
    var userKey: String? = null

    /**
     * 节拍BPM
     */
    var userBpm: String? = null

    /**
     * 和弦走向
     */
    var userChord: String? = null

    /**
     * 复杂/简单
     */
    var chordLevel: String? = null

    /**
     * lyricsOption为Custom 自定义歌词时使用，例如[主歌]天空的云朵飘呀飘[副歌]
     */
    var userLyrics: String? = null

    /**
     * 歌词prompt
     */
    var lyricsPrompt: String? = null

    /**
     * 歌词时间戳
     */
    var lrcTimestamp: String? = null

}
