/*
 * Logs a record-button click, checks record permission and then opens the record page with the
 * current material, timeline offset, closest chord index and chord status. The startRecord
 * extension ignores its view model receiver and runs an AiChordRecordEntry built from the
 * activity. All values come from the activity's aiMaterialVO, simplePlayViewModel and viewModel.
 * After navigation and a short pause, triggerModelClick(false) is called unless the chord state is
 * CHORD_ENTER or CHORD_START.
 */
package com.evnofen.aimusic.solo.ai

import app.tracking.StatPoster
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.features.videoRecord.AiPlayRecordWatermarkActivity
import com.evnofen.aimusic.features.videoRecord.VideoRecordPermHelper
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import kotlinx.coroutines.delay

/** Opens the record page of the detail's material (the detail's record button). */
internal suspend fun AiChordMidiBaseViewModel.startRecord(activity: AiChordMidiBaseActivity) {
    AiChordRecordEntry(activity).run()
}

internal class AiChordRecordEntry(private val activity: AiChordMidiBaseActivity) {

    suspend fun run() {
        // The stat is posted before the permission check, so it is sent even when recording is
        // refused; missing material fields become empty strings.
        StatPoster.postStat2101(
            "ih_home", "ih.detail.record.clk", mapOf(
                Pair(
                    "source",
                    "ai_detail"
                ),
                Pair(
                    "music_score_id",
                    activity.aiMaterialVO?.itemId ?: ""
                ),
                Pair(
                    "childType",
                    activity.aiMaterialVO?.childType ?: ""
                ),
                "sync" to
                        "1"
            )
        )
        // Checks against the top activity when AppManager reports one, falling back to this
        // activity.
        val permit = VideoRecordPermHelper.checkPermRecord(AppManager.getTopActivity() ?: activity)
        // Without permission the method ends here, with no navigation and no chord-state handling.
        if (!permit) {
            return
        }
        // With no aiMaterialVO the aiMaterialVo extra is null and the string extras fall back to
        // empty strings. The status falls back to the CHORD_IDLE type when no view model or state
        // exists.
        ARouter.getInstance().build("/evnofen/aiCreationDetailRecord")
            .withString("aiMaterialVo", activity.aiMaterialVO?.let { Gson().toJson(it, AiMaterialVO::class.java) })
            .withString("key_music_name", activity.aiMaterialVO?.titleEn ?: "")
            .withString("music_score_id", activity.aiMaterialVO?.itemId ?: "")
            .withString(
                "source",
                "ai_detail"
            )
            .withString("childType", activity.aiMaterialVO?.childType ?: "")
            .withLong(AiPlayRecordWatermarkActivity.timelineOffsetKey, activity.simplePlayViewModel.timelineOffset.toLong())
            .withInt(AiPlayRecordWatermarkActivity.chordIndexKey, activity.simplePlayViewModel.findClosestChordIndex(activity.simplePlayViewModel.timelineOffset.toInt()))
            .withInt(AiPlayRecordWatermarkActivity.getStatusKey(), activity.viewModel?.chordStateLiveData?.value?.type ?: AiChordStatusEnum.CHORD_IDLE.type)
            .navigation()
        // Waits 100 ms after navigation is requested before the chord state is read below.
        delay(100)
        if (activity.viewModel?.chordStateLiveData?.value == AiChordStatusEnum.CHORD_ENTER ||
            activity.viewModel?.chordStateLiveData?.value == AiChordStatusEnum.CHORD_START) {
            return
        } else {
            activity.triggerModelClick(false)
        }
    }
}
