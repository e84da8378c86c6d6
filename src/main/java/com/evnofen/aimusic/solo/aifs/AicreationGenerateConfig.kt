/*
 * Groups the AI creation settings: one nullable DTO per generation mode, an unzip switch and size,
 * and a download-time percentage defaulting to 0.
 */
package com.evnofen.aimusic.solo.aifs

import androidx.annotation.Keep

/**
 * AI创作生成配置
 */
@Keep
class AicreationGenerateConfig {
    var fingerstyle_to_music: FingerstyleToMusicDTO? = null

    var chord_to_music: ChordToMusicDTO? = null

    var chord_to_song: ChordToSongDTO? = null

    var prompt_to_music: PromptToMusicDTO? = null

    var prompt_to_song: PromptToSongDTO? = null

    var switch_unzip: Boolean? = null

    var unzip_kb_size_s: Int? = null

    var avg_download_time_percentage: Float = 0f
}
