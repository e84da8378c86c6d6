/*
 * Decodes AI-play BLE request commands and turns each one into an EventBus event, sending a reply
 * over BLE for mode and reset requests. handleCommand looks up the little-endian command number in
 * BLEServiceRequestHandler.aiPlayMap and parses the body into the matching request class. It then
 * posts the event and, where needed, launches an IO coroutine that sends the response tagged with
 * the caller's sequence id. The result is true for the four mapped commands and false for unknown
 * commands or any thrown error; replies are sent asynchronously, so the result comes back before
 * they go out.
 */
package com.evnofen.aimusic.ble.client.receive

import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.aiplay.AiPlayModeOptReq
import com.evnofen.aimusic.proto.aiplay.AiPlayModeOptRsp
import com.evnofen.aimusic.proto.aiplay.AiPlayResetReq
import com.evnofen.aimusic.proto.aiplay.AiPlayResetRsp
import com.evnofen.aimusic.proto.aiplay.ChordDataClickReq
import com.evnofen.aimusic.proto.aiplay.ChordDataSeekReq
import com.evnofen.aimusic.proto.cmd.AiPlayEnum
import com.evnofen.aimusic.solo.ai.AiChordStatusEnum
import com.evnofen.aimusic.utils.ScopeLauncher
import events.AiModeChangeEvent
import events.AiPlayResetEvent
import events.ChordClickEvent
import events.ChordDataSeekEvent
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.resume

/**
 * @Description:AI Play交互命令处理
 */
object OnAiPlayReqHandler : CommandHandler {

    /**
     * Only body, headerCmdIntLittleEndian and mSeqId are read; the other parameters are accepted
     * for the CommandHandler signature but unused here.
     */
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
        // The continuation is resumed inside this block, so the call finishes immediately with the
        // handled flag instead of waiting on a later callback.
        return suspendCancellableCoroutine<Boolean> { continuation ->
            val handled = try {
                // A command number missing from the map yields null and falls through to the
                // not-handled branch.
                when (BLEServiceRequestHandler.aiPlayMap[headerCmdIntLittleEndian]) {
                    AiPlayEnum.aiPlayModeOptReqCmd -> {
                        val aiPlayModeOptReq = AiPlayModeOptReq().apply {
                            fromByteArray(body)
                        }
                        // The event carries status and itemId exactly as parsed, and is posted
                        // before the reply is queued.
                        EventBus.getDefault().post(
                            AiModeChangeEvent(aiPlayModeOptReq.status, aiPlayModeOptReq.itemId)
                        )
                        if (aiPlayModeOptReq.status == AiChordStatusEnum.CHORD_EXIT.type) {

                        } else if (aiPlayModeOptReq.status == AiChordStatusEnum.CHORD_ENTER.type) {

                        }
                        // The reply goes out with withoutRsp = true and the request's mSeqId. It
                        // is not awaited, so a send failure neither changes the returned value nor
                        // reaches the catch below.
                        ScopeLauncher.launchIo {
                            SendDataInChunksHelper.sendRequest(
                                AiPlayModeOptRsp(),
                                withoutRsp = true, seqId = mSeqId
                            )

                        }
                        true
                    }

                    AiPlayEnum.ChordDataSeekReqCmd -> {
                        val aiPlaySeekReq = ChordDataSeekReq().apply {
                            fromByteArray(body)
                        }
                        // A null blockIndex becomes 0, and the flag is true only when status is
                        // exactly 1; for example, status null or 2 gives false.
                        EventBus.getDefault().post(
                            ChordDataSeekEvent(
                                (aiPlaySeekReq.blockIndex ?: 0),
                                aiPlaySeekReq.status != null && aiPlaySeekReq.status == 1
                            )
                        )
                        true
                    }

                    AiPlayEnum.ChordDataClickReqCmd -> {
                        val aiPlayChordClickReq = ChordDataClickReq().apply {
                            fromByteArray(body)
                        }
                        EventBus.getDefault().post(
                            ChordClickEvent(aiPlayChordClickReq.touchArray)
                        )
                        true
                    }

                    AiPlayEnum.aiPlayResetReqCmd -> {
                        val aiPlayReset = AiPlayResetReq().apply {
                            fromByteArray(body)
                        }
                        // A null itemId is replaced so the reset event always receives a non-null
                        // value.
                        val itemId = aiPlayReset.itemId ?: ""

                        // Unlike the mode case, the reset reply is launched before the event is
                        // posted.
                        ScopeLauncher.launchIo {
                            SendDataInChunksHelper.sendRequest(
                                AiPlayResetRsp(),
                                withoutRsp = true, seqId = mSeqId
                            )

                        }
                        EventBus.getDefault().post(
                            AiPlayResetEvent(
                                itemId
                            )
                        )

                        true
                    }

                    // Both unmapped commands and mapped AiPlayEnum values without a branch here
                    // report not handled.
                    null -> false

                    else -> false
                }
            } catch (e: Throwable) {
                // Any failure while parsing or posting is swallowed and reported as not handled.
                false
            }
            try {
                // Resuming only an active continuation skips a caller that was already cancelled.
                if (continuation.isActive) {
                    continuation.resume(handled)
                }
            } catch (e: Exception) {
                e.message
            }
        }
    }
}
