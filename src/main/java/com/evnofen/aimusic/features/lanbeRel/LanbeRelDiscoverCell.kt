/*
 * Builds a discover panel: a list that can be refreshed and paged, shown inside a multi-state
 * layout whose state is chosen from a shared LanbeRelViewModel. The view model is looked up once
 * from the context's store owner and may be null, so every call to it is null-safe. Refresh and
 * load-more start coroutines that call either the search loader or the discover loader, depending
 * on whether discoverKeywordLive holds a non-empty keyword. Three LiveData observers (search
 * results, score list and keyword) all lead to updateState, which picks the layout state and
 * toggles the clean and search icons.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.ViewClickUtils
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.widgets.status.MultiState
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.utils.launchMainFromView
import app.ui.binding.FingerDiscoverCellBinding
import decoration.SpacingItemDecoration

/**
 * The binding is inflated and attached to this frame, and all wiring happens in init, so the panel
 * is ready once constructed.
 */
class LanbeRelDiscoverCell(
    val mContext: Context,
    atr: AttributeSet? = null
) : FrameLayout(mContext, atr) {

    var TAG = LanbeRelDiscoverCell::class.java.getSimpleName()

    var binding: FingerDiscoverCellBinding
    var viewModel: LanbeRelViewModel? = null
    var adapter: LanbeRelAdapter? = null

    init {
        binding =
            FingerDiscoverCellBinding.inflate(LayoutInflater.from(context), this, true)
        // If no ViewModelStoreOwner is found, viewModel stays null, no observers are registered
        // and the layout never leaves LOADING.
        viewModel = findViewModelStoreOwner(mContext)?.let {
            ViewModelProvider(it).get(LanbeRelViewModel::class.java)
        }
        initView()
        onAttached()
    }

    fun onAttached() {}

    fun initView() {
        binding.recyclerView.layoutManager = CustomLinearLayoutManager(mContext).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        adapter = LanbeRelAdapter(mContext)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(SpacingItemDecoration(65))

        // The callback given to the status adapter only switches the layout to LOADING; it does
        // not start a fetch by itself.
        val statusAdapter = FingerStatusAdapter(FingerType.Discover) {
            binding.stateLayout.showState(MultiState.LOADING.ordinal)
        }
        binding.stateLayout.setStateViewFactory(statusAdapter)

        binding.stateLayout.setContentView(binding.recyclerView)
        // LOADING is the starting state until an observer fires and updateState chooses a real
        // one.
        binding.stateLayout.showState(MultiState.LOADING.ordinal)

        // Passing this lets onRefresh and onLoadMore reach this cell's binding and view model.
        binding.refreshLayout.setOnRefreshListener { onRefresh(this) }

        binding.recyclerView.setEnableLoadMore(true)
        binding.recyclerView.setLoadMoreListener { onLoadMore(this) }

        binding.etSearch.getPaint().setFakeBoldText(true)

        ViewClickUtils.setDefaultThrottledClickListener(binding.layoutSearch) {
            mContext.let {
                val dialog = LanbeRelSearchDialog(it, FingerType.Discover)
                dialog.show()
            }
        }

        if (viewModel != null) {
            // Each observer ignores its emitted value and calls updateState, which rereads all
            // current values, so the order in which the LiveData emit does not matter.
            viewModel?.searchResultList?.observeInContext(mContext, Observer {
                updateState() })
        }

        if (viewModel != null) {
            viewModel?.musicScoreList?.observeInContext(mContext, Observer {
                updateState() })
        }

        if (viewModel != null) {
            // A non-empty keyword whose search has not loaded yet switches to search mode and
            // LOADING at once, before any results arrive; every other case goes to updateState.
            // The text field is then set to the keyword, or to empty text for null.
            viewModel?.discoverKeywordLive?.observeInContext(mContext, Observer {
                val key = it as String?
                if (!key.isNullOrEmpty()) {
                    if (viewModel?.discoverSearchLoaded != true) {
                        binding.imgClean.setVisibility(View.VISIBLE)
                        binding.imgSearch.setVisibility(View.GONE)
                        adapter?.searchMode = true
                        binding.stateLayout.showState(MultiState.LOADING.ordinal)
                    } else updateState()
                } else updateState()
                binding.etSearch.setText(key ?: "")
            })
        }

        // Posting an empty keyword makes the keyword observer run updateState, which returns the
        // panel to the discover list.
        ViewClickUtils.setDefaultThrottledClickListener(binding.imgClean) { viewModel?.discoverKeywordLive?.let {it.postValue("")} }
    }

    private suspend fun doFetch(view: LanbeRelDiscoverCell) {
        view.fetchResults()
    }

    /**
     * The keyword is read at call time: a non-empty one runs searchDiscover with true, otherwise
     * discoverItemList runs with true; onLoadMore calls the same loaders with false.
     */
    suspend fun fetchResults() {
        val keyword = viewModel?.discoverKeywordLive?.value
        if (!keyword.isNullOrEmpty()) {
            viewModel?.searchDiscover(keyword, true)
        } else {
            viewModel?.discoverItemList(true)
        }
    }

    fun startRefreshing() {
        // The isRefreshing check avoids triggering a second refresh while one is already running.
        if (!binding.refreshLayout.isRefreshing()) {
            binding.refreshLayout.triggerRefresh()
        }
    }

    /**
     * Example: with keyword "", discoverLoadingLive true, discoverHasResult true and an empty
     * musicScoreList, the result is EMPTY. With keyword "rock", no results, discoverSearchLoaded
     * true and discoverHasResult false, the result is ERROR.
     */
    private fun updateState() {
        val keyword = viewModel?.discoverKeywordLive?.value ?: ""
        if (keyword.isEmpty()) {
            // No keyword: show the discover list
            binding.imgClean.setVisibility(View.GONE)
            binding.imgSearch.setVisibility(View.VISIBLE)
            // A false or null discoverLoadingLive keeps LOADING and leaves the adapter untouched.
            val loadSuccess = viewModel?.discoverLoadingLive?.value ?: false
            if (loadSuccess) {
                adapter?.searchMode = false
                // The score list is copied into the adapter before its emptiness is checked, so
                // the adapter always mirrors the view model, even when it is empty.
                adapter?.musicScores = viewModel?.musicScoreList?.value ?: arrayListOf()
                adapter?.notifyDataSetChanged()
                if (viewModel?.discoverHasResult == true) {
                    val list = viewModel?.musicScoreList?.value ?: emptyList()
                    if (list.isNotEmpty()) binding.stateLayout.showState(MultiState.CONTENT.ordinal)
                    else binding.stateLayout.showState(MultiState.EMPTY.ordinal)
                } else {
                    // In this branch discoverLoadingLive is already true, as checked above.
                    if (viewModel?.discoverLoadingLive?.value == true) {
                        binding.stateLayout.showState(MultiState.ERROR.ordinal)
                    } else {
                        binding.stateLayout.showState(MultiState.LOADING.ordinal)
                    }
                }
            } else {
                binding.stateLayout.showState(MultiState.LOADING.ordinal)
            }
        } else {
            // Keyword set: show the search results
            adapter?.searchMode = true
            binding.imgClean.setVisibility(View.VISIBLE)
            binding.imgSearch.setVisibility(View.GONE)
            val results = viewModel?.searchResultList?.value ?: emptyList()
            if (results.isNotEmpty()) {
                adapter?.searchResults = viewModel?.searchResultList?.value ?: arrayListOf()
                adapter?.notifyDataSetChanged()
                binding.stateLayout.showState(MultiState.CONTENT.ordinal)
            } else {
                // When there are no results, discoverSearchLoaded decides between a final state
                // and LOADING. discoverHasResult then separates a search that found nothing
                // (SEARCH_EMPTY) from ERROR.
                if (viewModel?.discoverSearchLoaded == true) {
                    if (viewModel?.discoverHasResult == true) binding.stateLayout.showState(
                        MultiState.SEARCH_EMPTY.ordinal
                    )
                    else binding.stateLayout.showState(MultiState.ERROR.ordinal)
                } else {
                    binding.stateLayout.showState(MultiState.LOADING.ordinal)
                }
            }
        }
    }

    private fun onRefresh(view: LanbeRelDiscoverCell) {
        // The refresh indicator is cleared only after doFetch returns, so it stays visible for the
        // whole fetch.
        view.launchMainFromView {
            doFetch(view)
            view.binding.refreshLayout.setRefreshing(false)
        }
    }

    private fun onLoadMore(view: LanbeRelDiscoverCell) {
        // The keyword is read before the coroutine launches, so the branch follows the keyword as
        // it was when paging was requested. In both branches, the loader runs only while
        // discoverHasNext is true, after which the footer is cleared. Otherwise the footer shows
        // the fixed end-of-list text and nothing is loaded.
        val keyword = view.viewModel?.discoverKeywordLive?.value
        launchMainFromContext(view.context) {
            if (!keyword.isNullOrEmpty()) {
                if (view.viewModel != null && view.viewModel?.discoverHasNext == true) {
                    view.viewModel?.searchDiscover(keyword, false)
                    view.binding.recyclerView.setFootText("")
                } else {
                    view.binding.recyclerView.setFootText("没有更多")
                }
            } else {
                if (view.viewModel != null && view.viewModel?.discoverHasNext == true) {
                    view.viewModel?.discoverItemList(false)
                    view.binding.recyclerView.setFootText("")
                } else {
                    view.binding.recyclerView.setFootText("没有更多")
                }
            }
        }
    }

}
