/*
 * Times and reports a BPM update to the device: an APM event starts before the request is sent, so
 * its duration covers the call, then ends as success or failure with a map holding bpm, code and,
 * on failure, msg.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.deviceManager.DeviceService

internal suspend fun BasePresetViewModel.reportUpdateBpm(bpm: Int) {
    ApmReporter.startEvent(ApmEventNames.updateBpmEvent)

    val map = mutableMapOf<String, String>()

    map["bpm"] = "$bpm"

    val res = DeviceService.updateBpmReq(bpm = bpm)
    if (res?.code == ErrorCodeEnum.Success) {
        map["code"] = "0"
        ApmReporter.endEvent(ApmEventNames.updateBpmEvent, true, "", map)
    } else {
        // A null response records code -1 and an empty message.
        map["code"] = "${res?.code?.code ?: -1}"
        map["msg"] = res?.msg ?: ""

        ApmReporter.endEvent(ApmEventNames.updateBpmEvent, false, res?.msg ?: "", map)
    }
}
