/*
 * Pairs each preset chord option with a string mode key and a description.
 */
package com.evnofen.aimusic.bean.music

enum class MIPresetChordEnum(val mode: String, val desc: String) {
    CHORD_SEVEN("chord_seven", "七度和弦"),
    CHORD_TWENTY_ONE("chord_twenty_one", "21度和弦")
}
