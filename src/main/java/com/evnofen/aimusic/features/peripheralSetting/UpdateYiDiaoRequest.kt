/*
 * Sends the given index to the device and closes the tonality APM event. It records code 0 on
 * success, or else the error code (or -1 when there is no response) and the message, in the
 * caller's params map.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.deviceManager.DeviceService

/**
 * Only ends the event, with no start call made here, and changes params in place.
 */
internal suspend fun updateYiDiaoRequest(index: Int, params: MutableMap<String, String>) {
    val rsp: CommonProtoBase? = DeviceService.updateYiDiaoReq(index)
    if (rsp?.code == ErrorCodeEnum.Success) {
        params["code"] = "0"
        ApmReporter.endEvent(ApmEventNames.updateTonalityEvent, true, "", params)
    } else {
        params["code"] = "${rsp?.code?.code ?: -1}"
        params["msg"] = rsp?.msg ?: ""
        ApmReporter.endEvent(ApmEventNames.updateTonalityEvent, false, rsp?.msg ?: "", params)
    }
}
