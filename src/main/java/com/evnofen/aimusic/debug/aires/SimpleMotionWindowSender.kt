/*
 * Sends a ChordDataSeekReq for one block index through BleSendDataHelper, with the same request
 * type F1F8 that sendChordClick uses.
 */
package com.evnofen.aimusic.debug.aires

import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.proto.aiplay.ChordDataSeekReq
import com.evnofen.aimusic.proto.common.RequestType

internal suspend fun sendSimpleMotionWindow(index: Int, canMove: Boolean) {
    BleSendDataHelper.instance.dispatchByType(
        req = ChordDataSeekReq().apply {
            this.blockIndex = index
            // status is 1 when canMove is true and 0 otherwise; index goes unchanged into
            // blockIndex.
            this.status = if (canMove) 1 else 0
        },
        type = RequestType.F1F8
    )
}
