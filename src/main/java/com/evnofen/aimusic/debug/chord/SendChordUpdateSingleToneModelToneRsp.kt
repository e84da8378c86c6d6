/*
 * Queues a new default-constructed ChordUpdateSingleToneModelToneRsp on the shared BLE helper,
 * with no fields set first.
 */
package com.evnofen.aimusic.debug.chord

import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.proto.chord.ChordUpdateSingleToneModelToneRsp

fun sendChordUpdateSingleToneModelToneRsp(){
    val rsp = ChordUpdateSingleToneModelToneRsp()
    BleSendDataHelper.instance.enqueue(rsp)
}
