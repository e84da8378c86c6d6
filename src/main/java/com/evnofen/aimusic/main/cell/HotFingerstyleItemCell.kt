/*
 * A list cell that shows one hot score's song name and artist and offers two tap targets. A tap on
 * the whole cell posts statistics, runs the caller's callback and opens the AI creation detail
 * screen, handing it the current hot-score list converted to materials. A tap on the sync area
 * converts the score and, if it is not yet on the instrument, checks the Bluetooth connection and
 * device binding before asking the chord MIDI view model to sync it. The sync icon follows the
 * shared resource view model's item-id LiveData. That LiveData is observed once, and each bind
 * only swaps the id it compares against.
 */
package com.evnofen.aimusic.main.cell

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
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
import com.evnofen.aimusic.main.NewMainTabViewModel
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.solo.ai.AiSoloChordMidiViewModel
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import app.sync.MusicSyncTracker
import app.tracking.StatPoster
import app.ui.binding.HotSingingCellBinding

class HotFingerstyleItemCell  @JvmOverloads constructor(
    private val context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    lateinit var binding: HotSingingCellBinding
    private var onItemClick: ((MusicScoreVo) -> Unit)? = null
    /**
     * Read by the observer at each update, so a recycled cell compares against the item it
     * currently shows, not the first one bound.
     */
    private var boundItemId: String? = null
    /**
     * Stops a reused cell from adding another observer on every bind.
     */
    private var itemIdsObserved = false

    /**
     * Stays null when the context has no ViewModelStoreOwner.
     */
    var aiChordMidiViewModel: AiSoloChordMidiViewModel? = null

    init {
        binding = HotSingingCellBinding.inflate(LayoutInflater.from(context), this, true)
        // Taken from the owner found through the context, so cells under the same owner share one
        // view model instance.
        val owner = context.findViewModelStoreOwner()
        aiChordMidiViewModel = owner?.let {
            ViewModelProvider(it).get(AiSoloChordMidiViewModel::class.java)
        }
        initViews()
    }

    fun initViews() {}

    fun bind(item: MusicScoreVo, position: Int, onItemClick: (MusicScoreVo) -> Unit) {
        this.onItemClick = onItemClick


        binding.songNameTv.text = item.songName
        binding.singerTv.text = item.artist

        // Statistics are posted first, then the callback runs, then navigation. If no owner or no
        // score list is found, an empty list is passed on.
        setDefaultThrottledClickListener {
            val statMap = mutableMapOf<String, String>()

            statMap["song_name"] = item.songName ?: ""
            statMap["music_score_id"] = item.musicScoreItemId ?: ""
            StatPoster.postStat2101("ih_home", "ih.home.hot_finger.clk", statMap)

            onItemClick.invoke(item)
            val hotScores = context.findViewModelStoreOwner()?.let {
                ViewModelProvider(it).get(NewMainTabViewModel::class.java)
            }?.scores?.value
            openAiCreationFromScore(item, hotScores ?: emptyList())
        }

        binding.rtSyncState.setSafeClickListener {
            handleScoreClick(item)
        }

        //判断资源是否在琴内
        boundItemId = item.musicScoreItemId
        val itemIdsLiveData = AiResourceHelper.getResViewModel().itemIdsLiveData
        // Set at once from the current value because the observer is only registered on the first
        // bind. A null value counts as not present.
        binding.ivSyncState.isSelected = true == itemIdsLiveData.value?.contains(boundItemId)
        if (!itemIdsObserved) {
            itemIdsObserved = true
            itemIdsLiveData.observeInContext(context){
                // An item without an id looks up null, which only matches if the set holds null.
                if (it.contains(boundItemId)){
                    binding.ivSyncState.isSelected = true
                }else{
                    binding.ivSyncState.isSelected = false
                }
            }
        }

        println("Debug: HotSingingItemCell bind - ${item.songName} by ${item.artist}")
    }

    /**
     * 跳转到AI创作详情页面
     * @param aiMaterialVO 当前选中的AI素材数据
     * @param aiMaterialVOs AI素材列表
     */
    fun navigateToAiCreationDetail(
        aiMaterialVO: AiMaterialVO,
        aiMaterialVOs: List<AiMaterialVO>
    ) {
        val resViewModel = AiResourceHelper.getResViewModel()
        // The shared list is cleared before filling, so it holds only the list from this call.
        resViewModel.aiMaterials.clear()
        resViewModel.aiMaterials.addAll(aiMaterialVOs)
        // The selected material travels as a JSON string.
        ARouter.getInstance().build("/evnofen/aiCreationDetail")
            .withString("aiMaterialVo", Gson().toJson(aiMaterialVO, AiMaterialVO::class.java))
            .withString("source", "home ").navigation()
    }

    fun openAiCreationFromScore(scoreVo: MusicScoreVo, scoreList: List<MusicScoreVo>) {
        val aiMaterialVO = AiResourceHelper.toMaterialVo(scoreVo)
        if (aiMaterialVO != null) {
            // Scores that cannot be converted are dropped. For example, five scores with one
            // unsupported give four materials.
            val aiList = scoreList.map { AiResourceHelper.toMaterialVo(it) }.filterNotNull().toMutableList()
            navigateToAiCreationDetail(aiMaterialVO, aiList)
        } else {
            AiResourceHelper.showUnsupportedToast()
        }
    }

    /**
     * Runs tracking, then the already-present check, connection check, binding check and sync, in
     * that order. Each failed check returns early.
     */
    fun handleClickResSync(aiMaterialVO: AiMaterialVO) {
        MusicSyncTracker.trackSyncClickByType(
            aiMaterialVO.itemId ?: "", aiMaterialVO.childType, "hot_finger_sync", "home"
        )
        // Uses only the current LiveData value. A null set means the sync goes ahead.
        if (true == AiResourceHelper.getResViewModel().itemIdsLiveData.value?.contains(aiMaterialVO.itemId)) {
            ToastHelper.showShort("琴上已经有这首歌了哦")
            return
        }
        val status = BleController.connectStatusLiveData.value
        val connected = DeviceModel.bindingLive.value
        // Anything other than Connected shows the connect dialog on the main thread, and opens the
        // scan dialog only when that dialog returns true.
        if (status != ConnectStatusEnum.Connected) {
            context?.launchMainFromContext {
                if (AiResourceHelper.showConnectDialog()) {
                    BleConnectHelper.tryOpenBleScanDialog(context, ConnectSource.AILIST)
                }
            }
            return
        }
        // A null binding value counts as not bound and leads to the Wi-Fi setting prompt.
        if (connected != true) {
            context?.launchMainFromContext {
                if (AiResourceHelper.showWifiDialog()) {
                    ARouter.getInstance().build("/evnofen/ble_scan/wifi_setting").navigation(context)
                }
            }
            return
        }

        // This does nothing when no ViewModelStoreOwner was found at init.
        aiChordMidiViewModel?.checkSync(
            context = context!!,
            material = aiMaterialVO,
            ignoreUiTips = false,
            source = "home",
            callback = { success, syntonyInfo ->
                if (success) {
                    context?.launchMainFromContext {
                        //同步成功
                    }
                }
            }
        )

    }

    /**
     * Handles the sync-area tap. Scores that cannot become a material only get the unsupported
     * toast.
     */
    fun handleScoreClick(scoreVo: MusicScoreVo) {
        val aiMaterialVO = AiResourceHelper.toMaterialVo(scoreVo)
        if (aiMaterialVO != null) {
            handleClickResSync(aiMaterialVO)
        } else {
            AiResourceHelper.showUnsupportedToast()
        }
    }

}
