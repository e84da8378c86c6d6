/*
 * Declares callbacks for score selection, completion, cancellation and errors.
 */
package com.evnofen.aimusic.features.musicScore

interface MusicScoreActionListener {
    fun onSelected(seqId: Int?)
    fun onComplete()
    fun onCancel()
    fun onError()
}
