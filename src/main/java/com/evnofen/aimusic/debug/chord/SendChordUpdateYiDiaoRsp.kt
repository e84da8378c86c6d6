/*
 * Queues a new default-constructed ChordUpdateYiDiaoRsp on the shared BLE helper, setting no
 * fields.
 */
package com.evnofen.aimusic.debug.chord

import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.proto.chord.ChordUpdateYiDiaoRsp

fun sendChordUpdateYiDiaoRsp(){
    val rsp = ChordUpdateYiDiaoRsp()
    BleSendDataHelper.instance.enqueue(rsp)
}
