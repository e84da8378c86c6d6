/*
 * Fetches device info from DeviceService with a null argument and logs the result, even null, as a
 * warning under the activity's tag.
 */
package com.evnofen.aimusic.test.proto

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.deviceManager.DeviceService
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceInfoBean

class GetDeviceInfoReqCoroutine(val activity: ProtoTestActivity)  {

    suspend fun run() {
        val rsp: DeviceInfoBean? = DeviceService.getDeviceInfoReqWrapper(null)
        AppLogger.logWarn(activity.tag, "getDeviceInfoReq:$rsp")
    }

}
