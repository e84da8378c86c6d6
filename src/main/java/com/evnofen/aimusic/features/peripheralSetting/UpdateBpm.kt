/*
 * Suspending wrapper that forwards a bpm value unchanged to DeviceService.updateBpmReq.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.proto.deviceManager.DeviceService

suspend fun updateBpm(bpm:Int){
    DeviceService.updateBpmReq(bpm)
}
