/*
 * Sends the given touch indices as a ChordDataClickReq through BleSendDataHelper with request type
 * F1F8.
 */
package com.evnofen.aimusic.debug.aires

import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.proto.aiplay.ChordDataClickReq
import com.evnofen.aimusic.proto.common.RequestType

internal suspend fun sendChordClick(touchArray: List<Int>) {
    BleSendDataHelper.instance.dispatchByType(
        req = ChordDataClickReq().apply { this.touchArray = touchArray.toMutableList() },
        type = RequestType.F1F8
    )
}
