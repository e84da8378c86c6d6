/*
 * Maps the two lyric modes to the exact strings used in lyricsOption.
 */
package com.evnofen.aimusic.main.creation.bean

enum class LyricOptionEnum(val type:String){
    AUTO_GENERATED("Auto-generated"),
    CUSTOM("Custom")
}
