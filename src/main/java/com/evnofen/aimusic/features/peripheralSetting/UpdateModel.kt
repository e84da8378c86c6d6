/*
 * Suspending wrapper passing the is7Model flag to DeviceService.updateChordConfigModelReq.
 */
package com.evnofen.aimusic.features.peripheralSetting

import com.evnofen.aimusic.proto.deviceManager.DeviceService

suspend fun updateModel(is7Model:Boolean){
    DeviceService.updateChordConfigModelReq(is7Model)
}
