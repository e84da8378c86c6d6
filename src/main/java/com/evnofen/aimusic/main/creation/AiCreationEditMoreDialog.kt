/*
 * Shows a bottom sheet of actions for one AI-created music item from a list: rename, regenerate,
 * view info, delete, download and share the mp3, and sync to the instrument. onCreate wires each
 * button, and most of them run suspend work through scopeLaunchSupervisor. Two view models are
 * fetched from the context's ViewModelStoreOwner and shared with other screens that use the same
 * owner. The dialog registers on EventBus in onCreate and unregisters in onDetachedFromWindow, and
 * any SubmitAiWorkEvent closes it, including the one handleReUse posts after a successful
 * regeneration. A looping rotation animator on the downloading icon is restarted on create and on
 * attach, and torn down on detach.
 */
package com.evnofen.aimusic.main.creation

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.setCheckDeviceBindLimitListener
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.ConnectSource
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.features.lanbeRel.LanbeRelReNameDialog
import com.evnofen.aimusic.features.components.CommonBottomDialog
import com.evnofen.aimusic.features.components.CommonCheckBoxConfirmDialog
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.main.creation.bean.Chord2MusicTaskReq
import com.evnofen.aimusic.main.creation.bean.Chord2SongTaskReq
import com.evnofen.aimusic.main.creation.bean.Prompt2SongTaskReq
import com.evnofen.aimusic.main.creation.bean.T2MatOperatorTypeEnum
import com.evnofen.aimusic.solo.ai.AiReCreateScene
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.solo.ai.AiSoloChordMidiViewModel
import com.evnofen.aimusic.solo.stat.AiStatLogHelper
import com.evnofen.aimusic.utils.DateTimeUtils
import com.evnofen.aimusic.utils.OpenAlbumHelper
import com.evnofen.aimusic.utils.dismissSafely
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.scopeLaunchSupervisor
import com.evnofen.aimusic.utils.unregisterSafely
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import com.evnofen.aimusic.wifi.client.WifiSettingActivity
import app.ui.binding.EditMoreDialogBinding
import app.ui.sheet.SlideBottomDialog
import events.SubmitAiWorkEvent
import kotlinx.coroutines.Job
import logging.Logger
import com.evnofen.aimusic.base.NetworkUtils
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.sync.MusicSyncTracker

/**
 * Rename writes the new title straight into the passed info object, then refreshes the whole
 * adapter so the list row shows it.
 */
class AiCreationEditMoreDialog(
    val mContext: Context,
    val info: AiMaterialVO,
    val adapter: AiCreationAdapter
) : SlideBottomDialog(mContext) {
    private lateinit var binding: EditMoreDialogBinding
    /**
     * Stays null when no ViewModelStoreOwner is found for the context. Every call through it is
     * then skipped, and the regenerate check counts as "cannot generate".
     */
    var viewModel: AiCreationViewModel? = null
        private set
    var chordViewModel: AiSoloChordMidiViewModel? = null
        private set
    val TAG = "AiCreationEditMoreDialo"
    /**
     * Holds only the latest download coroutine, and each click overwrites it; dismiss cancels it.
     */
    var job: Job? = null
    private var rotateAnimator: ObjectAnimator? = null
    /**
     * Set at the start of a download and cleared on the cached-file, offline and post-download
     * paths, so a second click returns early while a download is running.
     */
    var downloading = false


    /**
     * Also clears the animator's target so it no longer references the view. Calling it when no
     * animator exists is a no-op apart from clearAnimation.
     */
    fun stopRotateAnimation() {
        binding.imgDownloading.clearAnimation()
        rotateAnimator?.cancel()
        rotateAnimator?.setTarget(null)
        rotateAnimator = null
    }

    /**
     * Cancels the download coroutine before the dialog goes away; the other coroutines launched
     * here are not tracked by job.
     */
    override fun dismiss() {
        job?.cancel()
        super.dismiss()
    }

    /**
     * Because startRotateAnimation stops any existing animator first, the calls in onCreate and
     * here leave a single animator running.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startRotateAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().registerSafely(this)
        // ViewModelProvider returns the existing instance held in the owner's store, so deletions
        // and generation limits are seen by the screen that owns the list.
        viewModel = findViewModelStoreOwner(mContext)?.let { ViewModelProvider(it).get(AiCreationViewModel::class.java) }
        chordViewModel = findViewModelStoreOwner(mContext)?.let { ViewModelProvider(it).get(AiSoloChordMidiViewModel::class.java) }
        binding = EditMoreDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A null English title shows as empty text.
        binding.songInfoTv.setText(info.titleEn ?: "")
        startRotateAnimation()
        //重命名
        binding.btnReName.setDefaultThrottledClickListener {
            // The sheet closes first, and the rename dialog opens on its own.
            dismissSafely()
            LanbeRelReNameDialog(mContext, info, null) { _, it ->
                info.titleEn = it
                adapter.notifyDataSetChanged()
            }.show()
        }
        //重新生成
        binding.btnReUse.setCheckDeviceBindLimitListener {
          // canGenerateMore is checked inside the coroutine. When viewModel is null the comparison
          // is false, and the toast shows "null" in place of the limit.
          scopeLaunchSupervisor(mContext) {
              if (viewModel?.canGenerateMore() == true){
                  handleReUse()
              }else{
                  ToastHelper.showShort("AI创作任务同时生成条数已达上限（${viewModel?.maxGenCount ?: "null"}条），请稍后重试。")
              }
          }
        }
        //音乐信息
        binding.btnMusicInfo.setDefaultThrottledClickListener {
            showMusicInfo(info)
        }
        binding.deletedBtn.setDefaultThrottledClickListener {
            scopeLaunchSupervisor(mContext
            ) {
                // True when the instrument's item-id list already contains this item. It is passed
                // to the confirm dialog together with the item id.
                val canSync = AiResourceHelper.getResViewModel().itemIdsLiveData.value?.contains(info.itemId ?: "") == true
                val pair = CommonCheckBoxConfirmDialog.showConfirmDialog(
                    mContext, "是否确认删除？",
                    "此操作不可撤销，是否继续？",
                    "删除",
                    "取消",
                    "同时在琴上删除该作品",
                    canSync,
                    CommonCheckBoxConfirmDialog.aiCreationTag,
                    info.itemId
                )
                // pair.first is the confirm choice and pair.second is the checkbox choice used
                // below.
                if (!pair.first) return@scopeLaunchSupervisor
                // A null itemId is sent as an empty string.
                val resp = AiCreationService.deleteItem(info.itemId ?: "")
                if (resp?.result == true) {
                    // Stops playback when the deleted item is the one being played, before it is
                    // removed from the view model.
                    if (info.itemId.equals(PlaybackTracker.currentUrl)) {
                        PlaybackTracker.stopIfSameUrl()
                    }
                    viewModel?.delete(info.itemId ?: "")
                    // Only when the box was ticked and itemId is non-null, a delete request typed
                    // by the item's resource type is sent to the instrument.
                    if (pair.second) {
                        info.itemId?.let {
                            val req = AiResourceHelper.buildDeleteResReq(AiResourceHelper.getResType(info))
                            req.itemIds = mutableListOf(it)
                            SendDataInChunksHelper.sendRequest(req)
                        }
                    }
                    // Closes only on a successful delete; a failed response leaves the sheet open.
                    dismissSafely()
                }
            }
        }
        if (info.mp3OssId.isNullOrEmpty()) {
            binding.btnDownload.visibility = View.GONE
        } else {
            binding.btnDownload.visibility = View.GONE
            // The click handler is attached only when the item has an mp3 id.
            binding.btnDownload.setDefaultThrottledClickListener {
                job = scopeLaunchSupervisor(mContext) {
                    // The guard is read inside the coroutine, so overlapping clicks return at once
                    // until downloading is cleared.
                    if (downloading) return@scopeLaunchSupervisor
                    downloading = true
                    // Uses the same path builder as the download target. An existing non-empty
                    // file skips the network, and a zero-length file counts as absent.
                    val downloadedPath = File(AudioFileManager.buildFilePath(info.titleEn ?: "", info.itemId ?: "", "mp3"))
                    if (downloadedPath.exists() && downloadedPath.length() > 0) {
                        val cachePath = downloadedPath.absolutePath
                        downloading = false
                        // On Android Q and above the file is copied into the shared album folder,
                        // and the toast appears only if the copy returns a path. Below Q it is
                        // announced and passed to MediaScannerConnection so media apps can index
                        // it.
                        if (OpenAlbumHelper.isAndroidQOrAbove) {
                            val convertPath = OpenAlbumHelper.copyToAlbum(cachePath, "evnofen/music/")
                            if (convertPath != null) {
                                ToastHelper.showShort("已保存至：内部存储" + cachePath.substring(cachePath.indexOf("/evnofen")))
                            }
                        } else {
                            ToastHelper.showShort(
                                "已保存至：内部存储" + cachePath.substring(
                                    cachePath.indexOf("/changya")
                                )
                            )
                            MediaScannerConnection.scanFile(AppManager.getContext(), arrayOf(File(cachePath).absolutePath),
                                null
                            ) { _, _ ->
                                Logger.info(TAG, "scanFile success")
                            }
                        }
                        // After saving, the cached file is also offered for sharing.
                        AudioFileManager.shareFile(mContext, downloadedPath)
                        return@scopeLaunchSupervisor
                    }
                    // Connectivity is checked only after a cache miss, so cached files still save
                    // and share while offline.
                    if (!NetworkUtils.isConnected()) {
                        downloading = false
                        ToastHelper.showShort(mContext.resources.getString(R.string.base_network_error))
                        return@scopeLaunchSupervisor
                    }

                    // The static icon is swapped for the spinning one during the download.
                    binding.imgDownload.visibility = View.GONE
                    binding.imgDownloading.visibility = View.VISIBLE
                    // Returns a pair of success flag and local path; the path is handled whenever
                    // it is non-null, whatever the flag says.
                    val result = AudioFileManager.downloadAudio(
                        info.titleEn ?: "",
                        info.itemId ?: "",
                        info.mp3OssId ?: ""
                    )
                    val success = result.first
                    val path = result.second
                    // The flag and icons are reset before any result is reported.
                    downloading = false
                    binding.imgDownload.visibility = View.VISIBLE
                    binding.imgDownloading.visibility = View.GONE
                    if (!success) {
                        ToastHelper.showShort("网络异常，下载失败")
                    }
                    path?.let {
                        if (OpenAlbumHelper.isAndroidQOrAbove) {
                            val convertPath = OpenAlbumHelper.copyToAlbum(it, "evnofen/music/")
                            if (convertPath != null) {
                                ToastHelper.showShort("已保存至：内部存储" + it.substring(it.indexOf("/evnofen")))
                            }
                        } else {
                            ToastHelper.showShort("已保存至：内部存储" + it.substring(it.indexOf("/changya")))
                            MediaScannerConnection.scanFile(AppManager.getContext(), arrayOf(File(path).absolutePath), null
                            ) { _, _ ->
                                Logger.info(TAG, "scanFile success")
                            }
                        }
                    }
                    // Sharing re-checks the built path rather than the returned one, and shares
                    // only when that file exists and is non-empty.
                    val filePath = File(AudioFileManager.buildFilePath(info.titleEn ?: "", info.itemId ?: "", "mp3"))
                    if (filePath.exists() && filePath.length() > 0) {
                        AudioFileManager.shareFile(mContext, filePath)
                    }
                }

            }
        }
        // Refreshes the sync label whenever the instrument's item list changes. The direct call
        // below covers the value that is already present.
        AiResourceHelper.getResViewModel().itemIdsLiveData.observeInContext(mContext, Observer {
            updateStatus()
        })
        updateStatus()
        binding.btnSync.setDefaultThrottledClickListener {
            // Tracked before any check, so every click is counted, even ones that end at the toast
            // below.
            MusicSyncTracker.trackSyncClickByType(info.itemId ?: "", info.childType, "", "")
            // An item already on the instrument stops here with a toast.
            if (AiResourceHelper.getResViewModel().itemIdsLiveData.value?.contains(info.itemId) == true) {
                ToastHelper.showShort("琴上已经有这首歌了哦")
                return@setDefaultThrottledClickListener
            }
            val bleState = BleController.connectStatusLiveData.value
            val isBind = DeviceModel.bindingLive.value == true
            // Connection is checked before binding. If not connected, the scan dialog opens only
            // when showConnectDialog returns true. If connected but not bound, Wi-Fi settings open
            // only when showWifiDialog returns true.
            if (bleState != ConnectStatusEnum.Connected) {
                scopeLaunchSupervisor(mContext) {
                    if (AiResourceHelper.showConnectDialog()) {
                        BleConnectHelper.tryOpenBleScanDialog(mContext, ConnectSource.AILIST)
                    }
                }
                return@setDefaultThrottledClickListener
            }
            if (!isBind) {
                scopeLaunchSupervisor(mContext) {
                    if (AiResourceHelper.showWifiDialog()) {
                        WifiSettingActivity.start()
                    }
                }
                return@setDefaultThrottledClickListener
            }
                // Reached only when connected and bound. The callback releases the chord view
                // model, and on success closes the sheet from a coroutine.
                chordViewModel?.checkSync(mContext, info, false, "") {success, _ ->
                    chordViewModel?.release()
                    if (success) {
                        scopeLaunchSupervisor(mContext
                        ) {
                            dismiss()
                        }
                    }
            }
        }
    }

    /**
     * Stops the animator so it drops its view, releases the chord view
     * model and undoes the EventBus registration made in onCreate.
     */
    override fun onDetachedFromWindow() {
        // The animator is stopped before the window detaches. release also runs in the checkSync
        // callback, so it may run twice.
        stopRotateAnimation()
        super.onDetachedFromWindow()
        chordViewModel?.release()
        EventBus.getDefault().unregisterSafely(this)
    }

    /**
     * Runs on the main thread because dismissing touches UI; any SubmitAiWorkEvent, whatever its
     * item id, closes this sheet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubmitAiWorkSuccess(op: SubmitAiWorkEvent) {
        dismissSafely()
    }


    /**
     * Only ever sets the synced label and never resets it, so the text stays once the item has
     * appeared on the instrument.
     */
    private fun updateStatus() {
        scopeLaunchSupervisor(mContext) {
            val canSync = AiResourceHelper.getResViewModel().itemIdsLiveData.value?.contains(info.itemId) == true
            if (canSync) {
                binding.tvConnect.text = "已同步到乐器"
            }
        }
    }

    /**
     * The whole item is serialized with Gson into "originJson" with source "list". The top
     * activity hosts the Flutter page, and the sheet closes right after the request.
     */
    private fun showMusicInfo(info: AiMaterialVO) {
        FlutterBootsHelper.openPageWhenEngineReady(AppManager.getTopActivity(), FlutterPage.aiMusicInfoAlertPage, mutableMapOf(
            "originJson" to Gson().toJson(info, AiMaterialVO::class.java)
            , "source" to "list"))
        dismissSafely()
    }

    /**
     * Reports the panel stat, then suspends on a confirm dialog. On confirm it builds one request
     * type chosen by childType. Each successful branch announces the first new item id, and the
     * final dismissSafely closes the sheet even when the request fails.
     */
    private suspend fun handleReUse() {
        AiStatLogHelper.reportRegenPanel(info)
        val res = CommonBottomDialog.showConfirmDialog(mContext, "\u518d\u6b21\u751f\u6210",
            "\u4f7f\u7528\u539f\u59cb\u97f3\u4e50\u518d\u6b21\u521b\u4f5c\uff1f\uff08\u82e5\u4e3a\u81ea\u52a8\u751f\u6210\u6b4c\u8bcd\u7684\u6b4c\u66f2\u4f5c\u54c1\uff0c\u6b4c\u8bcd\u5c06\u91cd\u65b0\u81ea\u52a8\u751f\u6210\uff09",
                "\u5f00\u59cb\u751f\u6210", "\u53d6\u6d88", confirmStrTips = "(AI\u751f\u6210)")
        // 确定重新创作
        if (!res) return
        // The re-create stat is reported only after the user confirms.
        AiStatLogHelper.reportReCreateClick(info, AiReCreateScene.my_works)
        // Chord-to-material copies lyrics, chord, key, bpm and lyric options from
        // c2sMaterialExtendDto; a missing extend leaves those fields null.
        if (info.childType == AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.type) {
            val req = Chord2SongTaskReq().apply {
                this.operatorType = T2MatOperatorTypeEnum.REGEN.type
                this.prompt = AiResourceHelper.getPrompt(info)
                this.lyrics = info.c2sMaterialExtendDto?.userLyrics
                this.userChord = info.c2sMaterialExtendDto?.userChord
                this.key = info.c2sMaterialExtendDto?.userKey
                this.bpm = info.c2sMaterialExtendDto?.userBpm
                this.userTime = DateTimeUtils.currentDateTime()
                this.pageSource = "AiCreationEditMoreDialog"
                this.chordLevel = AiResourceHelper.getChordLevel(info)
                this.lyricsOption = info.c2sMaterialExtendDto?.lyricsOption
                this.genLyricType = info.c2sMaterialExtendDto?.genLyricType
            }
            val resp = AiCreationService.chord2Song(req)
            if (resp?.result == true) {
                resp.itemIds?.firstOrNull()?.let { newItemId ->
                    notifyCreationStarted(newItemId)
                }
                // 弹窗消失
                dismissSafely()
            }

        } else if (info.childType == AiSourceMaterialChildTypeEnum.CHORD_TO_MUSIC.type) {
            // Chord-to-music uses c2mExtendDto and carries no lyrics.
            val req = Chord2MusicTaskReq().apply {
                this.operatorType = T2MatOperatorTypeEnum.REGEN.type
                this.prompt = AiResourceHelper.getPrompt(info)
                this.userChord = info.c2mExtendDto?.userChord
                this.key = info.c2mExtendDto?.userKey
                this.bpm = info.c2mExtendDto?.userBpm
                this.userTime = DateTimeUtils.currentDateTime()
                this.pageSource = "AiCreationEditMoreDialog"
                this.chordLevel = AiResourceHelper.getChordLevel(info)
            }
            val resp = AiCreationService.chord2Music(req)
            if (resp?.result == true) {
                resp.itemIds?.firstOrNull()?.let { newItemId ->
                    notifyCreationStarted(newItemId)
                }
                // 弹窗消失
                dismissSafely()
            }

        } else if (info.childType == AiSourceMaterialChildTypeEnum.promptToSong.type || info.childType == AiSourceMaterialChildTypeEnum.promptToMusic.type) {
            // promptToSong and promptToMusic share one request type. instrumental is true only for
            // promptToMusic, for example false for a promptToSong item.
            val req = Prompt2SongTaskReq().apply {
                this.operatorType = T2MatOperatorTypeEnum.REGEN.type
                this.prompt = info.p2SExtend?.prompt
                this.userTime = DateTimeUtils.currentDateTime()
                this.instrumental = info.childType == AiSourceMaterialChildTypeEnum.promptToMusic.type
                this.model = info.p2SExtend?.modelShowName
                this.pageSource = "AiCreationEditMoreDialog"
            }
            val resp = AiCreationService.prompt2Song(req)
            if (resp?.result == true) {
                resp.itemIds?.firstOrNull()?.let { newItemId ->
                    notifyCreationStarted(newItemId)
                }
                // 弹窗消失
                dismissSafely()
            }

        } else {
            // An unrecognized childType closes the sheet without sending anything.
            dismissSafely()
            return
        }
        dismissSafely()
    }

    /**
     * The posted event is also received by this dialog's own subscriber, which dismisses it.
     */
    fun notifyCreationStarted(itemdId: String) {
        EventBus.getDefault().post(SubmitAiWorkEvent(itemdId, true))
        showStartedToast()
    }

    fun showStartedToast() {
        ToastHelper.showShort("您的音乐作品已开始创作")
    }

    /**
     * Spins the icon one full turn (0 to 360 degrees) every 1000 ms, that is 0.36 degrees per ms,
     * looping until stopped. It needs binding to be inflated first.
     */
    fun startRotateAnimation() {
        stopRotateAnimation()
        // 设置旋转角度范围
        rotateAnimator = ObjectAnimator.ofFloat(binding.imgDownloading, "rotation", 0f, 360f)
        // 设置动画时长
        rotateAnimator?.duration = 1000
        // 设置无限循环
        rotateAnimator?.repeatCount = ValueAnimator.INFINITE
        // 启动旋转动画
        rotateAnimator?.start()
    }
}
