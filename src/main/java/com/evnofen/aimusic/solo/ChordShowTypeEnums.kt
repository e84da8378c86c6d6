/*
 * Lists three chord display modes keyed by an int code. findByType scans the entries in order and
 * returns null for an unknown code.
 */
package com.evnofen.aimusic.solo

enum class ChordShowTypeEnums(val type: Int, val desc: String) {
    SHOW_CHORD(1, "显示和弦名"),
    SHOW_LEVEL(2, "显示级数"),
    HIDE_ALL(3, "隐藏");


    companion object {
        fun findByType(type: Int): ChordShowTypeEnums? {
            for (entry in ChordShowTypeEnums.entries) {
                if (entry.type == type) {
                    return entry
                }
            }
            return null
        }
    }
}
