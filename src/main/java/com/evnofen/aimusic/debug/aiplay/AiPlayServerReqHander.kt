/*
 * Answers AI-play commands that arrive as a header and body pair, acting as a CmdSender whose send
 * call handles the request locally instead of transmitting it. The header bytes become an Int that
 * is looked up in BLEServiceRequestHandler.aiPlayMap. The matching branch parses the body into a
 * request object, may act on the UI through toasts, EventBus posts or an ARouter navigation to the
 * AI play page, and queues a response through BleSendDataHelper with the same seqId. Material
 * checks read AiResServerManager's downloaded materials. The suspending send resumes with whether
 * the command was handled.
 */
package com.evnofen.aimusic.debug.aiplay

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.ble.service.CmdSender
import com.evnofen.aimusic.debug.aires.AiResServerManager
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.proto.aiplay.AiPlayModeOptReq
import com.evnofen.aimusic.proto.aiplay.AiPlayModeOptRsp
import com.evnofen.aimusic.proto.aiplay.AiPlayResetReq
import com.evnofen.aimusic.proto.aiplay.AiPlayResetRsp
import com.evnofen.aimusic.proto.aiplay.AiPlaySwitchItemReq
import com.evnofen.aimusic.proto.aiplay.AiPlaySwitchItemRsp
import com.evnofen.aimusic.proto.aiplay.CheckAiPlayStateRsp
import com.evnofen.aimusic.proto.aiplay.ChordDataSeekReq
import com.evnofen.aimusic.proto.aiplay.ChordDataSeekRsp
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiPlayEnum
import com.evnofen.aimusic.solo.ai.AiChordStatusEnum
import com.evnofen.aimusic.utils.ScopeLauncher
import events.ChordDataSeekEvent
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.resume

/**
 * Keeps no fields of its own; the command map and downloaded materials it reads live in other
 * objects.
 */
object AiPlayServerReqHander : CmdSender {
    /**
     * Resolves true when the command was recognised and acted on, and false for unmapped codes or
     * unhandled statuses. The Boolean does not wait for the reply send placed inside launchIo, so
     * it says nothing about delivery.
     */
    override suspend fun send(
        headerCmd: ByteArray,
        body: ByteArray,
        characteristicType: CharacteristicType,
        seqId: Int?
    ): Boolean = suspendCancellableCoroutine { continuation ->
        val handled = run<Boolean> handle@{
            // ByteUtils.bytesToInt turns the header bytes into one Int, which is mapped to an
            // AiPlayEnum; a code with no entry yields null and falls to the null branch.
            when (BLEServiceRequestHandler.aiPlayMap[ByteUtils.bytesToInt(headerCmd)]) {
                AiPlayEnum.aiPlayResetReqCmd -> {
                    val req = AiPlayResetReq()
                    req.fromByteArray(body)
                    val itemId = req.itemId
                    // Reset only shows the item id and acknowledges with a default AiPlayResetRsp;
                    // nothing else is changed here.
                    ToastHelper.showShort("reset itemId$itemId")
                    ScopeLauncher.launchIo {
                        BleSendDataHelper.instance.sendReq(
                            AiPlayResetRsp(),
                            seqId = seqId
                        )
                    }
                    return@handle true
                }
                AiPlayEnum.aiPlayModeOptReqCmd -> {
                    val req = AiPlayModeOptReq()
                    req.fromByteArray(body)
                    val itemId = req.itemId
                    when (req.status) {
                        AiChordStatusEnum.CHORD_START.type -> {
                            // Start reports availability: result is 1 when itemId is a key in
                            // downloadedMaterials. For example, a downloaded item gives 1 and an
                            // id not in the map gives 0.
                            val result = AiResServerManager.downloadedMaterials.keys.contains(itemId)
                            val rsp = AiPlayModeOptRsp().apply {
                                this.result = if (result) 1 else 0
                            }
                            ToastHelper.showShort("start itemId$itemId")
                            ScopeLauncher.launchIo {
                                BleSendDataHelper.instance.sendReq(
                                    rsp,
                                    seqId = seqId
                                )
                            }
                            return@handle true
                        }
                        AiChordStatusEnum.CHORD_EXIT.type -> {
                            // Exit notifies EventBus subscribers with a new AiPlayUtil instance
                            // and replies with a default AiPlayModeOptRsp, without checking the
                            // item.
                            EventBus.getDefault().post(AiPlayUtil())
                            ScopeLauncher.launchIo {
                                BleSendDataHelper.instance.sendReq(
                                    AiPlayModeOptRsp(),
                                    seqId = seqId
                                )
                            }
                            return@handle true
                        }
                        AiChordStatusEnum.CHORD_ENTER.type -> {
                            // A null itemId becomes the empty string for the lookup. A missing
                            // material still opens the page, but with a null aiMaterial extra and
                            // result 0.
                            val aiMaterial = AiResServerManager.getDownloadedMaterial(itemId.orEmpty())
                            val rsp = AiPlayModeOptRsp().apply {
                                this.result = if (aiMaterial != null) 1 else 0
                            }

                            val intent = ARouter.getInstance().build("/evnofen/ai_play_page")
                            // The material is passed as AiMaterialVO JSON so the target page can
                            // rebuild it from a String extra.
                            intent.withString("aiMaterial", aiMaterial?.let { Gson().toJson(it, AiMaterialVO::class.java) })
                                .navigation()

                            ScopeLauncher.launchIo {
                                BleSendDataHelper.instance.sendReq(
                                    rsp,
                                    seqId = seqId
                                )
                            }
                            return@handle true
                        }
                        else -> {}
                    }
                    // Statuses other than start, exit and enter end here: no reply is queued and
                    // send resolves false.
                    return@handle false
                }
                AiPlayEnum.ChordDataSeekReqCmd -> {
                    val req = ChordDataSeekReq().apply {
                        fromByteArray(body)
                    }
                    // A missing blockIndex is forwarded as -1, and only status 1 means looping.
                    // For example, blockIndex 4 with status 1 makes the event carry (4, true), and
                    // status 0 gives (4, false).
                    val chordIndex = req.blockIndex ?: -1
                    val isLoop = req.status == 1
                    ScopeLauncher.launchIo {
                        BleSendDataHelper.instance.sendReq(
                            ChordDataSeekRsp().apply {
                                code = ErrorCodeEnum.test
                            },
                            seqId = seqId
                        )
                    }
                    // The seek position reaches subscribers through ChordDataSeekEvent; the reply
                    // queued above does not depend on them.
                    EventBus.getDefault().post(ChordDataSeekEvent(chordIndex, isLoop))
                    return@handle true
                }
                AiPlayEnum.aiPlaySwitchItemReqCmd -> {
                    val req = AiPlaySwitchItemReq().apply {
                        fromByteArray(body)
                    }
                    val itemId = req.itemId
                    when (req.status) {
                        // Switching handles only CHORD_ENTER. It queues the availability reply
                        // first, then opens the AI play page with the material as JSON, or with
                        // null when it is not downloaded; any other status resolves false with no
                        // reply.
                        AiChordStatusEnum.CHORD_ENTER.type -> {
                            val result = AiResServerManager.downloadedMaterials.keys.contains(itemId)
                            val rsp = AiPlaySwitchItemRsp().apply {
                                this.result = if (result) 1 else 0
                            }
                            ScopeLauncher.launchIo {
                                BleSendDataHelper.instance.sendReq(
                                    rsp,
                                    seqId = seqId
                                )
                            }
                            val aiMaterial = AiResServerManager.getDownloadedMaterial(itemId.orEmpty())
                            val intent = ARouter.getInstance().build("/evnofen/ai_play_page")
                            intent.withString("aiMaterial", aiMaterial?.let { Gson().toJson(aiMaterial, AiMaterialVO::class.java) })
                                .navigation()
                            return@handle true
                        }
                        else -> {
                            return@handle false
                        }
                    }
                }
                AiPlayEnum.CheckAiPlayStateReqCmd -> {
                    // The state query ignores the body and replies with a fixed item id and
                    // CHORD_EXIT status.
                    ScopeLauncher.launchIo {
                        BleSendDataHelper.instance.sendReq(
                            CheckAiPlayStateRsp().apply {
                                this.itemId = "test"
                                this.status = AiChordStatusEnum.CHORD_EXIT.type
                            },
                            seqId = seqId
                        )
                    }
                    return@handle true
                }
                // A command code absent from aiPlayMap reports false, as do mapped codes not
                // handled here.
                null -> return@handle false
                else -> return@handle false
            }
        }
        // The continuation is resumed only while the caller is still active, so a cancelled send
        // is not resumed. An exception from resume is caught here and not rethrown out of the
        // coroutine builder.
        try {
            if (continuation.isActive) {
                continuation.resume(handled)
            }
        } catch (e: Exception) {
            e.message
        }
    }
}
