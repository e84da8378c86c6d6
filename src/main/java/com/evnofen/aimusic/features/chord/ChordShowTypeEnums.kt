package com.evnofen.aimusic.features.chord

/**
 * Chord display type enum
 * @property type Display type
 * @property desc Display description
 */
enum class ChordShowTypeEnums(val type: Int, val desc: String) {
    SHOW_CHORD(1, "显示和弦名"),
    SHOW_LEVEL(2, "显示级数"),
    HIDE_ALL(3, "隐藏");

    companion object {
        /**
         * Returns null for any type outside 1 to 3, including 0.
         */
        fun findByType(type: Int): ChordShowTypeEnums? {
            return ChordShowTypeEnums.values().firstOrNull { it.type == type }
        }
    }
}
