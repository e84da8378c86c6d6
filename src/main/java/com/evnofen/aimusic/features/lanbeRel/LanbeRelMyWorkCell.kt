/*
 * A FrameLayout that shows the user's works in a vertical RecyclerView with pull-to-refresh and
 * load-more, wrapped in a multi-state layout. It gets LanbeRelViewModel through the
 * ViewModelStoreOwner found from the context. myWorkKeywordLive selects the mode: with an empty
 * keyword the adapter shows materialList through fingerstyleItems, and with a keyword it shows
 * myWorkList through createItems with isCreateTab set. Observers on materialList, myWorkList and
 * the keyword all end in updateViewState, which picks the adapter data and the LOADING, CONTENT,
 * EMPTY, SEARCH_EMPTY or ERROR state. The view is subscribed to EventBus only while it is attached
 * to a window.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.SearchListBinding
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.widgets.status.MultiState
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.utils.launchMainFromView
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.unregisterSafely
import events.ReCreateStartedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import decoration.SpacingItemDecoration

class LanbeRelMyWorkCell(val mContext: Context, attr: AttributeSet? = null) :
    FrameLayout(mContext, attr) {
    var TAG = LanbeRelMyWorkCell::class.java.simpleName
    /**
     * attachToRoot is true, so the inflated layout becomes this view's child. binding, adapter and
     * viewModel are declared above the init block, so they are already set when initView runs.
     */
    var binding: SearchListBinding = SearchListBinding.inflate(LayoutInflater.from(context), this, true)

    var adapter: LanbeRelMyWorkAdapter? = null

    /**
     * This is null when no owner is found for mContext. Every viewModel call is then skipped, and
     * the state layout stays on LOADING.
     */
    var viewModel: LanbeRelViewModel? =
        findViewModelStoreOwner(mContext)?.let { ViewModelProvider(it).get(LanbeRelViewModel::class.java) }

    init {
        initView()
        initData()
    }

    private fun initData() {
        // materialList only feeds the adapter in the empty-keyword branch of updateViewState, but
        // any change to it re-runs the whole state choice.
        viewModel?.materialList?.observeInContext(context) {
            updateViewState()
        }
    }

    private fun initView() {
        binding.recyclerView.layoutManager = CustomLinearLayoutManager(mContext).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        adapter = LanbeRelMyWorkAdapter(mContext)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(SpacingItemDecoration(65))
        // The retry callback only switches the state layout to LOADING. It does not start a fetch
        // itself.
        binding.stateLayout.setStateViewFactory(FingerStatusAdapter(FingerType.MyWorker) {
            binding.stateLayout.showState(MultiState.LOADING.ordinal)
        })
        binding.stateLayout.setContentView(binding.recyclerView)
        binding.stateLayout.showState(MultiState.LOADING.ordinal)

        binding.refreshLayout.setOnRefreshListener {
            // The spinner is cleared only after the suspending fetchData returns on the main
            // thread.
            binding.refreshLayout.isRefreshing = true
            this.launchMainFromView {
                fetchData()
                binding.refreshLayout.isRefreshing = false
            }
        }

        binding.recyclerView.setEnableLoadMore(true)
        binding.recyclerView.setLoadMoreListener {
            // The keyword is read when load-more fires, before the coroutine starts. Both branches
            // use the same myWorkHasNext flag, and null counts as no next page. For example, with
            // keyword "abc" and myWorkHasNext true, searchMyWork("abc", false) runs and the footer
            // text is cleared.
            val searchStr = viewModel?.myWorkKeywordLive?.value
            context?.let {
                launchMainFromContext(it) {
                    if (!searchStr.isNullOrEmpty()) {
                        if (viewModel?.myWorkHasNext != true) {
                            binding.recyclerView.setFootText("没有更多")
                        } else {
                            viewModel?.searchMyWork(searchStr, false)
                            binding.recyclerView.setFootText("")
                        }
                    } else {
                        if (viewModel?.myWorkHasNext != true) {
                            binding.recyclerView.setFootText("没有更多")
                        } else {
                            viewModel?.listUserItem(false)
                            binding.recyclerView.setFootText("")
                        }
                    }
                }
            }
        }

        binding.etSearch.paint.isFakeBoldText = true

        binding.layoutSearch.setDefaultThrottledClickListener {
            LanbeRelSearchDialog(
                mContext,
                FingerType.MyWorker
            ).show()
        }

        viewModel?.myWorkList?.observeInContext(mContext) {
            updateViewState()
        }

        viewModel?.myWorkKeywordLive?.observeInContext(mContext) { keyword ->
            if (!keyword.isNullOrEmpty() && viewModel?.myWorkSearchLoaded != true) {
                binding.imgClean.isVisible = true
                binding.imgSearch.isGone = true
                adapter?.isCreateTab = true
                binding.stateLayout.showState(MultiState.LOADING.ordinal)
            } else {
                updateViewState()
            }
            // The text is set after the state is chosen, so the field mirrors the live keyword. A
            // null keyword becomes "".
            binding.etSearch.setText(keyword ?: "")
        }

        binding.imgClean.setDefaultThrottledClickListener {
            // Emptying the keyword fires the keyword observer, which sends the view back to
            // material mode.
            viewModel?.myWorkKeywordLive?.value = ""
        }
    }

    /**
     * Public, so callers outside this view can stop a spinner that is still showing.
     */
    fun finishRefresh() {
        if (binding.refreshLayout.isRefreshing) {
            binding.refreshLayout.isRefreshing = false
        }
    }

    /**
     * Refresh passes true. Load-more passes false to the same two viewModel calls.
     */
    private suspend fun fetchData() {
        val keyword = viewModel?.myWorkKeywordLive?.value
        if (keyword.isNullOrEmpty()) {
            viewModel?.listUserItem(true)
        } else {
            viewModel?.searchMyWork(keyword, true)
        }
    }

    private fun updateViewState() {
        val keyword = viewModel?.myWorkKeywordLive?.value
        if (keyword.isNullOrEmpty()) {
            binding.imgClean.isGone = true
            binding.imgSearch.isVisible = true
            // Until myWorkLoadingLive is true the material view stays on LOADING.
            if (viewModel?.myWorkLoadingLive?.value == true) {
                adapter?.isCreateTab = false
                adapter?.fingerstyleItems = viewModel?.materialList?.value ?: mutableListOf()
                adapter?.notifyDataSetChanged()

                // When myWorkHasResult is not true the view shows ERROR, even though the adapter
                // has just been given materialList.
                if (viewModel?.myWorkHasResult == true) {
                    if (viewModel?.materialList?.value.isNullOrEmpty()) {
                        binding.stateLayout.showState(MultiState.EMPTY.ordinal)
                    } else {
                        binding.stateLayout.showState(MultiState.CONTENT.ordinal)
                    }
                } else {
                    binding.stateLayout.showState(MultiState.ERROR.ordinal)
                }
            } else {
                binding.stateLayout.showState(MultiState.LOADING.ordinal)
            }
            return
        }

        binding.imgClean.isVisible = true
        binding.imgSearch.isGone = true
        adapter?.isCreateTab = true
        adapter?.createItems = viewModel?.myWorkList?.value ?: mutableListOf()
        adapter?.notifyDataSetChanged()

        // Worked cases for an empty myWorkList: search loaded with myWorkSearchHasResult true
        // gives SEARCH_EMPTY, loaded with it false or null gives ERROR, and not loaded gives
        // LOADING.
        if (!viewModel?.myWorkList?.value.isNullOrEmpty()) {
            //有数据直接显示列表
            binding.stateLayout.showState(MultiState.CONTENT.ordinal)
        } else {
            //没数据时按加载结果显示状态
            if (viewModel?.myWorkSearchLoaded == true) {
                if (viewModel?.myWorkSearchHasResult == true) {
                    binding.stateLayout.showState(MultiState.SEARCH_EMPTY.ordinal)
                } else {
                    binding.stateLayout.showState(MultiState.ERROR.ordinal)
                }
            } else {
                binding.stateLayout.showState(MultiState.LOADING.ordinal)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLanbeRelSubmitSuccess(op: ReCreateStartedEvent) {
        // The view scrolls to the top only in material mode. runCatching discards any exception
        // thrown by the scroll.
        if (viewModel?.myWorkKeywordLive?.value.isNullOrEmpty()) {
            kotlin.runCatching {
                binding.recyclerView.scrollToPosition(0)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering here and unregistering on detach ties the event subscription to the time the
        // view is attached.
        EventBus.getDefault().registerSafely(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregisterSafely(this)
    }
}
