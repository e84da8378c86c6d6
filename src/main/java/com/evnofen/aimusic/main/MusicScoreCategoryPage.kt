/*
 * Shows one scrollable page of music scores for a single playlist. Rows come from a global map
 * keyed by playlist, and a state layout follows the view model's per-playlist status map. The
 * constructor wires the list, the state views and both observers, then asks the view model to
 * cache the first page. Scrolling to the end requests the next page. Both observers read flatVO on
 * each callback, so updateFlatVO points the page at another playlist without registering anything
 * again.
 */
package com.evnofen.aimusic.main

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.evnofen.aimusic.GlobalMusicScoreViewModel
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.status.PageStatusEnum
import com.evnofen.aimusic.base.widgets.status.MultiState
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.main.bean.PageListResp
import com.evnofen.aimusic.main.bean.PlaylistFlatVO
import com.evnofen.aimusic.main.bean.PlaylistInfoVO
import decoration.SpacingItemDecoration
import app.ui.binding.MusicScoreCategoryBinding

class MusicScoreCategoryPage(private var mContext: Context, flatVO: PlaylistFlatVO) : FrameLayout(mContext) {
    private var binding: MusicScoreCategoryBinding? = null
    var mMainViewModel: MainViewModel? = null
    var flatVO: PlaylistFlatVO
        private set
    var statusProvider: HomeMultiStatusProvider? = null
    /**
     * Kept so the forever-observer can be removed on detach and added back on attach.
     */
    private var homeDataObserver: Observer<Map<PlaylistInfoVO, PageListResp<MusicScoreVo>?>>? = null
    fun loadMore() {
        mMainViewModel?.loadNextPage(flatVO)
    }

    init {
        this.flatVO = flatVO;
        binding = MusicScoreCategoryBinding.inflate(LayoutInflater.from(mContext), this, true)
        // Looked up through the context's ViewModelStoreOwner, so pages under the same owner share
        // one instance. If no owner is found it stays null, and every view model call on this page
        // is skipped.
        mMainViewModel = context.findViewModelStoreOwner()?.let { ViewModelProvider(it).get(MainViewModel::class.java) }

        val manager: CustomLinearLayoutManager = CustomLinearLayoutManager(context)
        manager.setOrientation(LinearLayoutManager.VERTICAL)
        binding?.recyclerView?.setLayoutManager(manager)
        val adapter: MusicScoresCategoryAdapter = MusicScoresCategoryAdapter(mMainViewModel)
        binding?.recyclerView?.setAdapter(adapter)
        binding?.recyclerView?.addItemDecoration(SpacingItemDecoration(65))

        val provider = HomeMultiStatusProvider(this.flatVO)
        statusProvider = provider
        binding?.stateLayout?.setStateViewFactory(provider)
        binding?.stateLayout?.setContentView(binding?.recyclerView)
        GlobalMusicScoreViewModel.homeAllData.observeForever(
            Observer { t: Map<PlaylistInfoVO, PageListResp<MusicScoreVo>?> ->
                val data = t[this.flatVO.playlistInfoVO]
                val value: List<MusicScoreVo> = data?.records?.toMutableList() ?: emptyList()
                // Missing or empty records leave the previous list on screen rather than clearing
                // it.
                if (value.isNotEmpty()) {
                    adapter.songList = value
                }
                // hasNext == false shows the end-of-list footer. A true value or a missing entry
                // clears the footer.
                if (t[this.flatVO.playlistInfoVO]?.hasNext == false){
                    binding?.recyclerView?.setFootText("没有更多")
                }else{
                    binding?.recyclerView?.setFootText("")
                }
            }.also { homeDataObserver = it }
        )
        mMainViewModel?.categoryStatusMap?.observeInContext(mContext, Observer { t: Map<PlaylistInfoVO, PageStatusEnum> ->
            var pageStatus = t[this.flatVO.playlistInfoVO]
            // A playlist with no status entry maps to null, which leaves the shown state
            // unchanged.
            var multiState: MultiState? = when (pageStatus) {
                PageStatusEnum.LOADING -> MultiState.LOADING
                PageStatusEnum.CONTENT -> MultiState.CONTENT
                PageStatusEnum.ERROR -> MultiState.ERROR
                PageStatusEnum.EMPTY -> MultiState.EMPTY
                PageStatusEnum.NETWORK_ERROR -> MultiState.NET_ERROR
                else -> null
            }
            if (multiState != null) {
                // The enum's ordinal is passed as the state index, so reordering MultiState
                // changes which view is shown.
                binding?.stateLayout?.showState(multiState.ordinal)
            }
        })
        // Runs after both observers are registered, so data and status for the first page reach
        // this view.
        mMainViewModel?.cacheFirstPage(this.flatVO)
        binding?.recyclerView?.setEnableLoadMore(true)
        binding?.recyclerView?.setLoadMoreListener { loadMore() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Adds back the observer removed in onDetachedFromWindow. The observer is already
        // registered from init, so LiveData keeps a single registration on the first attach.
        homeDataObserver?.let { GlobalMusicScoreViewModel.homeAllData.observeForever(it) }
    }

    override fun onDetachedFromWindow() {
        homeDataObserver?.let { GlobalMusicScoreViewModel.homeAllData.removeObserver(it) }
        super.onDetachedFromWindow()
    }

    /**
     * Switches the playlist key and requests its first page. The adapter keeps the old playlist's
     * rows until a non-empty list for the new key arrives.
     */
    fun updateFlatVO(flat: PlaylistFlatVO){
        this.flatVO = flat;
        mMainViewModel?.cacheFirstPage(flat);
        statusProvider?.updatePlaylistFlat(flat)
    }
}
