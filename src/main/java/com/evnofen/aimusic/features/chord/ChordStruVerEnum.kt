/*
 * Chord data structure versions, keyed by a version string.
 */
package com.evnofen.aimusic.features.chord

enum class ChordStruVerEnum(val ver: String, val desc: String) {
    CHORD_STRU_V1("v1", "旧结构"),
    CHORD_STRU_V2("v2", "新版结构"),
}
