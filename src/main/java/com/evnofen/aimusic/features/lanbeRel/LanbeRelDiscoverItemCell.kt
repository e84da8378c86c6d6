/*
 * Renders one row of a discover list, either a stored music score or a search result, and turns
 * taps into navigation, device sync or a regeneration request. Both bind methods fill the title
 * rows, store the bound ids and attach click handlers. Those handlers pass each item through
 * AiResourceHelper.toMaterialVo before opening the detail page or starting a sync. Long-lived
 * observers on the shared resource view model call refreshSyncIcon and refreshSyncingState, which
 * read whichever ids are bound at that moment. This lets a recycled cell follow the row it
 * currently shows.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import lanberel.api.LanbeRelApi
import app.homemusic.HomeMusicService
import app.sync.MusicSyncTracker
import app.ui.binding.DiscoverItemCellBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ActivityUtils
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.setSafeClickListener
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.ConnectSource
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.features.lanbeRel.service.bean.AIFingerstyleTaskReq
import com.evnofen.aimusic.features.lanbeRel.service.bean.SearchMusicScoreVO
import com.evnofen.aimusic.features.components.CommonCheckBoxConfirmDialog
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.setCheckDeviceBindLimitListener
import com.evnofen.aimusic.solo.ai.AiReCreateScene
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.solo.ai.AiSoloChordMidiViewModel
import com.evnofen.aimusic.solo.stat.AiStatLogHelper
import com.evnofen.aimusic.utils.DateTimeUtils
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.utils.launchMainFromView
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import com.evnofen.aimusic.wifi.client.WifiSettingActivity
import events.ReCreateStartedEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Takes the construction context as mContext and uses it to find the view model owner, host
 * dialogs and coroutine scopes.
 */
open class LanbeRelDiscoverItemCell constructor(val mContext: Context, atr: AttributeSet? = null) :
    FrameLayout(mContext,atr) {

    var binding: DiscoverItemCellBinding? = null
    var aiChordMidiViewModel: AiSoloChordMidiViewModel? =  null
    var lanbeRelViewModel: LanbeRelViewModel? =  null
    var playSyncRotation: ObjectAnimator? = null
    var TAG: String = javaClass.simpleName
    /**
     * Id checked against the device's itemIdsLiveData to pick the sync icon; both bind methods set
     * it.
     */
    private var boundItemId: String? = null
    /**
     * Id checked against syncedIdsLiveData for the spinning state; search binding sets it to null,
     * so search rows never show the spinner.
     */
    private var boundSyncItemId: String? = null
    /**
     * Guards ensure each live data gets at most one observer per cell, however often the cell is
     * rebound.
     */
    private var itemIdsObserved = false
    private var syncingObserved = false

    init {
        binding = DiscoverItemCellBinding.inflate(LayoutInflater.from(context), this, true)
        // Both view models come from the nearest ViewModelStoreOwner of the context; with no owner
        // they stay null and every call on them is skipped.
        aiChordMidiViewModel = mContext.findViewModelStoreOwner()?.let { ViewModelProvider(it)[AiSoloChordMidiViewModel::class.java] }
        lanbeRelViewModel = mContext.findViewModelStoreOwner()?.let { ViewModelProvider(it)[LanbeRelViewModel::class.java] }
        initViews()
        initListeners()
    }

    fun initViews() {


    }

    fun initListeners() {
    }

    /**
     * Binds a stored score; position and adapter are unused here.
     */
    fun bindMusicScore(position: Int, info:MusicScoreVo, adapter: LanbeRelAdapter) {
        if (FeatureFlags.isNewCreation){
            binding?.tvDebug?.text = info.musicScoreItemId ?:""
            binding?.tvDebug?.visibility = View.VISIBLE
        }
        if (info.instrumental) {
            binding?.tvTitle?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_absolute_music, 0)
        } else {
            // Clears the icon explicitly so a recycled cell does not keep the instrumental marker
            // from an earlier item.
            binding?.tvTitle?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }
        binding?.tvTitle?.text = info.songName ?: ""
        binding?.tvSubTitle?.text = info.artist ?: ""
        binding?.bodyClickLayout?.setDefaultThrottledClickListener {
            // Reads the list when tapped, not when bound, so the detail page gets the current list
            // as its siblings.
            val curGroup = lanbeRelViewModel?.musicScoreList?.value ?: arrayListOf()
            handleMusicScoreClick(info, curGroup)
        }

        // Both ids are set before the refresh calls below, which read them.
        boundItemId = info.musicScoreItemId
        boundSyncItemId = info.musicScoreItemId
        // The observer ignores the emitted value and rereads the fields, so after a rebind it
        // reports the new item without re-registering.
        if (!itemIdsObserved) {
            itemIdsObserved = true
            AiResourceHelper.getResViewModel().itemIdsLiveData.observeInContext(mContext) { _ ->
                runOnMain { refreshSyncIcon() }
            }
        }
        // Refreshes at once so the icon is right without waiting for the next emission.
        refreshSyncIcon()

        if (!syncingObserved) {
            syncingObserved = true
            AiResourceHelper.getResViewModel().syncedIdsLiveData.observeInContext(mContext) { _ ->
                runOnMain { refreshSyncingState() }
            }
        }
        refreshSyncingState()

        binding?.imgSync?.setSafeClickListener {
            handleResSyncMusicScore(info)
        }

        // Regenerate flow runs in order: report the tap, confirm, report the re-create, submit,
        // then toast and post an event only when the server result is true.
        binding?.imgMakeSame?.setCheckDeviceBindLimitListener {
            launchMainFromView {
                AiStatLogHelper.reportMusicScore(info)

                // The dialog suspends until answered; only the first element of the returned pair,
                // the confirm flag, is used.
                val isOK = CommonCheckBoxConfirmDialog.showConfirmDialog(
                    mContext, "再次生成", "使用原始音频生成一首新的转谱？",
                    "开始生成", "取消", "", false, null, null, "(AI生成)"
                ).first
                if (!isOK) return@launchMainFromView

                AiStatLogHelper.reportReCreateClick(
                    AiResourceHelper.toMaterialVo(info),
                    AiReCreateScene.find
                )

                val resp = submit(info)
                // A null response and a false result both end the flow silently.
                if (resp != true) return@launchMainFromView
                ToastHelper.showShort("您的转谱作品已开始创作")
                EventBus.getDefault().post(ReCreateStartedEvent("", true))
            }
        }

    }

    /**
     * Binds a search result. Only the id is known here; the full score is fetched when the row or
     * sync icon is tapped.
     */
    fun bindSearchMusicScore(position: Int, info:SearchMusicScoreVO, adapter: LanbeRelAdapter) {
        if (FeatureFlags.isNewCreation){
            binding?.tvDebug?.text = info.id ?:""
            binding?.tvDebug?.visibility = View.VISIBLE
        }
        binding?.tvTitle?.text = info.songName  ?: ""
        // Strips brackets from the text form of singerName, so a list printing as [A, B] shows as
        // A, B.
        binding?.tvSubTitle?.text = info.singerName?.toString()?.replace("[","")?.replace("]","")  ?: ""
        binding?.bodyClickLayout?.setDefaultThrottledClickListener {
            handleSearchItemClick(info)
        }
        boundItemId = info.id
        boundSyncItemId = null
        // Only the item-ids observer is registered; the syncing observer exists only if this cell
        // was once bound as a music score.
        if (!itemIdsObserved) {
            itemIdsObserved = true
            AiResourceHelper.getResViewModel().itemIdsLiveData.observeInContext(mContext) { _ ->
                runOnMain { refreshSyncIcon() }
            }
        }
        refreshSyncIcon()
        refreshSyncingState()
        binding?.imgSync?.setDefaultThrottledClickListener {
            handleSearchResSyncClick(info)
        }
    }

    /**
     * Replaces the shared aiMaterials list before navigating, so the detail page reads this group
     * instead of the previous one; the tapped item itself travels as JSON.
     */
    fun openCreationDetail(aiMaterialVO: AiMaterialVO, aiMaterialVOs: MutableList<AiMaterialVO>) {
        AiResourceHelper.getResViewModel().also {
            it.aiMaterials.clear()
            it.aiMaterials.addAll(aiMaterialVOs)
        }
        ARouter.getInstance().build("/evnofen/aiCreationDetail")
            .withString("aiMaterialVo", Gson().toJson(aiMaterialVO, AiMaterialVO::class.java))
            .withString("source", "ai_finge")
            .navigation()
    }
    fun handleMusicScoreClick(musicScoreVo: MusicScoreVo, musicScoreVos: List<MusicScoreVo>) {
        val voMaterial = AiResourceHelper.toMaterialVo(musicScoreVo)
        if (voMaterial != null) {
            // Siblings that cannot be converted are dropped instead of blocking the navigation.
            openCreationDetail(voMaterial, musicScoreVos.mapNotNull { AiResourceHelper.toMaterialVo(it) }.toMutableList())
        } else {
            AiResourceHelper.showUnsupportedToast()
        }
    }

    /**
     * Fetches the full score by id, then opens the detail page with an empty sibling list.
     */
    fun handleSearchItemClick(searchMusicScoreVO: SearchMusicScoreVO) {
        mContext.launchMainFromContext {
            // Loading only appears when the query takes longer than 500 ms
            val loadingDialog = launch {
                delay(500)
                ActivityUtils.showHostLoading(mContext,"")
            }
            // A null id is sent as an empty string instead of skipping the query.
            val resp = HomeMusicService.queryMusicScoreByIds(mutableListOf(searchMusicScoreVO.id ?: ""))
            val musicScoreVo = resp?.musicScores?.firstOrNull()
            // When the query returns no score, nothing opens and no message is shown; the loading
            // is still dismissed below.
            if (musicScoreVo != null) {
                val voMaterial = AiResourceHelper.toMaterialVo(musicScoreVo)
                if (voMaterial != null) {
                    openCreationDetail(voMaterial, mutableListOf())
                } else {
                    AiResourceHelper.showUnsupportedToast()
                }
            }
            ActivityUtils.dismissHostLoading(mContext)
            // Cancelling the delayed job prevents the loading from appearing later when the query
            // finished within 500 ms.
            loadingDialog.cancel()
        }
    }

    /**
     * Checks run in a fixed order and each failure returns early: already on the device, BLE
     * connected, device bound, then the actual sync.
     */
    fun handleResSyncClick(aiMaterialVO: AiMaterialVO) {
        MusicSyncTracker.trackSyncClickByType(aiMaterialVO.itemId?:"", aiMaterialVO.childType,"find","ai_finge")

        // An absent list counts as not on the device, so the check passes.
        val list = AiResourceHelper.getResViewModel().itemIdsLiveData.value
        if (list != null && list.contains(aiMaterialVO.itemId)) {
            ToastHelper.showShort("琴上已经有这首歌了哦")
            return
        }

        val lastConnectState = BleController.connectStatusLiveData.value
        val isBind = DeviceModel.bindingLive.value

        // Any state other than Connected, including null, offers the connect dialog and opens the
        // BLE scan only on confirm.
        if (lastConnectState != ConnectStatusEnum.Connected) {
            mContext.launchMainFromContext {
                val confirm = AiResourceHelper.showConnectDialog()
                if (confirm) BleConnectHelper.tryOpenBleScanDialog(mContext,ConnectSource.AILIST)
            }
            return
        }

        // A null binding value is treated as unbound and leads to the Wi-Fi settings prompt.
        if (isBind != true) {
            mContext.launchMainFromContext {
                val confirm = AiResourceHelper.showWifiDialog()
                if (confirm) WifiSettingActivity.start()
            }
            return
        }

        // The view model is released in the callback whatever the outcome; the success branch
        // launches an empty block.
        aiChordMidiViewModel?.checkSync(mContext, aiMaterialVO, false, source = "ai_finge") { isSuccess, _ ->
            aiChordMidiViewModel?.release()
            if (isSuccess) {
                mContext.launchMainFromContext { }
            }
        }
    }

    /**
     * Converts the score and syncs it, or shows the unsupported toast when conversion yields null.
     */
    fun handleResSyncMusicScore(musicScoreVo: MusicScoreVo) {
        val vo = AiResourceHelper.toMaterialVo(musicScoreVo)
        if (vo != null) {
            handleResSyncClick(vo)
        } else {
            AiResourceHelper.showUnsupportedToast()
        }
    }

    /**
     * Same fetch-then-act flow as handleSearchItemClick, but the fetched score goes to the sync
     * checks instead of the detail page.
     */
    fun handleSearchResSyncClick(searchMusicScoreVO: SearchMusicScoreVO) {
      mContext.launchMainFromContext {
          // Loading only appears when the query takes longer than 500 ms
          val dialog = launch {
              delay(500)
              ActivityUtils.showHostLoading(mContext,"")
          }
          val resp = HomeMusicService.queryMusicScoreByIds(mutableListOf(searchMusicScoreVO.id ?: ""))
          val musicScoreVo = resp?.musicScores?.firstOrNull()
          if (musicScoreVo != null) {
              val vo = AiResourceHelper.toMaterialVo(musicScoreVo)
              if (vo != null) {
                  handleResSyncClick(vo)
              } else {
                  AiResourceHelper.showUnsupportedToast()
              }
          }
          ActivityUtils.dismissHostLoading(mContext)
          dialog.cancel()
      }
    }

    /**
     * Builds a regen request from the score's source audio and metadata and returns the server's
     * result flag, or null when there is no response.
     */
    private suspend fun submit(info: MusicScoreVo): Boolean? {
        val req = AIFingerstyleTaskReq().apply {
            this.operatorType = "regen"
            this.sourceMp3OssId = info.samplesMp3OssId
            this.sourceMp3Md5 = info.samplesMp3Md5
            this.songName = info.songName

            this.pageSource = "afs"
            this.sourceType = info.sourceType
            this.userTime = DateTimeUtils.currentDateTime()
        }

        val resp = LanbeRelApi.fetchAIFingerstyleTask(req)
        return resp?.result
    }

    /**
     * Resets the sync icon and title drawable and replaces both click handlers with no-ops; the
     * bound ids and observers stay in place.
     */
    fun unbind(){
            binding?.imgSync?.setImageResource(R.mipmap.icon_ai_finger_sync)
            binding?.tvTitle?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            binding?.imgSync?.setDefaultThrottledClickListener {  }
            binding?.bodyClickLayout?.setDefaultThrottledClickListener {  }

    }

    private fun refreshSyncIcon() {
        // While the live data holds no value, the icon keeps whatever it last showed.
        val list = AiResourceHelper.getResViewModel().itemIdsLiveData.value ?: return
        if (list.contains(boundItemId)) {
            binding?.imgSync?.setImageResource(R.mipmap.icon_ai_finger_sync_success)
        } else {
            binding?.imgSync?.setImageResource(R.mipmap.icon_ai_finger_sync)
        }
    }

    /**
     * When the id is in syncedIdsLiveData, a spinning indicator replaces the sync icon; otherwise
     * the sync icon returns and any rotation stops.
     */
    private fun refreshSyncingState() {
        val syncedSet = AiResourceHelper.getResViewModel().syncedIdsLiveData.value ?: return
        val isSyncing = boundSyncItemId != null && syncedSet.contains(boundSyncItemId)
        if (isSyncing) {
            startSyncRotation()
            binding?.imgSync?.visibility = GONE
            binding?.imgSyncing?.visibility = VISIBLE
        } else {
            binding?.imgSyncing?.visibility = GONE
            stopSyncRotation()
            binding?.imgSync?.visibility = VISIBLE
        }
    }

    /**
     * Repeated calls while a rotation is running return early, so repeated emissions never stack
     * animators; each turn is 0 to 360 degrees in 1000 ms, repeated without end.
     */
    fun startSyncRotation() {
        if (playSyncRotation?.isRunning == true) {
            return
        }
        playSyncRotation = ObjectAnimator.ofFloat(binding?.imgSyncing, "rotation", 0f, 360f)
        playSyncRotation?.duration = 1000
        playSyncRotation?.repeatCount = ValueAnimator.INFINITE
        playSyncRotation?.start()
    }

    /**
     * Cancels the animator, detaches it from the view and resets the rotation to 0, so a later
     * start begins from an upright icon.
     */
    fun stopSyncRotation() {
        binding?.imgSyncing?.clearAnimation()
        binding?.imgSyncing?.rotation = 0f
        playSyncRotation?.cancel()
        playSyncRotation?.setTarget(null)
        playSyncRotation = null
    }
}
