/*
 * Suspending wrapper that forwards a YiDiao index to DeviceService.updateYiDiaoReq.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.proto.deviceManager.DeviceService

suspend fun setYiDiao(index:Int){
    DeviceService.updateYiDiaoReq(index)
}
