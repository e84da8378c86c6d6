/*
 * Handles AI-resource commands that arrive over BLE and answers them. send takes the command id
 * from the header and looks it up in BLEServiceRequestHandler.aiResMap. It then parses the body
 * into the matching request type and calls AiResServerManager to start downloads, check or list
 * downloaded items, cancel a download or delete entries. Most replies go out through
 * BleSendDataHelper inside launchIo coroutines, so send can return before they are sent. The
 * Boolean result says whether the command gets a response.
 */
package com.evnofen.aimusic.debug.aires

import com.google.gson.Gson
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.ble.service.CmdSender
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.proto.aires.CancelResReq
import com.evnofen.aimusic.proto.aires.CancelResRsp
import com.evnofen.aimusic.proto.aires.CheckAllSyncStateReq
import com.evnofen.aimusic.proto.aires.CheckAllSyncStateRsp
import com.evnofen.aimusic.proto.aires.CheckSyncStateReq
import com.evnofen.aimusic.proto.aires.CheckSyncStateRsp
import com.evnofen.aimusic.proto.aires.DeleteResReq
import com.evnofen.aimusic.proto.aires.SyncDataReq
import com.evnofen.aimusic.proto.aires.SyncDataRsp
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiResEnum
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.solo.ai.DownloadResState
import com.evnofen.aimusic.utils.launchIo
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger
import kotlin.coroutines.resume

/**
 * Acts as the CmdSender for AI-resource commands and keeps no state of its own; shared state lives
 * in AiResServerManager.
 */
object AiResServerReqHander : CmdSender {
    override suspend fun send(headerCmd: ByteArray, body: ByteArray, characteristicType: CharacteristicType, seqId: Int?): Boolean {
        // Stays true for commands that queue a response. Commands the when does not list, and
        // codes missing from the map, set it to false.
        var willRsp = true

        // All branch work runs synchronously inside this block, so the continuation resumes at its
        // end, once per call.
        return suspendCancellableCoroutine { cont ->
            BLEServiceRequestHandler.aiResMap[ByteUtils.toCmdId(headerCmd)]
                .also { if (it == null) willRsp = false }?.let { aiRes ->
                when (aiRes) {
                    // Decodes the JSON carried in the request into an AiMaterialVO; runCatching
                    // turns malformed JSON into null instead of throwing.
                    AiResEnum.SyncDataReqCmd -> {
                        val req = SyncDataReq()
                        req.fromByteArray(body)
                        val json = req.json ?: ""
                        val aiMaterialVO = runCatching { Gson().fromJson(json, AiMaterialVO::class.java) }.getOrNull()
                        val itemId = aiMaterialVO?.itemId ?: ""
                        // The acknowledgement is sent with the caller's seqId before the parse
                        // result is checked, so a sender gets a reply even when the JSON is bad.
                        launchIo { BleSendDataHelper.instance.sendReq(SyncDataRsp(), seqId = seqId) }
                        if (aiMaterialVO != null) {
                            val resType = AiResourceHelper.getResType(aiMaterialVO)
                            AiResServerManager.handleDownload(itemId, aiMaterialVO, resType)
                        } else {
                            Logger.d("AiResServerReqHander", json)
                            ToastHelper.showShort("aiMaterialVO json error\n $json")
                        }
                    }
                    // Replies with result 1 when the item id is already among downloaded items and
                    // 0 otherwise; a missing id is checked as an empty string.
                    AiResEnum.CheckSyncStateReqCmd -> {
                        val req = CheckSyncStateReq()
                        req.fromByteArray(body)
                        val itemId = req.itemId ?: ""
                        val downloaded = AiResServerManager.checkExistItemId(itemId)
                        launchIo {
                            BleSendDataHelper.instance.sendReq(CheckSyncStateRsp().apply {
                                this.itemId = itemId
                                result = if (downloaded) 1 else 0
                            }, seqId = seqId)
                        }
                    }
                    AiResEnum.CheckAllSyncStateReqCmd -> {
                        val req = CheckAllSyncStateReq()
                        req.fromByteArray(body)
                        launchIo {
                            BleSendDataHelper.instance.sendReq(CheckAllSyncStateRsp().apply {
                                // The key set is read inside the IO coroutine, so the list
                                // reflects the map when the reply is built rather than when the
                                // request arrived.
                                val allIds = AiResServerManager.downloadedMaterials.keys
                                // A null type in the request returns every downloaded id;
                                // otherwise only ids whose resolved resource type matches req.type
                                // are kept.
                                this.itemIds = allIds.filter { id ->
                                    val resType = AiResourceHelper.getResTypeByItemId(id)
                                    req.type == null || resType.type == req.type
                                }.toMutableList()
                            }, seqId = seqId)
                        }
                    }
                    AiResEnum.CancelResReqCmd -> {
                        val req = CancelResReq()
                        req.fromByteArray(body)
                        // Only the first listed id is cancelled; any further ids are ignored.
                        req.itemIds?.firstOrNull()?.let {
                            AiResServerManager.cancelDownload(it)
                        }
                        // Unlike the other replies, this one is enqueued directly on the calling
                        // thread and without seqId.
                        BleSendDataHelper.instance.enqueue(CancelResRsp())
                        // When AI resources are enabled, a follow-up state message reports
                        // cancelSuccess with progress 0 for the same first item id.
                        if (AiResourceHelper.isEnabled()) {
                            launchIo {
                                BleSendDataHelper.instance.enqueue(AiResourceHelper.newCheckDownloadStateReq().apply {
                                    state = DownloadResState.cancelSuccess.state
                                    progress = 0
                                    itemId = req.itemIds?.firstOrNull()
                                })
                            }
                        }
                    }
                    // Deletion only drops ids from downloadedMaterials and sends no reply.
                    AiResEnum.DeleteResReqCmd -> {
                        willRsp = false
                        val req = DeleteResReq()
                        req.fromByteArray(body)
                        req.itemIds?.forEach {
                            AiResServerManager.downloadedMaterials.remove(it)
                        }
                    }
                    else -> willRsp = false
                }
            }

            // Resume once; failures on an already finished continuation are ignored
            try {
                // Checking isActive avoids resuming a continuation whose caller was already
                // cancelled.
                if (cont.isActive) {
                    cont.resume(willRsp)
                }
            } catch (e: Exception) {
                e.message
            }
        }
    }
}
