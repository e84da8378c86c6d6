/*
 * Queues a new default-constructed drum update response on the shared BLE helper.
 */
package com.evnofen.aimusic.debug.chord

import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.proto.chord.ChordUpdateDrumRsp

fun sendChordUpdateDrumRsp(){
    val rsp = ChordUpdateDrumRsp()
    BleSendDataHelper.instance.enqueue(rsp)
}
