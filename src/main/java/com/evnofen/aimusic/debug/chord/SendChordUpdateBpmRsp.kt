/*
 * Queues a new default-constructed BPM update response on the shared BLE helper.
 */
package com.evnofen.aimusic.debug.chord

import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.proto.chord.ChordUpdateBpmRsp

fun sendChordUpdateBpmRsp(){
    val rsp = ChordUpdateBpmRsp()
    BleSendDataHelper.instance.enqueue(rsp)
}
