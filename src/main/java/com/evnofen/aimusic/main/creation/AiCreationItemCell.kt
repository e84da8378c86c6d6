/*
 * Renders one AI-created music item as a list row and keeps it up to date. A generating item shows
 * a polled progress percentage, a failed one offers retry and delete, and a finished one offers
 * sync to the instrument, more options and a detail page. bind decides whether to first animate
 * the progress of an item that has just finished, then hands off to realBind, which sets every
 * view and listener for the item's status. Progress is shared between cells through
 * DownloadProgressRegistry, keyed by item id, so the value written by realBind's poll is the one
 * bind later animates from. Detaching stops both tasks and both spinners and marks the cell for a
 * rebind, which onAttachedToWindow replays with the last bind arguments.
 */
package com.evnofen.aimusic.main.creation

import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import app.sync.MusicSyncTracker
import app.ui.binding.AiCreationItemCellBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.elrinix.xlib.image.wrapper.ImageLoader2
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.setSafeClickListener
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.ConnectSource
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.features.components.CommonCheckBoxConfirmDialog
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.main.creation.bean.SourceMaterialStatusEnum
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.solo.ai.AiSoloChordMidiViewModel
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.utils.launch
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import com.evnofen.aimusic.wifi.client.WifiSettingActivity
import logging.Logger
import json.JsonUtils

/**
 * List row view that inflates its own binding and gets its view models from the view model store
 * owner found through the given context.
 */
class AiCreationItemCell(
    val mContext: Context,
    attrs: AttributeSet? = null
) : FrameLayout(mContext, attrs) {
    var TAG: String = AiCreationItemCell::class.java.simpleName
    /**
     * Inflated in init and attached to this FrameLayout; every view access below goes through it.
     */
    var binding: AiCreationItemCellBinding? = null
    /**
     * Stays null when no view model store owner can be found from the context, so every use is
     * null-safe.
     */
    var viewmodel: AiCreationViewModel? = null
    var aiChordMidiViewModel: AiSoloChordMidiViewModel? = null
    /**
     * Spinner on imgLoading for status 0; startRotation and stopRotation keep at most one alive.
     */
    var rotation: ObjectAnimator? = null
    /**
     * Spinner on imgSyncing while the item is in the synced ids; startPlaySyncRotation will not
     * start a second one.
     */
    var playSyncRotation: ObjectAnimator? = null
    /**
     * Item shown by the latest realBind; the observers compare against it by identity, and
     * onAttachedToWindow reads its status.
     */
    var mInfo: AiMaterialVO? = null
    /**
     * Periodic poll of generation progress for status-0 items, started in realBind.
     */
    var updateTask: Task
    /**
     * Periodic step animation that pushes a just-finished item's progress up to 100 before
     * realBind runs.
     */
    var successTask: Task
    /**
     * Replays the most recent bind call with the same arguments after the view is re-attached.
     */
    private var rebindAction: (() -> Unit)? = null
    /**
     * Set on detach and cleared on attach or by a new bind, so a bind that arrives while detached
     * is not followed by a second one on attach.
     */
    private var rebindOnAttach = false

    init {
        binding = AiCreationItemCellBinding.inflate(LayoutInflater.from(context), this, true)
        // Both view models come from the same owner; if none is found, both stay null.
        findViewModelStoreOwner(mContext)?.let {
            viewmodel = ViewModelProvider(it)[AiCreationViewModel::class.java]
        }
        findViewModelStoreOwner(mContext)?.let {
            aiChordMidiViewModel = ViewModelProvider(it)[AiSoloChordMidiViewModel::class.java]
        }
        // initView and initPlaceholder only touch views, so they can run before the two tasks are
        // created.
        initView()
        initPlaceholder()
        updateTask = Task.create()
        successTask = Task.create()
    }

    /**
     * Entry point from the adapter. A MAIN_VISIBLE item whose registry progress is below 100 gets
     * the finishing animation first; in every other case realBind runs at once.
     */
    fun bind(
        position: Int,
        info: AiMaterialVO,
        adapter: AiCreationAdapter,
        showWaterMark: Boolean,
    ) {
        // Captured before anything else so a later re-attach can redo exactly this bind.
        rebindAction = { bind(position, info, adapter, showWaterMark) }
        rebindOnAttach = false
        // Hidden until updateTitleColor(false, …) shows it again for an item that is still
        // generating or finishing.
        binding?.progressView?.makeGone()
        val successPreProgress = DownloadProgressRegistry.progressByItemId[info.itemId]
        // Only a MAIN_VISIBLE item gets a computed progress; all other statuses use 0, which the
        // immediate-bind branch below never reads.
        val curProgress =
            if (info.status == SourceMaterialStatusEnum.MAIN_VISIBLE.index) {
                AiCreationViewModel.getProgress(
                    info.itemId, info.createTime ?: 0L,
                    info.childType ?: AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.type,
                    info.p2SExtend?.modelShowName ?: ""
                )
            } else {
                0
            }
        // Immediate path: the item is not MAIN_VISIBLE, nothing was recorded for it, or the finish
        // animation already reached 100. Removing the entry lets a later generation of the same id
        // start fresh.
        if (info.status != SourceMaterialStatusEnum.MAIN_VISIBLE.index || successPreProgress == null || successPreProgress >= 100) {

            DownloadProgressRegistry.progressByItemId.remove(info.itemId)
            // Stops a finish animation still running from an earlier bind of this cell, so it
            // cannot later call realBind with stale arguments.
            successTask.cancel()

            realBind(position, info, adapter, showWaterMark)
        } else {
            // On this branch the registry already holds a value below 100, so successProgress is
            // that recorded value.
            val recordedProgress = DownloadProgressRegistry.progressByItemId[info.itemId]
            val successProgress = recordedProgress ?: curProgress
            if (successProgress < curProgress) {
                DownloadProgressRegistry.progressByItemId[info.itemId ?: ""] = successProgress
            }
            // The status-0 poll must not keep overwriting the registry while the finish animation
            // writes to it.
            updateTask.cancel()

            Logger.debug(TAG, "successPreProgress:$successPreProgress")
            // 逐步把进度推进到100后再完整刷新
            successTask.schedule(1, 20, object : Task.TaskAction {
                // Each run adds 2 and clamps to 100; the run after the value reaches 100 calls
                // realBind. For example, a poll that stopped at 98 gives 98→100, then a full
                // rebind. Starting at 95 gives 97, 99, 100 (101 clamped), then the rebind.
                override fun run(): Task.Result {
                    val storedProgress = DownloadProgressRegistry.progressByItemId[info.itemId]
                    // 50 is the starting point if the entry has vanished, for example after
                    // another bind removed it.
                    var stepProgress = storedProgress ?: 50

                    if (stepProgress < 100) {
                        stepProgress += 2
                        if (stepProgress > 100) {
                            stepProgress = 100
                        }
                        DownloadProgressRegistry.progressByItemId[info.itemId ?: ""] =
                            stepProgress
                        binding?.tvTitle?.text = "生成中...($stepProgress%)"
                        updateTitleColor(false, stepProgress)
                        Logger.debug(TAG, "successPreProgress2:$stepProgress")
                        return Task.Result.Next
                    } else {
                        Logger.debug(TAG, "successPreProgress3:$stepProgress")
                        realBind(position, info, adapter, showWaterMark)
                        return Task.Result.Stop
                    }
                }
            })
        }

    }

    /**
     * isSelected=true shows the finished look: white text with the progress view hidden and
     * stopped. false shows the progress view animating with purple text. fail then overrides the
     * text color with grey.
     */
    fun updateTitleColor(isSelected: Boolean, progress: Int, fail: Boolean = false) {
        Logger.debug(TAG, "handleTitleColor isSelected:$isSelected")
        if (isSelected) {
            binding?.tvTitle?.setTextColor(Color.WHITE)
            binding?.progressView?.makeGone()
            binding?.progressView?.stopAnimation()
        } else {
            binding?.progressView?.makeVisible()
            binding?.tvTitle?.setTextColor(Color.parseColor("#FF7D6CFF"))
            binding?.progressView?.startAnimation()
        }

        if (fail) {
            binding?.tvTitle?.setTextColor(Color.parseColor("#FF999999"))
        }

    }

    fun initPlaceholder() {


    }

    /**
     * Placeholder click handler so delete clicks before the first realBind do nothing; realBind
     * replaces it.
     */
    fun initView() {
        binding?.imgDel?.setDefaultThrottledClickListener {}
    }

    /**
     * Sets every view, listener and observer for the item's status. The status-0 poll started here
     * writes the registry that bind later reads.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun realBind(
        position: Int,
        info: AiMaterialVO,
        adapter: AiCreationAdapter,
        showWaterMark: Boolean,
    ) {
        if (FeatureFlags.isDebug()) {
            binding?.tvDebug?.text = info.itemId ?: ""
            binding?.tvDebug?.visibility = View.VISIBLE
        }
        // Must be set before the observers below run, since they ignore updates unless mInfo is
        // this exact object.
        mInfo = info

        // A cell reused for another item must stop polling the previous one; status 0 starts a new
        // poll further down.
        updateTask.cancel()
        // The watermark hint is shown again only for finished statuses when showWaterMark is set.
        binding?.tvAiTips?.makeGone()

        val isShowAbsolute = AiResourceHelper.isSupportedInstrumentType(info)
        if (isShowAbsolute) {
            binding?.tvTitle?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.mipmap.icon_absolute_music,
                0
            )
        } else {
            binding?.tvTitle?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }
        // Joins the chord level and prompt with a full-width comma. For example, "A" and "B" give
        // "A，B"; an empty chord level gives just the prompt; an empty result hides the subtitle.
        var subTitle = ""
        val chordInfo = AiResourceHelper.getChordLevel(info).apply {
            subTitle = this
        }
        val metaBuilder = AiResourceHelper.getPrompt(info)
        if (chordInfo.isNotEmpty()) {
            subTitle += "，$metaBuilder"
        } else {
            subTitle = metaBuilder
        }
        binding?.tvSubTitle?.text = subTitle
        binding?.tvSubTitle?.visibility = if (subTitle.isEmpty()) View.GONE else View.VISIBLE
        // Sync checks run in order: is the item already on the instrument, is BLE connected, is
        // the device in playback mode. The first failed check shows its toast or dialog and stops
        // there.
        binding?.imgSync?.setSafeClickListener {
            MusicSyncTracker.trackSyncClickByType(
                itemId = info.itemId ?: "",
                childType = info.childType,
                scene = "works_list",
                source = "ai_create"
            )
            val itemList =
                AiResourceHelper.getResViewModel().itemIdsLiveData
                    .value
            if (itemList?.contains(info.itemId) == true) {
                ToastHelper.showShort("琴上已经有这首歌了哦")
                return@setSafeClickListener
            }
            val lastConnect = BleController.getConnectStatusLiveData().value
            // Only a true value counts as playback mode; null or false leads to the Wi-Fi dialog.
            val isDeviceInPlaybackMode = DeviceModel.bindingLive.value == true
            if (lastConnect != ConnectStatusEnum.Connected) {
                mContext.launchMainFromContext {
                    val status = AiResourceHelper.showConnectDialog()
                    if (status) {
                        BleConnectHelper.tryOpenBleScanDialog(mContext, ConnectSource.AILIST)
                    }
                }

                return@setSafeClickListener
            }
            if (!isDeviceInPlaybackMode) {
                mContext.launchMainFromContext {
                    val result = AiResourceHelper.showWifiDialog()
                    if (result) {
                        WifiSettingActivity.start()
                    }
                }
                return@setSafeClickListener
            }

            // The view model is released in the completion callback, whatever its two arguments
            // carry.
            aiChordMidiViewModel?.checkSync(mContext, info, false, "ai_create") { _, _ ->
                aiChordMidiViewModel?.release()
            }

        }
        // Each realBind registers another observer. The identity check keeps observers from
        // earlier binds from changing this cell after it shows a different item.
        AiResourceHelper.getResViewModel().itemIdsLiveData
            .observeInContext(mContext) {
                if (mInfo !== info) return@observeInContext
                if (it.contains(info.itemId)) {
                    binding?.imgSync?.setImageResource(R.mipmap.icon_ai_finger_sync_success)
                } else {
                    binding?.imgSync?.setImageResource(R.mipmap.icon_ai_finger_sync)
                }
            }
        // A synced item swaps the sync button for a spinning syncing icon. Otherwise the button
        // comes back only for MAIN_VISIBLE, PASS and SHOW, and the spinner stops.
        AiResourceHelper.getResViewModel().syncedIdsLiveData
            .observeInContext(mContext) {
                if (mInfo !== info) return@observeInContext
                val isCurrent = it.contains(info.itemId)
                if (isCurrent) {
                    binding?.imgSync?.visibility = View.GONE
                    startPlaySyncRotation()
                    binding?.imgSyncing?.visibility = View.VISIBLE
                } else {
                    if (info.status == SourceMaterialStatusEnum.MAIN_VISIBLE.index
                        || info.status == SourceMaterialStatusEnum.PASS.index
                        || info.status == SourceMaterialStatusEnum.SHOW.index
                    ) {
                        binding?.imgSync?.visibility = View.VISIBLE
                    } else {
                        binding?.imgSync?.visibility = View.GONE
                    }
                    stopPlaySyncRotation()
                    binding?.imgSyncing?.visibility = View.GONE
                }
            }


        // Row click: INVISIBLE opens the material page, an audit failure shows a toast, and only
        // MAIN_VISIBLE or SHOW go on to the detail page.
        binding?.itemClickLayout?.setDefaultThrottledClickListener {
            if (info.status == SourceMaterialStatusEnum.INVISIBLE.index) {
                val estimatedBarCount = info.itemId?.let {
                    // The value passed as estimatedBarCount is the start time recorded for this
                    // id, or 0 if there is none.
                    AiCreationViewModel.getItemStartTimes()[it]
                } ?: 0L
                AiResourceHelper.openMaterialPage(info, estimatedBarCount)
                return@setDefaultThrottledClickListener
            }
            if (info.status == SourceMaterialStatusEnum.INVISIBLE_BAD_AUDIT_FAIL.index) {
                ToastHelper.showShort("作品不符合平台规范，已暂停访问")
                return@setDefaultThrottledClickListener
            }
            if (info.status != SourceMaterialStatusEnum.MAIN_VISIBLE.index && info.status != SourceMaterialStatusEnum.SHOW.index) {
                return@setDefaultThrottledClickListener
            }

            val gson = Gson()
            val currentMaterial =
                viewmodel?.getFinishedMaterials() ?: ArrayList<AiMaterialVO>()
            // The finished list goes through JSON and is parsed back before it replaces the shared
            // aiMaterials list.
            val jsonText = gson.toJson(currentMaterial)
            val unreadInfo = info
            // The read flag is saved in the background and set from the server reply, while the
            // unread dot is hidden at once without waiting.
            if (!unreadInfo.readStatus) {
                this.launch {
                    val resp = AiCreationService.saveReadStatus(unreadInfo.itemId ?: "")
                    unreadInfo.readStatus = resp != null && resp.result == true
                }
            }
            binding?.imgUnread?.visibility = View.GONE
            // If parsing throws, the empty default is used, so the shared list ends up cleared.
            val dataList =
                runCatching { JsonUtils.parseList(jsonText, AiMaterialVO::class.java) }
                    .getOrDefault(ArrayList<AiMaterialVO>())
            if (dataList != null) {
                AiResourceHelper.getResViewModel().aiMaterials.clear()
                AiResourceHelper.getResViewModel().aiMaterials.addAll(dataList)
            }

            val intent = ARouter.getInstance()
                .build("/evnofen/aiCreationDetail")
            // The detail page gets this item as JSON under "aiMaterialVo", with "ai_create" as the
            // source.
            intent.withString("aiMaterialVo", Gson().toJson(unreadInfo, AiMaterialVO::class.java))
                .withString("source", "ai_create")
                .navigation()
        }
        val cover = info.cover
        if (cover.isNullOrEmpty()) {
            binding?.imgCpver?.visibility = View.GONE
        } else {
            binding?.imgCpver?.visibility = View.VISIBLE
            ImageLoader2.loadImage(cover)
                .into(binding?.imgCpver)
        }
        binding?.imgMore?.setDefaultThrottledClickListener {
            AiCreationEditMoreDialog(mContext, info, adapter).show()
        }
        binding?.imgDel?.setDefaultThrottledClickListener {
            // Runs on the main coroutine because the confirm dialog suspends until the user
            // answers and returns the confirm flag and the checkbox state as a pair.
            mContext.launchMainFromContext {
                val itemList =
                    AiResourceHelper.getResViewModel().itemIdsLiveData
                        .value
                // The "also delete on the instrument" checkbox is offered only when the
                // instrument's item id list contains this item.
                val showAnotherDelete = itemList?.contains(info.itemId ?: "") ?: false
                val (confirmed, checkboxChecked) = CommonCheckBoxConfirmDialog.showConfirmDialog(
                    mContext,
                    title = "是否确认删除？",
                    subTitle = "此操作不可撤销，是否继续？",
                    confirmStr = "删除",
                    cancelStr = "取消",
                    checkboxStr = "同时在琴上删除该作品",
                    isShowCheckBox = showAnotherDelete,
                    scene = CommonCheckBoxConfirmDialog.aiCreationTag,
                    itemId = info.itemId
                )
                if (!confirmed) {
                    return@launchMainFromContext
                }
                // The local list drops the item only when the server reports success.
                val resp = AiCreationService.deleteItem(info.itemId ?: "")
                if (resp != null && resp.result == true) {
                    viewmodel?.delete(info.itemId ?: "")
                }

                // The instrument-side delete depends only on the checkbox, not on the server
                // result, and sends a request for this single id.
                if (checkboxChecked) {
                    info.itemId?.let {
                        val deleteType = AiResourceHelper.getResType(info)
                        val req = AiResourceHelper.buildDeleteResReq(deleteType).also { req ->
                            req.itemIds = mutableListOf(it)
                        }
                        SendDataInChunksHelper.sendRequest(req)
                    }
                }
            }

        }
        binding?.imgRetry?.setDefaultThrottledClickListener {
            launch {
                // On success the item goes back to generating. Its id is added to completedIds
                // once, its start time is reset to now, its status becomes INVISIBLE, and the row
                // at the bound position is rebound.
                var retryRsp = AiCreationService.retryTask(info.itemId ?: "")
                if (retryRsp != null && retryRsp.result == true) {
                    if (viewmodel?.completedIds?.contains(info.itemId ?: "") != true) {
                        viewmodel?.completedIds?.add(info.itemId ?: "");
                    }
                    AiCreationViewModel.getItemStartTimes()[info.itemId ?: ""] = System.currentTimeMillis()
                    info.status = SourceMaterialStatusEnum.INVISIBLE.index
                    adapter.notifyItemChanged(position)
                    viewmodel?.startRefreshTask(info.itemId ?: "")
                }
            }
        }

        // Only status 0 spins the loading icon; every other status stops it so a reused cell does
        // not keep spinning.
        when (info.status) {
            0 -> {
                startRotation()

            }

            else -> {
                stopRotation()
            }
        }
        when (info.status) {
            0 -> {
                // Polls the computed progress, stores it in the registry and shows it. Once it
                // reads 98 or more the registry is pinned at 98 and polling stops, so a later
                // MAIN_VISIBLE bind always has a finishing step to animate. For example, a read of
                // 99 shows 99% but stores 98.
                updateTask.schedule(1, 200, object : Task.TaskAction {
                    override fun run(): Task.Result {
                        val progress = AiCreationViewModel.getProgress(
                            info.itemId,
                            info.createTime ?: 0L,
                            info.childType ?: AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.type,
                            info.p2SExtend?.modelShowName ?: ""
                        )
                        DownloadProgressRegistry.progressByItemId[info.itemId ?: ""] = progress
                        binding?.tvTitle?.text = "生成中...($progress%)"
                        updateTitleColor(false, progress)
                        if (progress >= 98) {
                            DownloadProgressRegistry.progressByItemId[info.itemId ?: ""] = 98
                            return Task.Result.Stop
                        }
                        return Task.Result.Next
                    }

                })
            }

            else -> updateTask.cancel()
        }
        // Branches are tested in order, so a status equal to 0 or within 10..29 is handled there
        // and never reaches the named-status branch.
        when (info.status) {
            0 -> {
                binding?.imgSync?.visibility = View.GONE
                binding?.imgLoading?.visibility = View.VISIBLE
                binding?.imgDel?.visibility = View.GONE
                binding?.imgMore?.visibility = View.GONE
                binding?.imgRetry?.visibility = View.GONE
                binding?.imgFail?.visibility = View.GONE
                val progress = AiCreationViewModel.getProgress(
                    info.itemId,
                    info.createTime ?: 0L,
                    info.childType ?: AiSourceMaterialChildTypeEnum.CHORD_TO_MATERIAL.type,
                    info.p2SExtend?.modelShowName ?: ""
                )
                binding?.tvTitle?.text = "生成中...($progress%)"
                updateTitleColor(false, progress)
                binding?.imgUnread?.visibility = View.GONE

            }

            in 10..29 -> {
                if (info.status != SourceMaterialStatusEnum.INVISIBLE_BAD_AUDIT_FAIL.index) {
                    binding?.imgRetry?.visibility = View.VISIBLE
                } else {
                    binding?.imgRetry?.visibility = View.GONE
                }
                binding?.imgSync?.visibility = View.GONE

                binding?.imgLoading?.visibility = View.GONE
                binding?.imgDel?.visibility = View.VISIBLE
                binding?.imgFail?.visibility = View.VISIBLE
                binding?.imgMore?.visibility = View.GONE
                binding?.tvTitle?.text = "生成失败"
                updateTitleColor(true, 0, true)
                binding?.imgUnread?.visibility = View.GONE
            }

            SourceMaterialStatusEnum.MAIN_VISIBLE.index,
            SourceMaterialStatusEnum.PASS.index,
            SourceMaterialStatusEnum.SHOW.index -> {
                // The synced-ids value is read once here so the button is right before the
                // observer fires.
                val isCurrent = AiResourceHelper.getResViewModel().syncedIdsLiveData.value
                    ?.contains(info.itemId) ?: false
                if (isCurrent) {
                    binding?.imgSync?.visibility = View.GONE

                } else {
                    binding?.imgSync?.visibility = View.VISIBLE
                }
                binding?.imgLoading?.visibility = View.GONE
                binding?.imgDel?.visibility = View.GONE
                binding?.imgMore?.visibility = View.VISIBLE
                binding?.imgRetry?.visibility = View.GONE
                binding?.imgFail?.visibility = View.VISIBLE

                if (showWaterMark)
                    binding?.tvAiTips?.makeVisible()
                if (info.readStatus) {
                    binding?.imgUnread?.visibility = View.GONE
                } else {
                    binding?.imgUnread?.visibility = View.VISIBLE
                }
                binding?.tvTitle?.text = info.titleEn ?: ""
                updateTitleColor(true, 0)

                // The click listener on the cell itself only clears the unread dot locally;
                // navigation is handled by itemClickLayout.
                setDefaultThrottledClickListener {
                    if (!info.readStatus) {
                        info.readStatus = true
                        binding?.imgUnread?.visibility = View.GONE
                    }
                }
            }

            else -> {
                binding?.imgSync?.visibility = View.GONE
                binding?.imgLoading?.visibility = View.GONE
                binding?.imgDel?.visibility = View.GONE
                binding?.imgMore?.visibility = View.GONE
                binding?.imgRetry?.visibility = View.GONE
                binding?.imgUnread?.visibility = View.GONE
                binding?.imgFail?.visibility = View.GONE
                binding?.tvTitle?.text = ""
                updateTitleColor(true, 0)
            }
        }

    }

    /**
     * Stops any earlier spinner first so two animators never drive imgLoading together.
     */
    fun startRotation() {
        stopRotation()
        rotation = ObjectAnimator.ofFloat(binding?.imgLoading, "rotation", 0f, 360f).apply {
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            start()
        }

    }

    fun startPlaySyncRotation() {
        // The synced-ids observer can fire many times, so a running spinner is kept rather than
        // restarted.
        if (playSyncRotation != null && playSyncRotation?.isRunning == true) {
            return
        }
        playSyncRotation =
            ObjectAnimator.ofFloat(binding?.imgSyncing, "rotation", 0f, 360f).apply {
                duration = 1000
                repeatCount = ObjectAnimator.INFINITE
                start()
            }
    }

    /**
     * Resets the icon angle and drops the animator's reference to the view; safe to call when
     * nothing is spinning.
     */
    fun stopRotation() {
        binding?.imgLoading?.clearAnimation()
        binding?.imgLoading?.rotation = 0f
        rotation?.let {
            it.cancel()
            it.target = null
            rotation = null
        }
    }

    fun stopPlaySyncRotation() {
        binding?.imgSyncing?.clearAnimation()
        binding?.imgSyncing?.rotation = 0f
        playSyncRotation?.let {
            it.cancel()
            it.target = null
            playSyncRotation = null
        }
    }

    /**
     * Cancels both tasks and returns the unread dot and sync icon to their default look.
     */
    fun resetSyncState() {
        updateTask.cancel()
        // 隐藏未读标记
        binding?.imgUnread?.visibility = View.GONE

        // 重置同步图标为默认状态
        binding?.imgSync?.setImageResource(R.mipmap.icon_ai_finger_sync)
        successTask.cancel()
    }

    override fun onAttachedToWindow() {
        // Uses the last bound item's status. A pending rebind below then reapplies the full state.
        if (mInfo?.status == SourceMaterialStatusEnum.INVISIBLE.index) {
            startRotation()
        } else {
            stopRotation()
        }
        super.onAttachedToWindow()
        // Detaching also stops the polls and the sync spin; the last bind runs again to resume them.
        if (rebindOnAttach) {
            rebindOnAttach = false
            rebindAction?.invoke()
        }
    }

    /**
     * Stops everything that keeps running on its own, then marks the cell so the next attach
     * repeats the last bind.
     */
    override fun onDetachedFromWindow() {
        stopRotation()
        stopPlaySyncRotation()
        updateTask.cancel()
        successTask.cancel()
        rebindOnAttach = true
        super.onDetachedFromWindow()
    }
}
