package com.evnofen.aimusic.proto.deviceManager

import ble.BleManager
import com.evnofen.aimusic.proto.presetManage.QueryMidiInfoAllReq
import com.evnofen.aimusic.proto.presetManage.QueryMidiInfoAllRsp
import com.evnofen.aimusic.proto.presetManage.UpdateMidiReq
import com.evnofen.aimusic.proto.presetManage.UpdateMidiRsp

object MidiService {

    /**
     * 获得midi信息，设备中所有midi的mID都在这里
     */
    suspend fun queryMidiInfoAllReq(): QueryMidiInfoAllRsp {
        val queryMidiInfoAllReq = QueryMidiInfoAllReq()

        return BleManager.sendRequest(
            queryMidiInfoAllReq,
            timeout = 15000L,
            isSorRequest = true
        )

    }

    suspend fun updateMidiReq(updateMidiReqProto: UpdateMidiReq, timeout: Long): UpdateMidiRsp? {
        return BleManager.sendRequest(
            updateMidiReqProto,
            timeout = timeout,
            isSorRequest = true
        )
    }

}
