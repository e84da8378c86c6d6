/*
 * Process-wide singleton holding observable settings (max count, page size, selected chord info)
 * and the last request passed to setPresetReq, which getPresetKey reads from; until setPresetReq
 * is called, a freshly constructed request is used.
 */
package com.evnofen.aimusic.test

import androidx.lifecycle.MutableLiveData
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationPresetReq

object AiCreationSettings {
    val maxCount = MutableLiveData<Int>(100)
    val pageSize = MutableLiveData<Int>(2)

    val selectedPosition = MutableLiveData<RecommendChordInfo>(RecommendChordInfo(-1, 0))

    private var presetReq: UpdateAiCreationPresetReq = UpdateAiCreationPresetReq()

    fun setPresetReq(presetReq: UpdateAiCreationPresetReq) {
        this.presetReq = presetReq
    }

    /**
     * Positions 1 to 7 map to key7P1 through key7P7; any other position, including 0 or a negative
     * one, gives 0.
     */
    fun getPresetKey(position: Int): Int {
        return when (position) {
            1 -> presetReq.key7P1
            2 -> presetReq.key7P2
            3 -> presetReq.key7P3
            4 -> presetReq.key7P4
            5 -> presetReq.key7P5
            6 -> presetReq.key7P6
            7 -> presetReq.key7P7
            else -> 0
        }
    }
}
