/*
 * Queues a new default-constructed ChordUpdatePick2StyleRsp on the shared BLE helper, setting no
 * fields.
 */
package com.evnofen.aimusic.debug.chord

import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.proto.chord.ChordUpdatePick2StyleRsp

fun sendChordUpdatePick2StyleRsp(){
    val rsp = ChordUpdatePick2StyleRsp()
    BleSendDataHelper.instance.enqueue(rsp)
}
