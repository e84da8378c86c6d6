/*
 * Renders one recommended music score as a card (title, prompt, cover, an instrumental marker) and
 * offers three actions: open the creation detail page, reuse the prompt in the Flutter works page,
 * or sync the score to the instrument. Detail and sync both first convert the score to an
 * AiMaterialVO, and an unsupported score shows a toast instead. Sync icons follow two live-data
 * sets in the shared resource view model: ids already on the instrument, and ids currently
 * syncing. Both sets are matched against boundItemId, so bind must run for each item before its
 * state is shown.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.elrinix.xlib.image.wrapper.ImageLoader2
import com.evnofen.aimusic.setCheckDeviceBindLimitListener
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.setSafeClickListener
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.ConnectSource
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.main.AiCreateMode
import com.evnofen.aimusic.main.creation.AiCreationViewModel
import com.evnofen.aimusic.main.creation.AiWorksReuseInfo
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.solo.ai.AiResourceHelper.toMaterialVo
import com.evnofen.aimusic.solo.ai.AiSoloChordMidiViewModel
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import com.evnofen.aimusic.wifi.client.WifiSettingActivity
import app.sync.MusicSyncTracker
import app.tracking.StatPoster
import app.ui.binding.AiRecommendItemBinding

class AiCreationRecommendItemCell(
    val mContext: Context,
    atr: AttributeSet? = null,
) : FrameLayout(mContext, atr) {

    var TAG = AiCreationRecommendItemCell::class.java.simpleName

    /**
     * Inflated with attachToParent true, so the layout is already a child of this cell when
     * construction finishes.
     */
    var binding: AiRecommendItemBinding? =
        AiRecommendItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Both view models come from the owner found through mContext and stay null if none is found;
     * with a null chord view model, the final sync branch does nothing.
     */
    var aiChordMidiViewModel: AiSoloChordMidiViewModel?= findViewModelStoreOwner(mContext)?.let {
        ViewModelProvider(it)[AiSoloChordMidiViewModel::class.java]
    }
    var aiCreationViewModel: AiCreationViewModel?= findViewModelStoreOwner(mContext)?.let {
        ViewModelProvider(it)[AiCreationViewModel::class.java]
    }

    /**
     * Kept so startSyncRotation can skip when it is already running and stopSyncRotation can
     * cancel it.
     */
    var playSyncRotation: ObjectAnimator? = null

    /**
     * Read by applySyncIcon and applySyncingState at callback time, because the observers are
     * registered only once per cell; a null item id becomes an empty string.
     */
    private var boundItemId: String = ""
    /**
     * Stops a rebound cell from stacking another pair of observers on each bind.
     */
    private var syncObserversAdded = false

    fun bind(position: Int, info: MusicScoreVo) {

        if (FeatureFlags.isDebug) {
            binding?.tvDebug?.text = info.musicScoreItemId ?:""
            binding?.tvDebug?.visibility = VISIBLE
        }

        if (info.instrumental) {
            binding?.tvTitle?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, // start
                0, // top
                R.mipmap.icon_absolute_music, // end
                0 // bottom
            )
        } else {
            binding?.tvTitle?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, null, null
            )
        }

        binding?.tvTitle?.text = info.songName ?: ""
        binding?.tvSubTitle?.text = info.prompt ?: ""

        val cover = info.cover
        ImageLoader2.loadImage(cover ?: "").into(binding?.imgCpver)

        // The recommended list is read when the click happens, not when bind runs, and an absent
        // value becomes an empty list.
        binding?.bodyClickLayout?.setDefaultThrottledClickListener {
            reuseMusicScore(info, aiCreationViewModel?.recommendItems?.value ?: arrayListOf())
        }

        boundItemId = info.musicScoreItemId ?: ""
        // On later binds the observers already exist, so the icon and syncing state for the new id
        // are applied directly.
        if (!syncObserversAdded) {
            syncObserversAdded = true
            AiResourceHelper.getResViewModel().itemIdsLiveData.observeInContext(mContext, {
                runOnMain {
                    applySyncIcon()
                }
            })

            AiResourceHelper.getResViewModel().syncedIdsLiveData.observeInContext(mContext, {
                runOnMain {
                    applySyncingState()
                }
            })
        } else {
            applySyncIcon()
            applySyncingState()
        }

        binding?.imgSync?.setSafeClickListener {
            syncMusicScore(info)
        }

        // Posts a click stat, then opens the Flutter works page in offline mode, passing only
        // instrumental and prompt as JSON.
        binding?.tvReUse?.setCheckDeviceBindLimitListener {

            val param = mutableMapOf<String, String>()
            param["source"] = "ai_empty_work"
            param["music_score_id"] = info.musicScoreItemId
            param["childType"] = info.type.toString()

            StatPoster.postStat2101("ih_home", "ih.music.same.clk", param)

            FlutterBootsHelper.openPageWhenEngineReady(
                context,
                page = FlutterPage.AiWorksPage,
                params = mutableMapOf(
                    "mode" to AiCreateMode.offline.mode,
                    "aiWorksReuseInfo" to Gson().toJson(AiWorksReuseInfo().apply {
                        instrumental = info.instrumental
                        prompt = info.prompt
                    }, AiWorksReuseInfo::class.java)
                )
            )
        }
    }

    /**
     * The shared aiMaterials list is replaced before navigation, so the detail page receives the
     * neighbouring items and not only the clicked one.
     */
    fun openCreationDetail(aiMaterialVO: AiMaterialVO, aiMaterialVOs: List<AiMaterialVO>) {
        AiResourceHelper.getResViewModel().also {
            it.aiMaterials.clear()
            it.aiMaterials.addAll(aiMaterialVOs)
        }
        ARouter.getInstance().build("/evnofen/aiCreationDetail")
            .withString("aiMaterialVo", Gson().toJson(aiMaterialVO, AiMaterialVO::class.java))
            .withString("source", "ai_empty_work")
            .navigation()
    }

    /**
     * Unconvertible neighbours are dropped, so five scores with one unsupported give a list of
     * four; an unsupported clicked score shows a toast and nothing opens.
     */
    fun reuseMusicScore(musicScoreVo: MusicScoreVo, musicScoreVos: List<MusicScoreVo>) {
        val aiMaterialVo = AiResourceHelper.toMaterialVo(musicScoreVo)
        if (aiMaterialVo != null) {
            val aiMaterialVos = musicScoreVos.map { AiResourceHelper.toMaterialVo(it) }.filterNotNull().toList()
            openCreationDetail(aiMaterialVo, aiMaterialVos)
        } else {
            AiResourceHelper.showUnsupportedToast()
        }
    }

    /**
     * Checks run in order: tracking, a duplicate check, the connection, the binding state, then
     * checkSync; each failing check ends the flow with its own prompt.
     */
    fun handleClickResSync(
        aiMaterialVO: AiMaterialVO,
    ) {
        // 打点
        MusicSyncTracker.trackSyncClickByType(aiMaterialVO.itemId.orEmpty(), aiMaterialVO.childType, "", "")

        // A null id set counts as not present, so the flow continues.
        if (AiResourceHelper.getResViewModel().itemIdsLiveData.value?.contains(aiMaterialVO.itemId) ?: false) {
            ToastHelper.showShort("琴上已经有这首歌了哦")
            return
        }

        val status = BleController.connectStatusLiveData.value
        // Only an exact true counts as binding; a null value takes the Wi-Fi branch.
        val isBonding = DeviceModel.bindingLive.value == true

        // For example, a connected instrument with binding false opens the Wi-Fi dialog. Only a
        // connected instrument with binding true reaches checkSync.
        when {
            status != ConnectStatusEnum.Connected -> {
                mContext.launchMainFromContext {
                    // The BLE scan dialog opens only when the connect dialog returns true.
                    if (AiResourceHelper.showConnectDialog()) {
                        BleConnectHelper.tryOpenBleScanDialog(
                            mContext,
                            ConnectSource.AILIST,
                        )
                    }
                }
            }

            !isBonding -> {
                mContext.launchMainFromContext {
                    if (AiResourceHelper.showWifiDialog()) {
                        WifiSettingActivity.start()
                    }
                }
            }

            else -> {
                // UI tips stay enabled, and the view model is released in the callback whether or
                // not the sync succeeded.
                aiChordMidiViewModel?.checkSync(
                    mContext,
                    aiMaterialVO,
                    ignoreUiTips = false,
                    source = "ai_empty_work",
                ) { success, _ ->
                    aiChordMidiViewModel?.release()
                    if (success) {
                        mContext.launchMainFromContext {
                        }
                    }
                }
            }
        }
    }

    /**
     * Shares the conversion step with reuseMusicScore; only a convertible score reaches the sync
     * checks.
     */
    fun syncMusicScore(musicScoreVo: MusicScoreVo) {
        val aiMaterialVo = AiResourceHelper.toMaterialVo(musicScoreVo)
        if (aiMaterialVo != null) {
            handleClickResSync(aiMaterialVo)
        } else {
            // 其他类型暂不支持
            AiResourceHelper.showUnsupportedToast()
        }
    }

    private fun applySyncIcon() {
        // A null id set shows the plain sync icon.
        if (AiResourceHelper.getResViewModel().itemIdsLiveData.value?.contains(boundItemId) == true) {
            binding?.imgSync?.setImageResource(R.mipmap.icon_ai_finger_sync_success)
        } else {
            binding?.imgSync?.setImageResource(R.mipmap.icon_ai_finger_sync)
        }
    }

    private fun applySyncingState() {
        // While the id is syncing, the static icon is replaced by the rotating one; otherwise
        // rotation stops and the static icon returns.
        if (AiResourceHelper.getResViewModel().syncedIdsLiveData.value?.contains(boundItemId) == true) {
            startSyncRotation()
            binding?.imgSync?.visibility = GONE
            binding?.imgSyncing?.visibility = VISIBLE
        } else {
            binding?.imgSyncing?.visibility = GONE
            stopSyncRotation()
            binding?.imgSync?.visibility = VISIBLE
        }
    }

    fun startSyncRotation() {
        // Prevents a second animator from replacing one that is still spinning.
        if (playSyncRotation?.isRunning == true) {
            return
        }
        // One full turn every 1000 ms, repeated until stopSyncRotation cancels it.
        playSyncRotation = ObjectAnimator.ofFloat(binding?.imgSyncing, "rotation", 0f, 360f)
        playSyncRotation?.duration = 1000
        playSyncRotation?.repeatCount = ObjectAnimator.INFINITE
        playSyncRotation?.start()
    }

    fun stopSyncRotation() {
        binding?.imgSyncing?.clearAnimation()
        // Reset to 0 so the next spin starts upright after a cancel mid-turn.
        binding?.imgSyncing?.rotation = 0f
        playSyncRotation?.cancel()
        // Clearing the target and the field drops the animator's hold on the view.
        playSyncRotation?.setTarget(null)
        playSyncRotation = null
    }

    /**
     * Restores the default icon and removes the end drawable, and replaces the body and sync click
     * actions with empty ones, so a recycled cell keeps no previous item's handlers.
     */
    fun unbind() {
        binding?.imgSync?.setImageResource(R.mipmap.icon_ai_finger_sync)
        binding?.tvTitle?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null, null, null
        )
        binding?.imgSync?.setDefaultThrottledClickListener {  }
        binding?.bodyClickLayout?.setDefaultThrottledClickListener {  }
    }
}
