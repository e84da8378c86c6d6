/*
 * Predicate matching chord data that ends past length or lacks a note.
 */
package com.evnofen.aimusic.features.chord

import com.evnofen.aimusic.bean.music.ChordData

class ChordDataFilter(private val length: Int) : (ChordData) -> Boolean {
    override fun invoke(itemData: ChordData): Boolean {
        // A one-element range reads its end as 0.
        return if (itemData.range?.isNotEmpty() == true && (itemData.range?.getOrNull(1) ?: 0) > length) {
            true
        } else itemData.note.isNullOrEmpty()
    }
}
