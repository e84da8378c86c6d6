/*
 * Handles AI-creation commands received over BLE. send turns the header into an Int, looks it up
 * in BLEServiceRequestHandler.aiCreationMap to get an AiCreationEnum, parses the body into the
 * matching request type, then updates AiCreationSettings, posts an event or navigates, and queues
 * a response on BleSendDataHelper. Callers reach one lazily built instance through getInstance.
 * The companion-level enabled flag is not read by send.
 */
package com.evnofen.aimusic.debug

import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.ble.service.CmdSender
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.proto.aiCreation.AiCreationStatusSyncReq
import com.evnofen.aimusic.proto.aiCreation.AiCreationStatusSyncRsp
import com.evnofen.aimusic.proto.aiCreation.PlayChordRsp
import com.evnofen.aimusic.proto.aiCreation.ResetRecommendChordReq
import com.evnofen.aimusic.proto.aiCreation.ResetRecommendChordRsp
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationJockeyRsp
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationPresetReq
import com.evnofen.aimusic.proto.aiCreation.UpdateAiCreationPresetRsp
import com.evnofen.aimusic.proto.aiCreation.UpdateRecommendChordReq
import com.evnofen.aimusic.proto.aiCreation.UpdateRecommendChordRsp
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.AiCreationEnum
import com.evnofen.aimusic.test.AiCreationSettings
import com.evnofen.aimusic.test.RecommendChordInfo
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.utils.ScopeLauncher
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.resume

/**
 * Each handled command queues a response on BleSendDataHelper, so replies go out in that queue's
 * order rather than being written directly here.
 */
class AiCreationManager : CmdSender {
    private val tag = AiCreationManager::class.java.simpleName

    companion object {
        /**
         * kotlin.lazy uses synchronized mode by default, so concurrent first calls to getInstance
         * still create a single instance.
         */
        private val instance: kotlin.Lazy<AiCreationManager> = kotlin.lazy { AiCreationManager() }
        fun getInstance(): AiCreationManager {
            return instance.value
        }

        /**
         * This flag lives on the companion rather than the instance, and nothing in send checks
         * it, so toggling it does not change how commands are handled here.
         */
        private var enabled = false
        fun isEnabled() = enabled
        fun setEnabled(enabled: Boolean) {
            AiCreationManager.enabled = enabled
        }
    }

    /**
     * Returns true only when the code maps to an enum value with its own branch below;
     * characteristicType and seqId are not read.
     */
    override suspend fun send(
        headerCmd: ByteArray,
        body: ByteArray,
        characteristicType: CharacteristicType,
        seqId: Int?
    ) = suspendCancellableCoroutine { emitter ->
        var isOk = true

        // The caller stays suspended until this IO job resumes it with isOk. A command code
        // missing from the map, or a mapped command that no branch handles, gives false.
        ScopeLauncher.launchIo {
            // 计算cmd枚举值
            val enum = BLEServiceRequestHandler.aiCreationMap[ByteUtils.bytesToInt(headerCmd)]
            // A null here means the header code has no entry in aiCreationMap.
            if (enum != null) {
                when (enum) {
                    AiCreationEnum.AiCreationStatusSyncReqCMD -> {
                        val req = AiCreationStatusSyncReq().apply { fromByteArray(body) }
                        // Status 0 posts an event on the default EventBus; any other value, such
                        // as 2 or -1, navigates to the AI creation test route instead.
                        if (req.status == 0) {
                            EventBus.getDefault().post(DebugPlaceholder())
                        } else {
                            RouteNavigator.navigate("/evnofen/ai_creation_test")
                        }
                        // The response is enqueued before any follow-up request, so the peer
                        // receives the reply first.
                        BleSendDataHelper.instance.enqueue(AiCreationStatusSyncRsp())
                        // Only a status of exactly 1 sends a status-1 request back, and only while
                        // FeatureFlags.flagZ is set; a status of 2 navigates but sends nothing
                        // extra.
                        if (req.status == 1 && FeatureFlags.flagZ) {
                            BleSendDataHelper.instance
                                .enqueue(AiCreationStatusSyncReq().apply { status = 1 })
                        }
                    }

                    AiCreationEnum.UpdateAiCreationPresetReqCMD -> {
                        val req = UpdateAiCreationPresetReq().apply { fromByteArray(body) }
                        // The request's tonality goes to pageSize and its bpm to maxCount, then
                        // the whole request is kept through setPresetReq.
                        AiCreationSettings.pageSize.postValue(req.tonality)
                        AiCreationSettings.maxCount.postValue(req.bpm)
                        AiCreationSettings.setPresetReq(req)
                        BleSendDataHelper.instance.enqueue(UpdateAiCreationPresetRsp())
                    }

                    AiCreationEnum.UpdateRecommendChordReqCMD -> {
                        val req = UpdateRecommendChordReq().apply { fromByteArray(body) }
                        AiCreationSettings.selectedPosition.postValue(RecommendChordInfo(req.position, req.value))
                        BleSendDataHelper.instance.enqueue(UpdateRecommendChordRsp())
                    }

                    AiCreationEnum.ResetRecommendChordReqCMD -> {
                        val req = ResetRecommendChordReq().apply { fromByteArray(body) }
                        // A reset posts to the same selectedPosition as an update, so an observer
                        // of that value alone cannot tell the two commands apart.
                        AiCreationSettings.selectedPosition.postValue(RecommendChordInfo(req.position, req.value))
                        BleSendDataHelper.instance.enqueue(ResetRecommendChordRsp())
                    }

                    // The body is not parsed for this command or the next one; each is only
                    // acknowledged.
                    AiCreationEnum.PlayChordReqCMD -> {
                        BleSendDataHelper.instance.enqueue(PlayChordRsp())
                    }

                    AiCreationEnum.UpdateAiCreationJockeyReqCMD -> {
                        BleSendDataHelper.instance.enqueue(UpdateAiCreationJockeyRsp())
                    }

                    else -> isOk = false
                }
            } else {
                isOk = false
            }
            try {
                // If the caller was cancelled while this job ran, the result is dropped rather
                // than delivered.
                if (emitter.isActive) {
                    emitter.resume(isOk)
                }
            } catch (e: Exception) {
                e.message
            }
        }
    }
}
