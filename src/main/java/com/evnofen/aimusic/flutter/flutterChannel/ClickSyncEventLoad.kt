/*
 * Looks up the song's first music score, converts it to a material and asks the solo AI view model
 * to check sync. A loading indicator appears only if this takes over 500 ms.
 */
package com.evnofen.aimusic.flutter.flutterChannel

import android.app.Activity
import com.evnofen.aimusic.base.ActivityUtils
import com.evnofen.aimusic.base.SoloViewModelLocator
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import app.homemusic.HomeMusicService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun CoroutineScope.clickSyncEventLoad(
    songId: String,
    activity: Activity,
    source:String,

    ) {
    //超过500ms才显示提示
    var dialogJob = launch {
        delay(500)
        ActivityUtils.showHostLoading(activity, "")
    }
    // A null or empty query result, or a failed conversion, skips the sync check entirely.
    HomeMusicService.queryMusicScoreByIds(listOf(songId))?.musicScores?.firstOrNull()
        ?.let { musicScoreVo ->
            AiResourceHelper.toMaterialVo(musicScoreVo)?.let {
                val model = SoloViewModelLocator.getSoloAiViewModel()
                if (model != null) {
                    // When the check reports back, the view model is fetched again and released.
                    model.checkSync(activity, it, false,source) { ble, wifi ->
                        SoloViewModelLocator.getSoloAiViewModel()?.release()

                    }
                } else {
                    EvnofenCommonChannel.channelTag
                }
            }
        }
    ActivityUtils.dismissHostLoading(activity)
    // Cancelling stops the delayed loading indicator from appearing if the lookup finished within
    // 500 ms.
    dialogJob.cancel()


}
