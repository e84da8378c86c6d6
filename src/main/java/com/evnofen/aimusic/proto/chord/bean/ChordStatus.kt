/*
 * Holds a status reply, with a non-null status defaulting to 0 plus a nullable id and seqId.
 */
package com.evnofen.aimusic.proto.chord.bean

import androidx.annotation.Keep

/**
 *@描述      状态返回
 */

@Keep
class ChordStatus {
    var status: Int = 0
    var id: String? = null
    var seqId: Int? = null

    override fun toString(): String {
        return "ChordStatus(status=$status" + "$id)"
    }
}
