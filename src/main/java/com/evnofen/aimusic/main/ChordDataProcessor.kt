package com.evnofen.aimusic.main

import com.evnofen.aimusic.bean.music.ChordData

/**
 * Prepares a chord read from a score for display: a chord without its own display note shows its
 * note. The chord is changed in place and returned.
 */
object ChordDataProcessor {
    fun process(data: ChordData): ChordData {
        if (data.showNote.isNullOrEmpty()) {
            data.showNote = data.note
        }
        return data
    }
}
