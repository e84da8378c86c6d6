/*
 * A bottom-sheet dialog for one AI material item that opens a feedback or report page and can sync
 * the item to the instrument. Whether the item is already synced comes from the shared resource
 * view model's item-id list, which is watched so the sync label can change. Sync runs through
 * ordered checks: already synced, Bluetooth connected, Wi-Fi bound, and only then the chord view
 * model's checkSync, which closes the dialog on success.
 */
package com.evnofen.aimusic.solo.ai

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.sync.MusicSyncTracker
import app.ui.binding.MoreSettingDialogBinding
import app.ui.sheet.SlideBottomDialog
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.ConnectSource
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.main.creation.bean.FeedbackBizType
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import com.evnofen.aimusic.wifi.client.WifiSettingActivity

/**
 * Tag: AiChordMoreSettingDialog
 *  更多设置弹窗<p>
 *
 */
class AiChordMoreSettingDialog(val aiMaterialVO: AiMaterialVO, var mContext: Context) : SlideBottomDialog(mContext) {
    private lateinit var binding: MoreSettingDialogBinding
    /**
     * Fetched from AiResourceHelper on every access rather than stored, so each use reads the
     * current shared instance.
     */
    private val aiResViewModel: AiResViewModel
        get() = AiResourceHelper.getResViewModel()
    /**
     * Stays null until onCreate runs, and also when no ViewModelStoreOwner can be found from
     * mContext; in that case the final sync step does nothing.
     */
    var viewModel: AiChordMidiBaseViewModel? = null
        private set

    private fun updateStatus() {
        launchMainFromContext(mContext) {
            aiResViewModel.itemIdsLiveData.value?.let {
                // The label is only ever set to synced here and never reset, so once shown it
                // stays for the life of this dialog.
                if (it.contains(aiMaterialVO.itemId)) {
                    //已同步过，显示已同步
                    binding.tvConnect.text = "已同步到乐器"
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MoreSettingDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Obtained from the owner's ViewModelProvider, so dialogs under the same owner get the
        // same AiSoloChordMidiViewModel instance.
        viewModel = findViewModelStoreOwner(mContext)?.let {
            ViewModelProvider(it)[AiSoloChordMidiViewModel::class.java]
        }

        binding.musicScoreFeedback.setDefaultThrottledClickListener {
            dismiss()

            // A null itemId is sent as an empty string; any non-zero musicScoreVoType selects the
            // music-score biz type, and 0 selects the AI-material one.
            FlutterBootsHelper.openPageWhenEngineReady(
                mContext,
                FlutterPage.musicScoreFeedback,
                mapOf(
                    "itemId" to (aiMaterialVO.itemId ?: ""),
                    "bizType" to if (aiMaterialVO.musicScoreVoType != 0) FeedbackBizType.MUSIC_SCORE.type else FeedbackBizType.AI_MATERIAL.type
                )
            )
        }

        binding.musicReport.setDefaultThrottledClickListener {
            dismiss()

            FlutterBootsHelper.openPageWhenEngineReady(
                mContext,
                FlutterPage.reportPage,
                mapOf(
                    "itemId" to (aiMaterialVO.itemId ?: ""),
                    "bizType" to if (aiMaterialVO.musicScoreVoType != 0) FeedbackBizType.MUSIC_SCORE_REPORT.type else FeedbackBizType.AI_MATERIAL_REPORT.type
                )
            )
        }

        aiResViewModel.itemIdsLiveData.observeInContext(mContext) {
            updateStatus()
        }
        // Called once directly as well, so the label matches ids already present when the dialog
        // is created.
        updateStatus()

        //同步歌曲
        binding.llSyncSong.setDefaultThrottledClickListener {
            MusicSyncTracker.trackSyncClickByType(
                itemId = aiMaterialVO.itemId.orEmpty(),
                childType = aiMaterialVO.childType,
                scene = "",
                source = ""
            )
            //1 已经有了
            aiResViewModel.itemIdsLiveData.value?.let {
                // If the item is already present, only a toast is shown and none of the connection
                // checks run.
                if (it.contains(aiMaterialVO.itemId)) {
                    ToastHelper.showShort("琴上已经有这首歌了哦")
                    return@setDefaultThrottledClickListener
                }
            }

            //2 判断蓝牙
            val bleConnectStatus = BleController.connectStatusLiveData.value
            val wifiBinding = DeviceModel.bindingLive.value == true

            // Bluetooth is checked before Wi-Fi, so with no connection the Wi-Fi binding is not
            // looked at; the dialog stays open either way.
            if (bleConnectStatus != ConnectStatusEnum.Connected) {
                launchMainFromContext(mContext) {
                    if (AiResourceHelper.showConnectDialog()) {
                        BleConnectHelper.tryOpenBleScanDialog(mContext, ConnectSource.AILIST)
                    }
                }
                return@setDefaultThrottledClickListener
            }
            //3 弹出WIFI配网
            if (!wifiBinding) {
                launchMainFromContext(mContext) {
                    if (AiResourceHelper.showWifiDialog()) {
                        WifiSettingActivity.start()
                    }
                }
                return@setDefaultThrottledClickListener
            }
            //4 准备去同步
            viewModel?.checkSync(mContext, aiMaterialVO, false, "") { success, message ->
                if (success) {
                    launchMainFromContext(mContext) {
                        this@AiChordMoreSettingDialog.dismiss()
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        //清除已同步标识
        aiResViewModel.clearSyncedIds()
    }
}
