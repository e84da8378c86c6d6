/*
 * Renders one row of a list of AI-generated works: it binds an AiMaterialVO into an inflated
 * WorkItemCellBinding and shows a loading, failed, finished or blank layout depending on the
 * item's status code. realBindPreProgress is the entry point. It either polls simulated download
 * progress through successTask and PreProgressTask, or goes straight to realBind. realBind
 * registers observers on the shared resource view model to show or hide the device-sync icon, and
 * bindGeneration makes callbacks from earlier binds of this reused cell do nothing. unbind cancels
 * the animators and both tasks and turns old observers inert.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.evnofen.aimusic.setCheckDeviceBindLimitListener
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setSafeClickListener
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.ConnectSource
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.kex.gone
import com.evnofen.aimusic.kex.visible
import com.evnofen.aimusic.main.creation.AiCreationViewModel
import com.evnofen.aimusic.main.creation.AiSourceMaterialChildTypeEnum
import com.evnofen.aimusic.main.creation.DownloadProgressRegistry
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.main.creation.bean.SourceMaterialStatusEnum
import com.evnofen.aimusic.solo.ai.AiResViewModel
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.solo.ai.AiSoloChordMidiViewModel
import com.evnofen.aimusic.utils.DateTimeUtils
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.utils.launchMainFromView
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import app.ui.binding.WorkItemCellBinding
import logging.Logger
import app.sync.MusicSyncTracker

/**
 * A reusable list cell that can be rebound to different AiMaterialVO items, so every bind resets
 * icon visibility before applying status-specific state.
 */
class LanbeRelMyWorkItemCell(val mContext: Context, atr: AttributeSet? = null) :
    FrameLayout(mContext, atr) {
    var TAG = LanbeRelMyWorkItemCell::class.java.simpleName
    /**
     * Inflated and attached to this FrameLayout during construction.
     */
    var binding: WorkItemCellBinding? = WorkItemCellBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Stays null when no ViewModelStoreOwner can be found from the context.
     */
    var viewModel: LanbeRelViewModel? =
        mContext.findViewModelStoreOwner()?.let { ViewModelProvider(it).get(LanbeRelViewModel::class.java) }
    /**
     * Used only by handleClickResSync, which releases it after each checkSync callback.
     */
    var aiChordMidiViewModel: AiSoloChordMidiViewModel? =
        mContext.findViewModelStoreOwner()?.let { ViewModelProvider(it).get(AiSoloChordMidiViewModel::class.java) }

    /**
     * Runs before the property initializers declared below it (updateTask, successTask,
     * playRotation, bindGeneration), so anything called from here must not touch those properties.
     */
    init {
        initView()
        initListeners()
    }

    /**
     * updateTask drives LoadingStateTask and successTask drives PreProgressTask; both are
     * cancelled in unbind so a recycled cell stops polling for its previous item.
     */
    var updateTask = Task.create()
    var successTask = Task.create()

    fun initView() {

    }

    fun initListeners() {

    }


    /**
     * Hides the progress view, then chooses between progress polling and final rendering; for
     * example, a MAIN_VISIBLE item with a recorded progress of 40 and a simulated progress of 60
     * stays on the progress path, while an item with no registry entry goes straight to realBind.
     */
    fun realBindPreProgress(position: Int, info: AiMaterialVO, adapter: LanbeRelMyWorkAdapter) {
        binding?.progressView?.gone()
        val successPreProgress = DownloadProgressRegistry.statusByItemId[info.itemId]
        //没成功呢.就是没进度呢。可以模拟一个
        val simulatePreProgress =
            if (info.status == SourceMaterialStatusEnum.MAIN_VISIBLE.index) AiCreationViewModel.getEaseProgress(
                info.itemId,
                info.createTime ?: 0L
            ) else 0
        // Any one of these conditions means there is nothing left to simulate, so the registry
        // entry is dropped and polling stops before the normal layout is drawn.
        if (info.status != SourceMaterialStatusEnum.MAIN_VISIBLE.index || successPreProgress == null || successPreProgress >= 100 || simulatePreProgress >= 100) {
            DownloadProgressRegistry.statusByItemId.remove(info.itemId)
            successTask.cancel()
            realBind(position, info, adapter)
        } else {
            //说明在成功里面显示
            val currentRealPreProgress =
                DownloadProgressRegistry.statusByItemId[info.itemId] ?: simulatePreProgress
            if (currentRealPreProgress < simulatePreProgress) {
                DownloadProgressRegistry.statusByItemId[info.itemId ?: ""] =
                    currentRealPreProgress
            }
            // Stops loading-state polling left over from an earlier bind so it cannot overwrite
            // the progress layout.
            updateTask.cancel()
            Logger.d(TAG, "successPreProgress:$successPreProgress")
            // Each PreProgressTask run refreshes the registry value and rebinds once the item's
            // status leaves MAIN_VISIBLE.
            successTask.schedule(1, 20, com.evnofen.aimusic.features.lanbeRel.PreProgressTask(info, this, position, adapter))
        }
    }

    /**
     * Replaces the shared aiMaterials list with the full list, then routes to the detail screen,
     * passing the selected item as Gson JSON under the key aiMaterialVo along with a source
     * string.
     */
    fun jumpToDetail(info: AiMaterialVO, infos: List<AiMaterialVO>) {
        val model = AiResourceHelper.getResViewModel()
        model.aiMaterials.clear()
        model.aiMaterials.addAll(infos)
        val postcard = ARouter.getInstance().build("/evnofen/aiCreationDetail")
        val json = Gson().toJson(info, AiMaterialVO::class.java)
        postcard.withString("aiMaterialVo", json).withString("source", "ai_finge").navigation()
    }

    /**
     * Resets the red dot and the retry, delete, loading and more icons to defaults first, because
     * the cell may still show state from a previous item.
     */
    fun realBind(position: Int, info: AiMaterialVO, adapter: LanbeRelMyWorkAdapter) {
        if (FeatureFlags.isDebugMode) {
            binding?.tvDebug?.text = info.itemId ?: ""
            binding?.tvDebug?.visibility = View.VISIBLE
        }
        binding?.viewRedDot?.visibility = View.VISIBLE
        binding?.imgRetry?.visibility = View.GONE
        binding?.imgDelete?.visibility = View.GONE
        binding?.imgLoading?.visibility = View.GONE
        binding?.imgMore?.visibility = View.VISIBLE
        playRotation?.cancel()
        // The captured generation lets observers registered by earlier binds detect that the cell
        // has moved on and skip their updates.
        val generation = ++bindGeneration
        // Each bind adds another observer. For an item not yet on the device, the sync icon is
        // shown and made clickable, and autoSync is started when the device list is non-empty and
        // below the limit; for example, 3 ids with a limit of 5 triggers it.
        AiResourceHelper.getResViewModel().itemIdsLiveData.observeInContext(mContext) { itemIds ->
            this@LanbeRelMyWorkItemCell.runOnMain {
                if (generation != bindGeneration) return@runOnMain
                if (itemIds.contains(info.itemId)) {
                    binding?.imgSync?.visibility = View.GONE
                } else {
                    binding?.imgSync?.visibility = View.VISIBLE
                    binding?.imgSync?.setSafeClickListener {
                        handleClickResSync(info)
                    }
                    if (itemIds.isNotEmpty() && itemIds.size < DownloadProgressRegistry.syncDeviceLimitCount) {
                        launchMainFromContext(mContext) { AiResourceHelper.getResViewModel().autoSync() }
                    }
                }
            }
        }
        // This observer can only hide the sync icon; it never shows it again.
        AiResourceHelper.getResViewModel().syncedIdsLiveData.observeInContext(mContext) { syncedIds ->
            if (generation == bindGeneration && syncedIds.contains(info.itemId)) {
                binding?.imgSync?.visibility = View.GONE
            }
        }
        //重试点击事件
        binding?.imgRetry?.let { imgRetry ->
            imgRetry.setCheckDeviceBindLimitListener {
                this@LanbeRelMyWorkItemCell.launchMainFromView {
                    retryAndMarkPending(this@LanbeRelMyWorkItemCell, info, adapter, position)
                    Logger.d(TAG, "realBind- binding?.imgRetry -> data:$info")
                }
            }
        }
        // The subtitle joins chordLevel and prompt with a full-width comma, so "A" and "B" give
        // "A，B", and an empty chordLevel gives just the prompt.
        if (info.childType?.contains(AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.type) == true) {
            var name: String = info.c2sMaterialExtendDto?.chordLevel ?: ""
            val prompt = info.c2sMaterialExtendDto?.prompt
            if (prompt != null && prompt.length > 0) {
                name = if (name.length > 0) name + "，" + prompt else prompt
            }
            binding?.tvSubTitle?.text = name
        } else {
            var name: String = info.c2mExtendDto?.chordLevel ?: ""
            val prompt = info.c2mExtendDto?.prompt
            if (prompt != null && prompt.length > 0) {
                name = if (name.length > 0) name + "，" + prompt else prompt
            }
            binding?.tvSubTitle?.text = name
        }
        // When createTime is present, the formatted timestamp replaces the chord/prompt subtitle
        // built above.
        info.createTime?.let {
            binding?.tvSubTitle?.text = DateTimeUtils.formatTimestamp(it)
        }
        // Sets the sync icon from the current synced ids right away, without waiting for the
        // observers to deliver.
        if (AiResViewModel.syncedIdsLiveData?.value?.contains(info.itemId) == true) {
            binding?.imgSync?.visibility = View.GONE
        } else {
            binding?.imgSync?.visibility = View.VISIBLE
        }
        // 在item_ai_list级别进行点击监听：生成中的作品打开进度页，已完成的打开详情页
        binding?.bodyClickLayout?.setSafeClickListener(ItemClickListener(info, this))
        //转谱中
        //转谱失败
        if (info.status == SourceMaterialStatusEnum.INVISIBLE.index) {
            // An INVISIBLE status shows the spinner and starts polling for failure.
            realBindSynthesisLoading(info)
        } else if (info.status in 10..29) {
            // Status codes 10 through 29 all render the failed layout.
            realBindFail(info)
        } else if (info.status == SourceMaterialStatusEnum.MAIN_VISIBLE.index || info.status == SourceMaterialStatusEnum.PASS.index || info.status == SourceMaterialStatusEnum.SHOW.index) {
            binding?.imgLoading?.visibility = View.GONE
            binding?.imgDelete?.visibility = View.GONE
            binding?.imgMore?.visibility = View.VISIBLE
            binding?.imgRetry?.visibility = View.GONE
            // On the finished layout, the red dot appears only for unread items.
            if (info.readStatus) {
                binding?.viewRedDot?.visibility = View.GONE
            } else {
                binding?.viewRedDot?.visibility = View.VISIBLE
            }
            binding?.tvTitle?.text = info.titleEn ?: ""
            handleTitleColor(true, 0, info.itemId)
        } else {
            binding?.imgLoading?.visibility = View.GONE
            binding?.imgDelete?.visibility = View.GONE
            binding?.imgMore?.visibility = View.GONE
            binding?.imgRetry?.visibility = View.GONE
            binding?.viewRedDot?.visibility = View.GONE
            binding?.tvTitle?.text = ""
            handleTitleColor(true, 0, info.itemId)
        }
        // The more and delete listeners are attached for every status, even where their icons were
        // hidden above.
        binding?.imgMore?.setSafeClickListener {
            LanbeRelMoreDialog(mContext, info, null, adapter).show()
        }
        binding?.imgDelete?.setSafeClickListener {
            this@LanbeRelMyWorkItemCell.launchMainFromView {
                deleteLanbeRelItem(this@LanbeRelMyWorkItemCell, info)
            }
        }
    }

    /**
     * With isSelected true the title turns white and the progress view is hidden and stopped;
     * otherwise the progress view is shown and animated with the accent colour. The fail flag is
     * applied last, so it overrides either colour with grey.
     */
    fun handleTitleColor(
        isSelected: Boolean,
        successPreProgress: Int,
        itemId: String?,
        fail: Boolean = false
    ) {
        Logger.d(TAG, "handleTitleColor isSelected:$isSelected itemId:$itemId")
        if (isSelected) {
            binding?.tvTitle?.setTextColor(Color.WHITE)
            binding?.progressView?.gone()
            binding?.progressView?.stopAnimation()
        } else {
            binding?.progressView?.visible()
            binding?.tvTitle?.setTextColor(Color.parseColor("#FF7D6CFF"))
            binding?.progressView?.startAnimation()
        }
        if (fail) {
            binding?.tvTitle?.setTextColor(Color.parseColor("#FF999999"))
        }
    }


    /**
     * Starts the spinner, hides the sync icon and schedules LoadingStateTask on updateTask to
     * watch the item's status.
     */
    fun realBindSynthesisLoading(info: AiMaterialVO) {
        startRotation()
        binding?.imgSync?.visibility = View.GONE
        binding?.imgLoading?.visibility = View.VISIBLE
        binding?.viewRedDot?.visibility = View.GONE
        binding?.tvSubTitle?.text = info.titleEn ?: ""
        binding?.imgMore?.visibility = View.VISIBLE
        updateTask.schedule(1, 200, LoadingStateTask(info, this@LanbeRelMyWorkItemCell))
    }

    /**
     * Checks the status of the AiMaterialVO it was built with on each run. A status in 10..29
     * renders the failure, cancels updateTask and returns Stop; any other status logs and returns
     * Next.
     */
    class LoadingStateTask(
        private val data: AiMaterialVO,
        private val holder: LanbeRelMyWorkItemCell
    ) :
        Task.TaskAction {
        override fun run(): Task.Result {
            if (data.status in 10..29) {
                holder.realBindFail(data)
                holder.updateTask.cancel()
                return Task.Result.Stop
            }
            Logger.d(holder.TAG, "${data.c2mExtendDto}-${data.c2sMaterialExtendDto}")
            return Task.Result.Next
        }

    }

    /**
     * Cancels the spinner and shows the grey failure title; retry stays hidden only for
     * INVISIBLE_BAD_AUDIT_FAIL, while delete is always shown and more is always hidden.
     */
    fun realBindFail(info: AiMaterialVO) {
        playRotation?.cancel()
        binding?.viewRedDot?.visibility = View.GONE
        binding?.tvTitle?.text = "转谱失败..."
        handleTitleColor(true, 0, info.itemId, true)
        binding?.tvSubTitle?.text = info.titleEn ?: ""
        binding?.imgSync?.visibility = View.GONE
        if (info.status == SourceMaterialStatusEnum.INVISIBLE_BAD_AUDIT_FAIL.index) {
            binding?.imgRetry?.visibility = View.GONE
        } else {
            binding?.imgRetry?.visibility = View.VISIBLE
        }
        binding?.imgDelete?.visibility = View.VISIBLE
        binding?.imgMore?.visibility = View.GONE
    }

    /**
     * Checks in order: already on the device shows a toast; not connected may open the BLE scan
     * dialog; connected but not bound runs resSyncWifiCheck; otherwise checkSync runs and autoSync
     * follows a successful result.
     */
    fun handleClickResSync(info: AiMaterialVO) {
        MusicSyncTracker.trackSyncClickByType(info.itemId ?: "", info.childType, "my_trans", "ai_finge")
        var itemIds = AiResourceHelper.getResViewModel().itemIdsLiveData.value
        if (itemIds != null && itemIds.contains(info.itemId)) {
            ToastHelper.showShort("琴上已经有这首歌了哦")
            return
        }
        // Both states are read once, synchronously, at click time; later changes do not re-run
        // this check.
        val linkState = BleController.connectStatusLiveData.value
        val isBinding = DeviceModel.bindingLive.value == true
        //如果当前没进行设备识别，那么识别设备
        if (linkState != ConnectStatusEnum.Connected) {
            launchMainFromContext(mContext) {
                if (AiResourceHelper.showConnectDialog()) {
                    BleConnectHelper.tryOpenBleScanDialog(mContext, ConnectSource.AILIST)
                }
            }
            return
        } else if (!isBinding) {
            launchMainFromContext(mContext) {
                resSyncWifiCheck()
            }
            return
        } else {
            // Binding is confirmed; proceed with synchronization
            //开始执行
            aiChordMidiViewModel?.checkSync(mContext, info, false, "ai_finge") { bindSuccess, _ ->
                aiChordMidiViewModel?.release()
                if (bindSuccess) {
                    launchMainFromContext(mContext) {
                        AiResourceHelper.getResViewModel().autoSync()
                    }
                }
            }
        }
    }

    /**
     * Runs for a bind that is showing simulated progress, holding the item, cell, position and
     * adapter needed to rebind.
     */
    class PreProgressTask(
        private val data: AiMaterialVO,
        private val holder: LanbeRelMyWorkItemCell,
        private val position: Int,
        private val adapter: LanbeRelMyWorkAdapter
    ) :
        Runnable {
        override fun run() {

            // Once the status is no longer MAIN_VISIBLE, polling stops and the normal layout is
            // drawn.
            if (data.status != SourceMaterialStatusEnum.MAIN_VISIBLE.index) {
                holder.successTask.cancel()
                holder.realBind(position, data, adapter)
            }
            // The eased progress is recomputed from createTime on every run, so the registry value
            // follows elapsed time rather than a step count.
            DownloadProgressRegistry.statusByItemId[data.itemId ?: ""] = AiCreationViewModel.getEaseProgress(data.itemId, data.createTime ?: 0L)
        }
    }

    /**
     * Cancels any previous spinner before creating a new one, so at most one rotation animator
     * drives imgLoading.
     */
    fun startRotation() {
        playRotation?.cancel()
        playRotation = ObjectAnimator.ofFloat(binding?.imgLoading, "rotation", 0f, 360f)
        playRotation?.duration = 1000            //动画的持续时间，执行一次的时间
        playRotation?.repeatCount = ValueAnimator.INFINITE       //表示动画的重复次数
        playRotation?.start()                    //开始动画
    }

    /**
     * Cancelled by realBind, realBindFail and unbind so the spinner never outlives the loading
     * state.
     */
    var playRotation: ObjectAnimator? = null

    // Identifies the latest bind; observers from earlier binds do nothing.
    private var bindGeneration = 0

    var playSyncRotation: ObjectAnimator? = null

    /**
     * Returns early while an animation is running, so repeated calls do not stack animators on
     * imgSyncing.
     */
    fun startSyncRotation() {
        if (playSyncRotation?.isRunning == true) {
            return
        }
        playSyncRotation = ObjectAnimator.ofFloat(binding?.imgSyncing, "rotation", 0f, 360f)
        playSyncRotation?.duration = 1000            //动画的持续时间，执行一次的时间
        playSyncRotation?.repeatCount = ValueAnimator.INFINITE       //表示动画的重复次数
        playSyncRotation?.start()                    //开始动画
    }

    /**
     * Resets the rotation to 0, cancels and detaches the animator, and clears the field so the
     * next startSyncRotation builds a fresh one.
     */
    fun stopSyncRotation() {
        binding?.imgSyncing?.clearAnimation()
        binding?.imgSyncing?.rotation = 0f
        playSyncRotation?.cancel()
        playSyncRotation?.setTarget(null)
        playSyncRotation = null
    }

    /**
     * Replaces the sync click handler with a no-op and bumps the generation so observers from the
     * last bind become inert. It then cancels the spinner and both polling tasks.
     */
    fun unbind() {
        binding?.imgSync?.setSafeClickListener { }
        bindGeneration++
        playRotation?.cancel()
        updateTask.cancel()
        binding?.viewRedDot?.visibility = View.GONE
        successTask.cancel()
    }

}
