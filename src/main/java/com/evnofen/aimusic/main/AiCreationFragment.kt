/*
 * Shows the user's AI-created works in a paged, refreshable list, with a status layout that
 * switches between loading, error, network-error, empty and content states. onViewCreated resolves
 * the view model first, then initView builds the adapter, click handlers and listeners, and
 * loadData starts the first fetch and observes the materials LiveData. Each list request goes
 * through listUserItem with networkErrorCallback. Work-submission events arrive through EventBus
 * while the view exists: a success reloads at once, and a failure sets pendingReload, which the
 * next onPageShow consumes instead of restarting the periodic refresh.
 */
package com.evnofen.aimusic.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.evnofen.aimusic.BaseFragment
import com.evnofen.aimusic.R
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.NetworkUtils
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.ViewClickUtils
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.widgets.status.MultiState
import com.evnofen.aimusic.common.multistate.viewBindingFragment
import app.ui.binding.CreationListBinding
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.main.creation.AiCreationAdapter
import com.evnofen.aimusic.main.creation.AiCreationMultiStatusProvider
import com.evnofen.aimusic.main.creation.AiCreationViewModel
import com.evnofen.aimusic.main.creation.PlaybackTracker
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.unregisterSafely
import com.evnofen.aimusic.widget.TutorialVideoItem
import com.evnofen.aimusic.widget.TutorialVideoRepository
import com.evnofen.aimusic.wifi.client.WifiStateReceiver
import app.tracking.StatPoster
import logging.Logger
import events.SubmitAiWorkEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import decoration.SpacingItemDecoration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * AI 创作页面
 */
class AiCreationFragment : BaseFragment(){
    /**
     * Comes from the owner returned by findViewModelStoreOwner on the context, not from this
     * fragment; if no owner is found it stays null and every ?. call below does nothing, so no
     * data is loaded.
     */
    var ai_creation_viewModel: AiCreationViewModel? = null
        private set
    var mAdapter: AiCreationAdapter? = null
        private set
    /**
     * Set only by a failed submit event and cleared by the next onPageShow, which then does a full
     * reload instead of startRefreshTask.
     */
    private var pendingReload = false
    val logTag = "AiFragment"

    private val binding by viewBindingFragment(CreationListBinding::bind)

    /**
     * Passed into each listUserItem call; the state change goes through runOnUiThread, so it
     * reaches the main thread from any calling thread, but requireActivity throws if the fragment
     * is detached when it runs.
     */
    val networkErrorCallback = {
        // 强制显示网络异常提示
        Logger.info(logTag, "networkErrorCallback")
        requireActivity().runOnUiThread { binding.stateLayout.showState(MultiState.NET_ERROR.ordinal) }
    }

    /**
     * 初始化控件
     */
    private fun initView() {
        binding.tvAiCreationSubtitle.text = "连接Melo-D跟弹创作"

        context?.let { context ->
            val llmanager = CustomLinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }

            binding.recyclerView.layoutManager = llmanager
            // True only when the config value is exactly "1"; any other value turns the watermark
            // off.
            val cmsShowAiWatermark = "1" == ConfigFacade.getConfigValue("cms_show_ai_watermark")
            mAdapter = AiCreationAdapter(context, cmsShowAiWatermark)

            binding.recyclerView.adapter = mAdapter

            val spacingInPixels: Int = 65
            val itemDecoration = SpacingItemDecoration(spacingInPixels)
            binding.recyclerView.addItemDecoration(itemDecoration)

        }

        // 连接AI创作
        ViewClickUtils.setDefaultThrottledClickListener(binding.btnCreation) {
            startCreation(AiCreateMode.normal)
        }

        // 离线 AI 创作
        ViewClickUtils.setDefaultThrottledClickListener(binding.btnCreationOffline) {
            startCreation(AiCreateMode.offline)
        }

        // The offline toast only informs the user; the full reload is still requested.
        val multiStatusProvider = AiCreationMultiStatusProvider {
            // 重试事件
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastHelper.showShort("暂无网络")
            }
            requireActivity().launchMainFromContext {
                ai_creation_viewModel?.listUserItem(true, networkErrorCallback)

            }
        }

        binding.stateLayout.setStateViewFactory(multiStatusProvider)

        binding.stateLayout.setContentView(binding.recyclerView)

        // A value that is already present, such as from a retained view model, skips the loading
        // state here, and the materials observer in loadData sets the state instead.
        val getItems = ai_creation_viewModel?.materials?.value
        if (getItems == null) {
            // 一定是未更新ai_creation_viewModel?.materials.value之前，就是原始状态
            binding.stateLayout.showState(MultiState.LOADING.ordinal)
        }

        binding.recyclerView.setEnableLoadMore(true)
        binding.recyclerView.setLoadMoreListener {
            onLoadMore()
        }
        binding.refreshLayout.setOnRefreshListener {
            onRefresh()
        }


        binding.tutorialGuideView.setOnItemClickListener { item: TutorialVideoItem ->
            val act = requireActivity()
            act.launchMainFromContext {
                // Cover falls back to coverUrl when videoCoverUrl is null or empty.
                FlutterBootsHelper.openPageWhenEngineReady(
                    requireActivity(),
                    FlutterPage.videoPlayerPage,
                    mutableMapOf(
                        "videoUrl" to item.videoUrl,
                        "aspectRatio" to item.videoWHRatio,
                        "title" to item.title,
                        "coverUrl" to (item.videoCoverUrl.takeIf { !it.isNullOrEmpty() }
                            ?: item.coverUrl)
                    )
                )
            }
        }
        updateGuideViewDatas()
    }

    /**
     * 加载下一页
     */
    private fun onLoadMore() {
        context?.let {
            it.launchMainFromContext {
                // A null view model makes this check true, so the footer shows "no more" rather
                // than requesting a page.
                if(ai_creation_viewModel?.isHasMore != true) {
                    binding.recyclerView.setFootText("没有更多")
                }
                else{
                    // The footer text is cleared after listUserItem returns inside the launched
                    // block.
                    ai_creation_viewModel?.listUserItem(false, networkErrorCallback)
                    binding.recyclerView.setFootText("")
                }
            }
        }
    }
    /**
     * 刷新界面
     */
    private fun onRefresh() {
        // The spinner is turned off only inside the launched block, so with a null context it
        // stays on.
        binding.refreshLayout.setRefreshing(true)
        context?.let {
            it.launchMainFromContext {
                ai_creation_viewModel?.listUserItem(true, networkErrorCallback)
                binding.refreshLayout.setRefreshing(false)
            }
        }
    }

    /**
     * 停止刷新
     */
    override fun onPageHide() {
        // Paired with onPageShow, which restarts the refresh task or reloads.
        ai_creation_viewModel?.stopRefreshTask()
        PlaybackTracker.stopIfSameUrl()
    }

    /**
     * 启动刷新
     */
    override fun onPageCreated() {
        super.onPageCreated()
        // Skips the trigger while a refresh is already running, so two overlapping reloads are not
        // started.
        if(!binding.refreshLayout.isRefreshing)
        {
            binding.refreshLayout.triggerRefresh()
        }

    }

    /**
     * 页面变为可见时的操作
     */
    override fun onPageShow() {
        // The pending reload is consumed once. Without it, showing the page only calls
        // startRefreshTask(isFromOnShow = true).
        if (pendingReload) {
            // Cleared before the reload so that later shows fall back to startRefreshTask.
            pendingReload = false
            context?.let {
                it.launchMainFromContext {
                    ai_creation_viewModel?.listUserItem(true, networkErrorCallback)
                }
            }
        } else {
            ai_creation_viewModel?.startRefreshTask(isFromOnShow = true)
        }

        // Posted on every show, in both branches.
        StatPoster.postStat2001("ih_ai_create", "ih.create", null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Registration follows the view's lifetime (unregistered in onDestroyView), because the
        // subscriber uses binding.
        EventBus.getDefault().registerSafely(this)
        return inflater.inflate(R.layout.layout_frament_ai_page, container, false)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregisterSafely(this)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubmitAiWorkSuccess(op: SubmitAiWorkEvent) {
        // 提交创作任务成功，重新加载列表；否则在下次显示页面时重新加载
        val success = op.success()
        // On success the first page is reloaded and the list scrolls to the top; runCatching drops
        // any exception from scrolling.
        if (success) {
            context?.let {
                it.launchMainFromContext {
                    ai_creation_viewModel?.listUserItem(true, networkErrorCallback)
                    runCatching { binding.recyclerView.scrollToPosition(0) }
                }
            }
        } else {
            pendingReload = true
            if(op.itemId().isNotEmpty()){
                // Only a non-empty item id is passed on.
                ai_creation_viewModel?.selectedItemId?.postValue(op.itemId())
            }
            runCatching { binding.recyclerView.scrollToPosition(0) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initView and loadData, because both read ai_creation_viewModel.
        val viewModelStoreOwner = context.findViewModelStoreOwner()
        ai_creation_viewModel = viewModelStoreOwner?.let {
            ViewModelProvider(it).get(
                AiCreationViewModel::class.java
            )
        }
        // initView must come before loadData: the observer writes into mAdapter, which would still
        // be null otherwise and the items would be dropped.
        initView()
        loadData()
    }

    /**
     * 加载界面数据
     */
    @SuppressLint("NotifyDataSetChanged")
    fun loadData() {
        context?.let {
            it.launchMainFromContext {
                ai_creation_viewModel?.listUserItem(true, networkErrorCallback)
            }

        }

        // The observer picks one of three branches: null means no result yet, an empty list means
        // a result with zero items, and anything else is content.
        ai_creation_viewModel?.materials?.let { materials ->
            materials.observeInContext(context, Observer { items: CopyOnWriteArrayList<AiMaterialVO>? ->
                // 情况1 ： 刚开始未拿到数据
                if (items == null) {
                    // 这里放一个空的List进去
                    mAdapter?.items = ArrayList<AiMaterialVO>()
                    mAdapter?.notifyDataSetChanged()
                    // 根据状态显示错误或加载中
                    if(ai_creation_viewModel?.loadingState?.value == true) {
                        // loadingState true selects the ERROR state; false or null selects
                        // LOADING.
                        binding.stateLayout.showState(MultiState.ERROR.ordinal)
                    }
                    else
                    {
                        binding.stateLayout.showState(MultiState.LOADING.ordinal)
                    }
                    binding.tvMyCreation.visibility = View.VISIBLE
                    binding.refreshLayout.setEnabled(true)
                }
                else if (items.isEmpty()) {
                    // 情况2，拿到数据，但是总数为0
                    binding.refreshLayout.setEnabled(false)
                    // Pull-to-refresh is disabled while the list is empty, and recommendations are
                    // fetched for the empty view.
                    mAdapter?.items = ArrayList<AiMaterialVO>()
                    mAdapter?.notifyDataSetChanged()
                    binding.tvMyCreation.visibility = View.GONE
                    binding.stateLayout.showState(MultiState.EMPTY.ordinal)
                    context?.let {
                        it.launchMainFromContext {
                            //加载空状态数据获取推荐数据
                            ai_creation_viewModel?.recommendList(true)
                        }
                    }
                } else {
                    // 情况3，正常拿到数据 + 有条目

                    binding.refreshLayout.setEnabled(true)
                    // The adapter receives the LiveData's own CopyOnWriteArrayList instance, not a
                    // copy.
                    mAdapter?.items = items
                    mAdapter?.notifyDataSetChanged()
                    binding.tvMyCreation.visibility = View.VISIBLE
                    binding.stateLayout.showState(MultiState.CONTENT.ordinal)
                }
            })
        }

        // 监听网络状态变化
        WifiStateReceiver.stateLiveData.observeInContext(context, Observer { connected: Boolean ->
            if(connected){
                // 当网络状态为可用且当前状态为空状态时，重新加载推荐数据
                val currentItems = ai_creation_viewModel?.materials?.value
                // Recommendations are retried only for a known-empty list (null means not loaded
                // yet) and only when recommendSuccess is exactly false. For example, an empty list
                // with recommendSuccess false on reconnect triggers recommendList(true).
                if (currentItems != null && currentItems.isEmpty()) {
                    // 检查推荐列表状态，如果未成功则重新加载
                    if (ai_creation_viewModel?.recommendSuccess == false) {
                        context?.let { ctx ->
                            ctx.launchMainFromContext {
                                ai_creation_viewModel?.recommendList(true)
                            }
                        }

                    }
                }
            }
        })
    }

    /**
     * 开始创建作品
     */
    private fun startCreation(aiCreateMode: AiCreateMode) {
        ai_creation_viewModel?.let { viewModel ->
            if (viewModel.isAtConcurrencyLimit()) {
                ToastHelper.showShort("AI创作任务同时生成条数已达上限（${ai_creation_viewModel?.maxGenCount}条），请稍后重试。")
                return
            }
        }

        // A null view model or a false result falls through to the toast; only an explicit true
        // opens the Flutter page with the mode string.
        if (ai_creation_viewModel?.canGenerateMore() == true) {
            FlutterBootsHelper.openPageWhenEngineReady(
                requireActivity(), FlutterPage.AiWorksPage, mutableMapOf("mode" to aiCreateMode.mode)
            )
            return
        }

        ToastHelper.showShort("正在生成歌曲，完成后即可创作新作品~")
    }

    /**
     * 更新教程引导视图的数据
     */
    fun updateGuideViewDatas() {
        val items = TutorialVideoRepository.getCreateIndexItems()
        // Loads the tutorial entries from the repository with an empty completion callback.
        binding.tutorialGuideView?.loadItems(items) { }
    }
}
