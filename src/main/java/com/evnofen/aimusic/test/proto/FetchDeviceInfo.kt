/*
 * Suspends while it requests device information from DeviceService with a null argument, then logs
 * the result, which may be null, at warning level.
 */
package com.evnofen.aimusic.test.proto

import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.proto.deviceManager.DeviceService
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceInfoBean

private suspend fun fetchDeviceInfo(activity: ProtoTestActivity) {
    val bean: DeviceInfoBean? = DeviceService.getDeviceInfoReqWrapper(null)
    AppLogger.logWarn(activity.tag, "getDeviceInfoReq:$bean")
}
