/*
 * A singleton CmdSender that intercepts outgoing BLE commands in the preset-manager group and
 * answers some of them locally. send looks up the header code in
 * BLEServiceRequestHandler.presetManagerMap and resumes with true when it handled the command, or
 * false to let it pass. For the query-all request, it builds a fixed JSON reply on an IO coroutine
 * and sends it back with the caller's seqId. The update request is only parsed, and codes missing
 * from the map count as unhandled.
 */
package com.evnofen.aimusic.debug

import android.util.Log
import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.ble.service.CmdSender
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.PresetManagerEnum
import com.evnofen.aimusic.proto.presetManage.QueryMidiInfoAllRsp
import com.evnofen.aimusic.proto.presetManage.UpdateMidiReq
import com.evnofen.aimusic.utils.launchIo
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume

class PresetManager private constructor() : CmdSender {
    companion object {
        /**
         * Created on first access; lazy is synchronized by default, so all callers share one
         * instance.
         */
        val instance by lazy {
            PresetManager()
        }
    }

    private val tag = "PresetManager"

    /**
     * The whole block runs at once and resumes at its end, so send returns without waiting for any
     * reply it launches.
     */
    override suspend fun send(
        headerCmd: ByteArray,
        body: ByteArray,
        characteristicType: CharacteristicType,
        seqId: Int?,
    ): Boolean = suspendCancellableCoroutine { continuation ->
        var handled = true
        // A code with no map entry is not handled here.
        BLEServiceRequestHandler.presetManagerMap[ByteUtils.toInt(headerCmd)]
            .also { if (it == null) handled = false }?.let { enum ->
            when (enum) {
                PresetManagerEnum.UpdateMidiReqCMD -> {
                    // The body is decoded and the result is not kept, and handled is set to false
                    // so the request still counts as unhandled.
                    UpdateMidiReq().fromByteArray(body)
                    handled = false
                }

                PresetManagerEnum.QueryMidiInfoAllReqCMD -> {
                    // handled stays true here, and the reply goes out from a separate IO
                    // coroutine, so send can resume before the reply is sent.
                    launchIo {
                        // Reply with a fixed set of MIDI entries
                        val data = QueryMidiInfoAllRsp()
                        // The fixed keys and values are serialized to a JSON string, and its bytes
                        // become the response body.
                        val json = JSONObject().apply {
                            put("26", "420702600")
                            put("32", "1825093000")
                            put("196", "33462351")
                            put("200", "1686262507")
                            put("202", "573826279")
                            put("20", "806075343")
                            put("174", "3826127516")
                            put("104", "664818443")
                            put("4", "4055239164")
                        }.toString()

                        data.fromByteArray(json.toByteArray())
                        // seqId is passed through unchanged, so the reply carries the same id as
                        // the request; it may be null.
                        BleSendDataHelper.instance.sendReq(data, seqId = seqId)
                    }
                }

                else -> {
                    handled = false
                }
            }
        }
        try {
            // The isActive check keeps a cancelled call from being resumed, and any exception is
            // logged instead of thrown.
            if (continuation.isActive) {
                continuation.resume(handled)
            }
        } catch (e: Exception) {
            Log.e(tag, e.message ?: "")
        }
    }
}
