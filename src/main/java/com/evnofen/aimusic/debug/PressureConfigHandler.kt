/*
 * Answers pressure-configuration commands received over BLE from one mutable config held by this
 * singleton. send turns the header bytes into an int and looks it up in the shared pressure-config
 * map. A query enqueues the whole config, while finger and single-tone updates decode the body,
 * apply one position/value pair to config, then enqueue a new response. The suspend call resumes
 * with whether a branch handled the command.
 */
package com.evnofen.aimusic.debug

import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.ble.service.CmdSender
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.PressureConfigEnum
import com.evnofen.aimusic.proto.pressureConfig.*
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Answers pressure-config queries over BLE with the current config, and keeps single finger/tone updates in it.
 */
object PressureConfigHandler : CmdSender {

    /**
     * Starts at 50–55 for the two finger groups, 99 for drum, 100 for stop and 101–106 for the six
     * tones; update requests are applied to this same object, and the query branch enqueues it as
     * it stands.
     */
    var config = QueryPressureConfigRsp().apply {
        i_a = 50
        i_b = 51
        i_c = 52
        ii_a = 53
        ii_b = 54
        ii_c = 55
        drum = 99
        stop = 100
        tone1 = 101
        tone2 = 102
        tone3 = 103
        tone4 = 104
        tone5 = 105
        tone6 = 106
    }

    /**
     * All work runs inside the suspend block before resuming, so the Boolean reflects only
     * dispatch, not delivery of the enqueued reply.
     */
    override suspend fun send(
        headerCmd: ByteArray,
        body: ByteArray,
        characteristicType: CharacteristicType,
        seqId: Int?
    ): Boolean = suspendCancellableCoroutine { continuation ->
        // 未识别的命令头和已识别但未处理的命令都返回 false
        var handled = true
        val intHeaderCmd = ByteUtils.bytesToInt(headerCmd)
        // Headers missing from pressureConfigMap are reported as not handled.
        val pressureConfigEnum = BLEServiceRequestHandler.pressureConfigMap[intHeaderCmd]
        if (pressureConfigEnum != null) {
            when (pressureConfigEnum) {
                PressureConfigEnum.QueryPressureConfigReqCMD -> {
                    BleSendDataHelper.instance.enqueue(config)
                }
                // The body is decoded and written into config before the response is enqueued, so
                // the acknowledgement follows the change.
                PressureConfigEnum.UpdateFingerConfigReqCMD -> UpdateFingerConfigReq().apply { fromByteArray(body) }.let {
                    config.updateFingerByPosition(it.position, it.value)
                    BleSendDataHelper.instance.enqueue(UpdateFingerConfigRsp())
                }
                PressureConfigEnum.UpdateSingleToneConfigReqCMD -> UpdateSingleToneConfigReq().apply { fromByteArray(body) }.let {
                    config.updateSingleToneByPosition(it.position, it.value)
                    BleSendDataHelper.instance.enqueue(UpdateSingleToneConfigRsp())
                }
                else -> handled = false
            }
        } else {
            handled = false
        }
        // Resumes only while the caller is still active, so a cancelled call gets no result; any
        // exception from resume is caught and dropped.
        try {
            if (continuation.isActive) {
                continuation.resume(handled)
            }
        } catch (e: Exception) {
            e.message
        }
    }
}
