/*
 * Reports a chord-mode change to the device inside an APM event. It starts the event, sends the
 * request with the chosen mode, then ends the event as success or failure, passing the mode,
 * result code and message as parameters.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.deviceManager.DeviceService

/**
 * 更新弹奏模式
 */
internal suspend fun updateChordModeModel(is7Model: Boolean){
    val chordModeEvent = ApmEventNames.updateChordModeEvent
    ApmReporter.startEvent(chordModeEvent)
    val params = mutableMapOf<String, String>()
    params["chordMode"] = if (is7Model) "1" else "0"
    val rsp: CommonProtoBase? = DeviceService.updateChordConfigModelReq(is7Model)
    if (rsp?.code == ErrorCodeEnum.Success) {
        params["code"] = "0"
        ApmReporter.endEvent(chordModeEvent, true, "", params)
    } else {
        // A null response is reported with code -1 and an empty message.
        params["code"] = "${rsp?.code?.code ?: -1}"
        params["msg"] = rsp?.msg ?: ""
        ApmReporter.endEvent(chordModeEvent, false, rsp?.msg ?: "", params)
    }
}
