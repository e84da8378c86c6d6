/*
 * Queues a new default-constructed ChordUpdatePick1StyleRsp on the shared BLE helper, setting no
 * fields.
 */
package com.evnofen.aimusic.debug.chord

import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.proto.chord.ChordUpdatePick1StyleRsp

fun sendChordUpdatePick1StyleRsp(){
    val rsp = ChordUpdatePick1StyleRsp()
    BleSendDataHelper.instance.enqueue(rsp)
}
