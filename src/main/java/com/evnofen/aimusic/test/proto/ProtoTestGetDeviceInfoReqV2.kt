/*
 * Calls DeviceService.getDeviceInfoReqV2 with a null argument, then logs the returned result as a
 * warning under the activity's tag.
 */
package com.evnofen.aimusic.test.proto

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.deviceManager.DeviceService

class ProtoTestGetDeviceInfoReqV2(private val activity: ProtoTestActivity) {
    suspend fun run(){

        val result = DeviceService.getDeviceInfoReqV2(null)
        AppLogger.logWarn(activity.tag,"getDeviceInfoReq:"+result)
    }
}
