/*
 * Reports the device play mode; when checkPlayMode returns null, itemId is null and castType is 0.
 */
package com.evnofen.aimusic.flutter.flutterChannel

import com.evnofen.aimusic.proto.deviceManager.DeviceService

suspend fun getDevicePlayModeInfo(
    callback: (Result<PlayModeInfo>) -> Unit,
) {
    val info = DeviceService.checkPlayMode()
    callback(Result.success(PlayModeInfo(itemId =  info?.itemId, castType = info?.castType?.toLong() ?: 0)))

}
