/*
 * Turns AI music creation events into analytics records, either StatPoster page and click stats or
 * ApmReporter custom events and exceptions. The object keeps no state, so its methods can be
 * called in any order. Each method builds a string map from its inputs and maps flags or statuses
 * to fixed codes. Where a duration is reported, it is the current time minus a start timestamp
 * that the caller passes in. The sync event method looks up a remote file size on an IO coroutine,
 * so its APM event is sent after the method has returned. Its sync tracker call is made directly.
 */
package com.evnofen.aimusic.solo.stat

import com.google.gson.Gson
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.ble.client.ResponseWrap
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.features.chord.bean.SyncResResult
import com.evnofen.aimusic.main.creation.AiSourceMaterialChildTypeEnum
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.solo.AiDetailResResult
import com.evnofen.aimusic.solo.ai.AiReCreateScene
import com.evnofen.aimusic.solo.ai.AiResErrorType
import com.evnofen.aimusic.solo.ai.AiResType
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.solo.aifs.TrackingEventData
import com.evnofen.aimusic.solo.aifs.TrackingStatus
import com.evnofen.aimusic.utils.ScopeLauncher
import app.sync.MusicSyncTracker
import app.tracking.StatPoster
import logging.Logger

object AiStatLogHelper {
    private const val TAG = "AiStatLogHelper"

    /**
     * Nothing is posted when AiResourceHelper.toMaterialVo gives null for the score.
     */
    fun reportMusicScore(info: MusicScoreVo) {
        AiResourceHelper.toMaterialVo(info)?.also {
            reportRegenPanel(it)
        }
    }

    fun reportRegenPanel(aiMaterialVO: AiMaterialVO?) {
        // A null material posts nothing.
        aiMaterialVO ?: return
        // The map is typed String? so a missing childType or itemId is passed through as null
        // instead of being replaced.
        StatPoster.postStat2001(
            "ih_home", "ih.ai_regene_panel", mutableMapOf<String, String?>().apply {
                put("childType", aiMaterialVO.childType)
                put("music_score_id", aiMaterialVO.itemId)
            })
    }

    /**
     * Every non-mock tracking result sends one overall APM event. Only success and failure
     * outcomes also send a generate event.
     */
    fun reportTrackingResult(eventData: TrackingEventData) {
        // Mock mode results are never reported.
        if (eventData.isMockMode) return

        val durationMs = eventData.overallDurationMs
        // A missing reason becomes an empty string, so both the map and the reason argument always
        // get a value.
        val overallReason = eventData.overallReason ?: ""

        // The success flag below is true for every status except FAILED, so cancelled and unknown
        // outcomes count as successes.
        ApmReporter.reportCustomEvent(
            eventName = ApmEventNames.aiFingerstyleProcessOverall,
            params = mutableMapOf<String, String>().apply {
                put("itemId", eventData.taskId)
                put("overallDurationMs", durationMs.toString())
                put("overallReason", overallReason)
                // Status codes are SUCCESS 1, FAILED 2, CANCELLED 3, and 0 for any other status.
                val statusNumber = when (eventData.overallStatus) {
                    TrackingStatus.SUCCESS -> 1
                    TrackingStatus.FAILED -> 2
                    TrackingStatus.CANCELLED -> 3
                    else -> 0
                }
                put("overallStatus", statusNumber.toString())
                // Stages are written as a JSON array through Gson using the raw List type. Absent
                // stages give an empty string.
                val stagesJson = eventData.stages?.let { Gson().toJson(it, List::class.java) } ?: ""
                put("stages", stagesJson)
            },
            success = eventData.overallStatus != TrackingStatus.FAILED,
            costTimeMs = durationMs,
            reason = overallReason
        )
        
        // Cancelled and other statuses skip this second event, so it only counts attempts that
        // reached a final result.
        when (eventData.overallStatus) {
            TrackingStatus.SUCCESS,
            TrackingStatus.FAILED -> {
                ApmReporter.reportCustomEvent(
                    eventName = ApmEventNames.aicreationGenerateEvent,
                    params = mutableMapOf<String, String>().apply {
                        put("itemId", eventData.taskId)
                        put("costTime", durationMs.toString())
                        // The type is always the fingerstyle-to-material child type, whatever the
                        // task was.
                        put("type", AiSourceMaterialChildTypeEnum.INGERSTYLE_TO_MATERIAL.type)
                        put("code", eventData.serverStatus.toString())
                    },
                    success = eventData.overallStatus != TrackingStatus.FAILED,
                    costTimeMs = durationMs,
                    reason = overallReason
                )
            }
            else -> Unit
        }
    }

    /**
     * Reports how long detail loading took, from sTime to now, together with how the sync ended.
     */
    fun reportSyncState(
        aiMaterialVO: AiMaterialVO?,
        hasSyncedData: Boolean,
        success: Boolean,
        cancel: Boolean,
        sTime: Long,
        optType: String
    ) {
        val eTime = System.currentTimeMillis()
        // Order decides the outcome. Already synced data gives "" even if cancel or success is
        // set, and cancel beats success. For example, hasSyncedData=false, cancel=true and
        // success=true give the cancel state. The value is typed Any so it can hold both "" and
        // the state values.
        val netStatus: Any = when {
            hasSyncedData -> ""
            cancel -> AiDetailResResult.cancel.state
            success -> AiDetailResResult.success.state
            else -> AiDetailResResult.fail.state
        }
        val costTime = eTime - sTime
        // Only the fail state counts as failure. The "" of the already-synced case is reported as
        // a success.
        ApmReporter.reportCustomEvent(
            eventName = ApmEventNames.aiSoloDetailLoading,
            params = mutableMapOf<String, String>().apply {
                put("time", costTime.toString())
                put("hasSyncedData", if (hasSyncedData) "1" else "0")
                put("itemId", aiMaterialVO?.itemId ?: "")
                put("optType", optType)
                put("syncResult", netStatus.toString())
                // The "url" field carries the mp3 OSS id, or "" when the material or id is
                // missing.
                put("url", aiMaterialVO?.mp3OssId ?: "")
            },
            success = netStatus != AiDetailResResult.fail.state,
            costTimeMs = costTime,
            reason = ""
        )
    }

    /**
     * Reports one manual sync attempt twice: to APM, with size, speed and cancel details, and to
     * MusicSyncTracker.
     */
    fun reportAiCreationSyncEvent(
        aiMaterialVO: AiMaterialVO?,
        success: Boolean,
        cancel: Boolean,
        sTime: Long,
        downloadProgress: Int,
        aiResErrorType: AiResErrorType?,
        isCancelByDevice: Boolean,
        source: String?,
        errorCode: Int
    ) {
        val eTime = System.currentTimeMillis()
        val costTime = eTime - sTime
        val childType = aiMaterialVO?.childType.orEmpty()
        // The log line is written before the null check, so it also appears for a null material,
        // with an empty childType.
        Logger.info(TAG, "aicreation_sync_event childType:$childType dTime:$costTime")
        // With no material, nothing else is reported: neither the APM event nor the tracker call.
        if (aiMaterialVO == null) return

        val itemId = aiMaterialVO.itemId.orEmpty()
        // Cancel is checked first, so a call with both cancel and success set is reported as
        // cancelled.
        val result = when {
            cancel -> SyncResResult.cancel.state
            success -> SyncResResult.success.state
            else -> SyncResResult.fail.state
        }
        val mp3OssId = aiMaterialVO.mp3OssId.orEmpty()
        
        // The block runs later on an IO coroutine, so the size lookup does not hold up this method
        // or the tracker call below.
        ScopeLauncher.launchIo {
            val mp3OssIdTotalSize = AiResourceHelper.getFileSizeByHead(mp3OssId)
            // A zero size is only logged. The event is still sent, with a transferred size of 0
            // and a speed of "0.0kB/s" when costTime is positive.
            if (mp3OssIdTotalSize == 0L) Logger.debug(TAG, "$mp3OssId mp3OssIdTotalSize==0")
            // An unfinished sync only transferred the share given by its progress
            val mp3OssIdSize = if (result == SyncResResult.cancel.state || result == SyncResResult.fail.state) {
                (mp3OssIdTotalSize.times(downloadProgress / 100.0f)).toLong()
            } else {
                // A successful sync counts the whole file as transferred.
                mp3OssIdTotalSize
            }
            // Bytes per millisecond are turned into kB/s. For example, a total of 2,048,000 bytes
            // at progress 50 gives 1,024,000 bytes. Over 2000 ms that is 512 B/ms, /1024 gives
            // 0.5, and ×1000 gives "500.0kB/s". A costTime of 0 divides a Float by zero, which
            // yields "Infinity" or "NaN" instead of throwing.
            val downloadSpeed = (mp3OssIdSize.toFloat() / costTime / 1024 * 1000).toString() + "kB/s"
            val deviceVersion = DeviceModel.getUpgradeVersionName()
            Logger.info(
                TAG, "mp3OssId:$mp3OssId mp3OssIdTotalSize:$mp3OssIdTotalSize " +
                        "mp3OssIdSize:$mp3OssIdSize downloadSpeed:$downloadSpeed device_ver:$deviceVersion " +
                        "downloadProgress:$downloadProgress dTime:$costTime isCancelByDevice:$isCancelByDevice"
            )
            ApmReporter.reportCustomEvent(
                eventName = ApmEventNames.aicreationSyncEvent,
                params = mutableMapOf<String, String>().apply {
                    put("itemId", itemId)
                    // The state value is sent as its string form.
                    put("code", result.toString())
                    put("childType", aiMaterialVO.childType.orEmpty())
                    // A missing error type is sent as 0.
                    put("errorType", (aiResErrorType?.code ?: 0).toString())
                    put("mp3OssId", mp3OssId)
                    // This field carries the total file size, not the share that was transferred.
                    put("mp3OssIdSize", mp3OssIdTotalSize.toString())
                    put("costTime", costTime.toString())
                    put("device_ver", deviceVersion)
                    put("downloadSpeed", downloadSpeed)
                    put("downloadProgress", downloadProgress.toString())
                    // Cancel types are 0 when not cancelled, 2 when cancelled by the device, and 1
                    // for any other cancel.
                    val cancelType = if (cancel) {
                        if (isCancelByDevice) "2" else "1"
                    } else {
                        "0"
                    }
                    put("cancelType", cancelType)
                    put("errorCode", errorCode.toString())
                },
                success = result == SyncResResult.success.state,
                costTimeMs = costTime,
                reason = ""
            )
        }

        // This call runs right away on the calling thread. The childType string and the result
        // state are turned back into their enum forms, and the sync is always labelled "manual"
        // for this single item.
        MusicSyncTracker.trackLegacySyncResult(
            childType = AiSourceMaterialChildTypeEnum.findByType(childType),
            result = SyncResResult.fromState(result),
            source = source.orEmpty(),
            isOfficial = AiResourceHelper.isFingerstyleWithScore(aiMaterialVO),
            syncType = "manual",
            ids = listOf(itemId)
        )
    }

    /**
     * Reports the outcome of an AI resource request. On failure, an exception report is sent
     * first, and then a timed custom event follows.
     */
    fun reportAiRequestResult(
        sTime: Long,
        rspWrapper: ResponseWrap?,
        aiResType: AiResType,
        resultCode: ErrorCodeEnum?,
        errCode: ResponseResultCodeEnum?,
        errMsg: String?
    ) {
        // Only an exact Success counts as success. A null resultCode is treated as a failure.
        val isSuccess = resultCode == ErrorCodeEnum.Success

        if (!isSuccess) {
            // The message comes from the response wrapper, or is empty when there is no wrapper.
            ApmReporter.reportException(
                key = ApmEventNames.airesSyncallResultError,
                msg = rspWrapper?.getRealErrorMsg() ?: "",
                params = mutableMapOf<String, String>().apply {
                    put("aiResType", aiResType.type.toString())
                    // Code and msg are added only when a wrapper exists. Without one, the report
                    // holds only aiResType.
                    rspWrapper?.let {
                        put("code", it.getRealCode())
                        put("msg", it.getRealErrorMsg())
                    }
                }
            )
        }

        // Cost is measured after the exception report, so it includes the time that report took.
        val eTime = System.currentTimeMillis()
        val costTime = eTime - sTime
        val errMsgVal = errMsg.orEmpty()

        ApmReporter.reportCustomEvent(
            eventName = ApmEventNames.airesSyncallResult,
            params = mutableMapOf<String, String>().apply {
                put("aiResType", aiResType.type.toString())
                // Null codes are sent as "" rather than being left out.
                put("errCode", errCode?.errCode?.toString() ?: "")
                put("errMsg", errMsgVal)
                put("resultCode", resultCode?.code?.toString() ?: "")
                rspWrapper?.let {
                    put("code", it.getRealCode())
                    put("msg", it.getRealErrorMsg())
                }
                put("cost", costTime.toString())
            },
            success = isSuccess,
            costTimeMs = costTime,
            reason = errMsgVal
        )
    }

    /**
     * Compares server records with the local list by itemId, in a nested loop over every pair. An
     * itemId that appears more than once in either list produces repeated events.
     */
    fun reportRecordsStatus(rspRecords: List<AiMaterialVO>, tempList: List<AiMaterialVO>) {
        // Any exception inside the loop is caught and dropped, which ends the scan with no report
        // for the remaining pairs.
        runCatching {
            for (rspAiMaterial in rspRecords) {
                for (tempMaterial in tempList) {

                    if (tempMaterial.itemId != rspAiMaterial.itemId) {
                        continue
                    }

                    // A pair is skipped when either side has no status.
                    val rspStatus = rspAiMaterial.status?.toInt() ?: continue
                    val tempStatus = tempMaterial.status?.toInt() ?: continue
                    // Only items whose local copy is still generating (invisible) are compared.
                    if (!AiResourceHelper.isInvisibleStatus(tempStatus)) {
                        continue
                    }

                    // Both events for a pair share this map.
                    val map = mutableMapOf<String, String>().apply {
                        put("itemId", rspAiMaterial.itemId.orEmpty())
                        put("childType", rspAiMaterial.childType.orEmpty())
                        put("type", rspAiMaterial.type.toString())
                    }
                    when {
                        // The server still processing an item that was invisible locally is
                        // reported as a failed retry and generate, with zero cost.
                        AiResourceHelper.isProcessingStatus(rspStatus) -> {
                            ApmReporter.reportCustomEvent(
                                ApmEventNames.aicreationRetryEvent, map, false, 0, ""
                            )
                            ApmReporter.reportCustomEvent(
                                ApmEventNames.aicreationGenerateEvent, map, false, 0, ""
                            )
                        }

                        // An item that has become main-visible on the server is reported as a
                        // successful retry and generate. Other server statuses send nothing.
                        AiResourceHelper.isMainVisibleStatus(rspStatus) -> {
                            ApmReporter.reportCustomEvent(
                                ApmEventNames.aicreationRetryEvent, map, true, 0, ""
                            )
                            ApmReporter.reportCustomEvent(
                                ApmEventNames.aicreationGenerateEvent, map, true, 0, ""
                            )
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    fun reportDetailSyncSuccess(aiMaterialVO: AiMaterialVO) {
        // isOfficial is "1" only for fingerstyle material that has a score.
        val isFingerstyleStat = if (AiResourceHelper.isFingerstyleWithScore(aiMaterialVO)) "1" else "0"
        // The second argument is empty here, while the other 2001 posts pass a page key.
        StatPoster.postStat2001(
            "ih_ai_detail_sncy_suc", "", mutableMapOf<String, String?>().apply {
                put("isOfficial", isFingerstyleStat)
                put("childType", aiMaterialVO.childType)
                put("music_score_id", aiMaterialVO.itemId)
                put("sourceType", aiMaterialVO.sourceType.orEmpty())
            }
        )
    }

    fun reportTransDetail(aiMaterialVO: AiMaterialVO, source: String) {
        val isFingerstyleStat = if (AiResourceHelper.isFingerstyleWithScore(aiMaterialVO)) "1" else "0"
        // Same fields as the detail sync stat, plus the caller's source, posted under the
        // "ih.ai_detail" key.
        StatPoster.postStat2001(
            "ih_ai_trans_detail", "ih.ai_detail", mutableMapOf<String, String?>().apply {
                put("isOfficial", isFingerstyleStat)
                put("childType", aiMaterialVO.childType)
                put("music_score_id", aiMaterialVO.itemId)
                put("source", source)
                put("sourceType", aiMaterialVO.sourceType.orEmpty())
            }
        )
    }

    fun reportReCreateClick(aiMaterialVO: AiMaterialVO?, aiReCreateScene: AiReCreateScene) {
        // Click stat sent through postStat2101. The scene is sent by its enum name, and childType
        // is null when no material is given.
        StatPoster.postStat2101(
            "ih_home", "ih.music.re_create.clk",
            mutableMapOf<String, String?>().apply {
                put("scene", aiReCreateScene.name)
                put("childType", aiMaterialVO?.childType)
            })
    }
}
