/*
 * Decodes pressure-config frames and copies their position and value into PressureConfigService's
 * caches. The header's little-endian value selects a PressureConfigEnum through
 * BLEServiceRequestHandler.pressureConfigMap. The finger and single-tone change requests each
 * parse the body into their own request type before updating the matching cache.
 */
package com.evnofen.aimusic.ble.client.receive

import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.cmd.PressureConfigEnum
import com.evnofen.aimusic.proto.pressureConfig.OnFingerPressureChangeReq
import com.evnofen.aimusic.proto.pressureConfig.OnSingleTonePressureChangeReq
import com.evnofen.aimusic.test.pressureConfig.PressureConfigService

object PressureConfigCommandHandler : CommandHandler {
    override suspend fun handleCommand(
        headerCmd: ByteArray,
        body: ByteArray,
        data: ByteArray,
        headerCmdIntLittleEndian: Int,
        bigCmd: Byte,
        isReq: Boolean,
        mSeqId: Int?,
        characteristicType: CharacteristicType?
    ): Boolean {
        try {
            // Headers missing from pressureConfigMap return false, as a parse failure below does.
            val cmd = BLEServiceRequestHandler.pressureConfigMap[headerCmdIntLittleEndian] ?: return false
            // Mapped commands other than the two change requests are accepted with no side effects
            // and still return true.
            when (cmd) {
                PressureConfigEnum.OnFingerPressureChangeReqCMD -> {
                    val req = OnFingerPressureChangeReq()
                    req.fromByteArray(body)
                    PressureConfigService.updateFingerCache(req.position, req.value)
                }
                PressureConfigEnum.OnSingleTonePressureChangeReqCMD -> {
                    val req = OnSingleTonePressureChangeReq()
                    req.fromByteArray(body)
                    PressureConfigService.updateSingleToneCache(req.position, req.value)
                }

                else -> {
                }
            }
            return true
        } catch (e: Throwable) {
            return false
        }
    }
}
