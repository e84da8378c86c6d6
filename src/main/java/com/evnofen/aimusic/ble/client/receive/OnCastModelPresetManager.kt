/*
 * Applies preset changes that the peer device pushes for a cast type, either BPM or tuning, and
 * acknowledges each one. handleCommand maps the header command through castModelPresetManagerMap
 * and decodes the body into the matching request. It passes the request's values to
 * PresetViewModelWrap, then sends the matching response from an IO coroutine with the request's
 * seqId. runCatching captures any failure and turns it into a false result.
 */
package com.evnofen.aimusic.ble.client.receive

import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.features.peripheralSetting.PresetViewModelWrap
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetBpmReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetBpmRsp
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetYidiaoReq
import com.evnofen.aimusic.proto.castModelPresetManager.UpdatePresetYidiaoRsp
import com.evnofen.aimusic.proto.cmd.CastModelPresetManagerEnum
import com.evnofen.aimusic.utils.ScopeLauncher
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object OnCastModelPresetManager : CommandHandler {
    override suspend fun handleCommand(
        headerCmd: ByteArray,
        body: ByteArray,
        data: ByteArray,
        headerCmdIntLittleEndian: Int,
        bigCmd: Byte,
        isReq: Boolean,
        mSeqId: Int?,
        characteristicType: CharacteristicType?
    ): Boolean = suspendCancellableCoroutine { continuation ->
        var handled = true
        val result = runCatching {
            // Commands that are not in the map skip every branch and report false.
            if (BLEServiceRequestHandler.castModelPresetManagerMap[headerCmdIntLittleEndian] == null) handled = false
            BLEServiceRequestHandler.castModelPresetManagerMap[headerCmdIntLittleEndian]
                ?.let { validCommand ->
                    when (validCommand) {
                        CastModelPresetManagerEnum.UpdatePresetBpmReqCMD -> {
                            val req = UpdatePresetBpmReq().apply { fromByteArray(body) }
                            // If bpmInfo is null the call is updateBpm(-1, 40); if only bpm is
                            // null, castType 2 gives updateBpm(2, 40).
                            PresetViewModelWrap.updateBpm(req.bpmInfo?.castType ?: -1, req.bpmInfo?.bpm ?: 40)
                            ScopeLauncher.launchIo {
                                // The view model is updated before the acknowledgement is queued,
                                // and handleCommand returns without waiting for the send to
                                // finish.
                                SendDataInChunksHelper.sendRequest(UpdatePresetBpmRsp(), withoutRsp = true, seqId = mSeqId)
                            }
                        }
                        CastModelPresetManagerEnum.UpdatePresetYidiaoReqCMD -> {
                            val req = UpdatePresetYidiaoReq().apply { fromByteArray(body) }
                            // The same fallback applies here: a null tonalityInfo gives
                            // updateTuning(-1, 0).
                            PresetViewModelWrap.updateTuning(req.tonalityInfo?.castType ?: -1, req.tonalityInfo?.tonality ?: 0)
                            ScopeLauncher.launchIo {
                                SendDataInChunksHelper.sendRequest(UpdatePresetYidiaoRsp(), withoutRsp = true, seqId = mSeqId)
                            }
                        }
                        else -> {
                            handled = false
                        }
                    }
                }
        }
        try {
            if (continuation.isActive) {
                // A thrown exception can leave handled still true, so the result is forced to
                // false whenever runCatching caught something, for example from fromByteArray or
                // the view model update.
                continuation.resume(if (result.exceptionOrNull() == null) handled else false)
            }
        } catch (e: Exception) {
            e.message
        }
    }

}
