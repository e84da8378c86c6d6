/*
 * Shows one user-built playlist's scores as a reorderable RecyclerView inside a multi-state
 * layout, backed by a MusicFavoritesViewModel from the nearest ViewModelStoreOwner and by the
 * shared LiveData in GlobalMusicScoreViewModel. Changes to allData go to updateSongList, which
 * picks this playlist's records for the adapter. Changes to tabData refresh the count labels and
 * can ask for another page. Per-playlist page status, select mode and the all-selected flag switch
 * the state views, bars and icons. A finished drag reports its start and end positions to the view
 * model, and the sync button asks for confirmation only while the BLE GATT link is connected.
 */
package com.evnofen.aimusic.features.favorites

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListPageBinding
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.GlobalMusicScoreViewModel
import com.evnofen.aimusic.R
import com.evnofen.aimusic.utils.CustomLinearLayoutManager
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.status.PageStatusEnum
import com.evnofen.aimusic.base.widgets.status.MultiState
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.common.CommDialogHelper
import com.evnofen.aimusic.features.components.CommonBottomDialog
import com.evnofen.aimusic.features.favorites.bean.CollectPlaylistFlatVO
import com.evnofen.aimusic.features.peripheralSetting.DeviceNameViewModel
import com.evnofen.aimusic.main.bean.PageListResp
import com.evnofen.aimusic.main.bean.PlaylistInfoVO
import com.evnofen.aimusic.utils.launchMain
import threading.MainThreadRunner

/**
 * 自建歌单-单个歌单页面
 */
@SuppressLint("SetTextI18n")
class MusicFavoritesListPage(mContext: Context, private var flatVO: CollectPlaylistFlatVO) : FrameLayout(mContext) {
    val TAG = "MusicFavoritesListPage"
    private var binding: ListPageBinding? = null
    var mMusicScoreViewModel: MusicFavoritesViewModel? = null
    var adapter: MusicFavoritesAdapter? = null
    private lateinit var context: Context
    var statusProvider: FavoritesMultiStatusProvider? = null
    /**
     * Built in setupItemTouchHelper, which runs before the adapter is constructed so that the
     * adapter receives this helper rather than null.
     */
    var mItemTouchHelper:ItemTouchHelper?=null
    init {
        context = mContext
        binding = ListPageBinding.inflate(LayoutInflater.from(context), this, true)
        // Null when no ViewModelStoreOwner is found; every view-model call and observer below is
        // then skipped through the safe calls.
        mMusicScoreViewModel = findViewModelStoreOwner(getContext())?.let { ViewModelProvider(it).get(MusicFavoritesViewModel::class.java) }
        val linearLayoutManagerWrapper = CustomLinearLayoutManager(getContext())
        linearLayoutManagerWrapper.orientation = LinearLayoutManager.VERTICAL
        binding?.mRecyclerView?.layoutManager = linearLayoutManagerWrapper
        setupItemTouchHelper()
        adapter = MusicFavoritesAdapter(mMusicScoreViewModel,mItemTouchHelper)
        binding?.mRecyclerView?.adapter = adapter
        statusProvider = FavoritesMultiStatusProvider(flatVO)
        binding?.stateLayout?.setStateViewFactory(statusProvider)
        binding?.stateLayout?.setContentView(binding?.mRecyclerView)

        // Statuses are keyed by playlist itemId, and the lambda reads the current flatVO each
        // time, so it follows updateFlatVO. A missing key gives null, which falls to else and
        // leaves the shown state unchanged.
        mMusicScoreViewModel?.getPageStatusMap()?.observeForever {
            val status = it[flatVO.playlistInfoVO?.itemId]
            when (status) {
                PageStatusEnum.LOADING -> {
                    binding?.stateLayout?.showState(MultiState.LOADING.ordinal)
                }

                PageStatusEnum.CONTENT -> {
                    binding?.stateLayout?.showState(MultiState.CONTENT.ordinal)
                }

                PageStatusEnum.ERROR -> {
                    binding?.stateLayout?.showState(MultiState.ERROR.ordinal)
                }

                PageStatusEnum.EMPTY -> {
                    binding?.stateLayout?.showState(MultiState.EMPTY.ordinal)
                }

                PageStatusEnum.NETWORK_ERROR -> {
                    binding?.stateLayout?.showState(MultiState.NET_ERROR.ordinal)
                }

                else -> {}
            }
        }

        //已收藏曲谱个数
        GlobalMusicScoreViewModel.tabData.observeInContext(context) {
            for (categoryVO in it) {
                if (categoryVO.playlistInfoVO?.itemId == flatVO.playlistInfoVO?.itemId) {
                    // Example: totalCount 60 with limit 50 shows 60/60; totalCount 12 with no
                    // limit shows 12/50, because the denominator is the larger of count and limit.
                    val totalCount = categoryVO.totalCount ?: 0
                    // 默认50首
                    val totalCountLimit = categoryVO.totalCountLimit ?: 50
                    val total = if (totalCount > totalCountLimit) totalCount else totalCountLimit
                    binding?.musicScoreCountTv?.text = "已收藏曲谱数：${totalCount}/${total}"
                    binding?.musicScoreCountTv2?.text = "已收藏曲谱数：${totalCount}/${total}"
                    // 当前分页的数量
                    val recordSize =
                        GlobalMusicScoreViewModel.allData.value?.get(flatVO.playlistInfoVO)?.records?.size
                            ?: 0
                    val hasNext =
                        GlobalMusicScoreViewModel.allData.value?.get(flatVO.playlistInfoVO)?.hasNext
                            ?: false
                    // If fewer than 10 records are loaded and the server reports more, the next
                    // page is fetched at once so a short list is topped up without scrolling. The
                    // lookup uses the flatVO.playlistInfoVO object as the map key, not itemId
                    // matching.
                    if (recordSize < 10 && hasNext) {
                        mMusicScoreViewModel?.loadNextPage(flatVO)
                    }
                }
            }
        }
        GlobalMusicScoreViewModel.allData.observeInContext(context) {
            dispatchPlaylistMap(it)
        }

        binding?.chooseIv?.setDefaultThrottledClickListener {
            mMusicScoreViewModel?.toggleSelectMode()
        }
        binding?.chooseIv?.setDefaultThrottledClickListener {
            mMusicScoreViewModel?.enterSelectMode()
        }
        binding?.selectedAllTv?.setDefaultThrottledClickListener {
            mMusicScoreViewModel?.toggleAllSelected()
        }
        //完成
        binding?.optCompletedTv?.setDefaultThrottledClickListener {
            mMusicScoreViewModel?.exitSelectMode()
        }
        mMusicScoreViewModel?.getSelectMode()?.observeInContext(getContext()) {
            // The choose and default bars appear only when the view model's category data is
            // non-empty. A change in either direction resets the select-all icon to unselected.
            if (mMusicScoreViewModel?.getCategoryData()?.value?.isNotEmpty() == true) {
                if (it) {
                    binding?.chooseLayout?.visibility = VISIBLE
                    binding?.defaultLayout?.visibility = GONE
                } else {
                    binding?.chooseLayout?.visibility = GONE
                    binding?.defaultLayout?.visibility = VISIBLE
                }
                binding?.selectedIv?.setImageResource(R.mipmap.music_score_unselected_icon)
            } else {
                binding?.chooseLayout?.visibility = GONE
                binding?.defaultLayout?.visibility = GONE
            }
        }

        // 监听全选状态变化
        mMusicScoreViewModel?.getAllSelected()?.observeInContext(getContext()) {
            if (it) {
                binding?.selectedIv?.setImageResource(R.mipmap.music_score_selected_icon)
            } else {
                binding?.selectedIv?.setImageResource(R.mipmap.music_score_unselected_icon)
            }
        }

        // Starts the first-page load for this playlist. Later pages come from the RecyclerView's
        // load-more callback.
        mMusicScoreViewModel?.addFirstPageData(flatVO)
        binding?.mRecyclerView?.setEnableLoadMore(true)
        binding?.mRecyclerView?.setLoadMoreListener { mMusicScoreViewModel?.loadNextPage(flatVO) }

        binding?.syncAllBtn?.setDefaultThrottledClickListener {
            // Syncing needs an active GATT connection; otherwise the BLE connect dialog is shown
            // instead.
            if (BleController.isGattConnectedState()) {
                oneKeySyncConfirmDialog()
            } else {
                CommDialogHelper.showBleConnectDialog()
            }
        }
    }

    fun getFlatVO(): CollectPlaylistFlatVO = flatVO

    private fun dispatchPlaylistMap(playlistMap: Map<PlaylistInfoVO, PageListResp<MusicScoreVo>?>) {
        // 分发歌谱列表数据
        updateSongList(playlistMap)
    }

    fun updateSongList(playlistMap: Map<PlaylistInfoVO, PageListResp<MusicScoreVo>?>) {
        // Map keys are matched by itemId, so an equal-id key that is a different instance still
        // matches. The direct lookup on the next line only supplies records when no key matches.
        val matchedKey = playlistMap.keys.firstOrNull { it.itemId == flatVO.playlistInfoVO?.itemId }
        var records: MutableList<MusicScoreVo>?  = playlistMap[flatVO.playlistInfoVO]?.records?.toMutableList()
        if (matchedKey!=null){
            records=playlistMap[matchedKey]?.records?.toMutableList()
        }
        // Only a non-empty list forces CONTENT here; empty results leave the state to the
        // page-status observer.
        if (records!=null && records.size>0){
            binding?.stateLayout?.showState(MultiState.CONTENT.ordinal)
        }

        // Null records become an empty list, so the adapter is cleared rather than keeping the
        // previous playlist's songs.
        adapter?.songs = records ?: mutableListOf()
        // 延迟更新底部加载更多文本
        MainThreadRunner.postDelayed({
            if (playlistMap[matchedKey]?.hasNext == true) {
                binding?.mRecyclerView?.setFootText("") // 有更多
            } else {
                binding?.mRecyclerView?.setFootText("没有更多") // 无更多数据
            }
        }, 500)
        val selectMode = (mMusicScoreViewModel?.getSelectMode()?.value == true)
        // The default bar stays hidden while the list is empty or select mode is on.
        if (records.isNullOrEmpty()) {
            binding?.defaultLayout?.visibility = GONE
        } else {
            if (selectMode) {
                binding?.defaultLayout?.visibility = GONE
            } else {
                binding?.defaultLayout?.visibility = VISIBLE
            }
        }

    }

    fun setupItemTouchHelper(){
        val itemTouchHelperCallback = object : ItemTouchHelper.Callback() {
            // startPosition and hasMoved persist across the onMove calls of a single drag and are
            // cleared when it goes idle.
            private var startPosition = -1 // 记录拖拽开始位置
            private var hasMoved = false // 是否发生过移动

            // 当选中变化时调用
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                when (actionState) {
                    ItemTouchHelper.ACTION_STATE_IDLE -> {
                        // 拖拽结束时触发
                        if (hasMoved) {
                            startPosition = -1 // 重置起始位置
                            hasMoved = false // 重置移动标志
                            //内存数据手动调序
                            syncItemData?.let {
                                mMusicScoreViewModel?.syncDragData(it)
                            }
                            syncItemData = null
                        }

                    }

                    ItemTouchHelper.ACTION_STATE_DRAG -> {
                        // 拖拽开始时触发
                        hasMoved = true
                    }

                }
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN // 向上向下拖动
                // Swiping is disabled, which is why onSwiped does nothing.
                val swipeFlags = 0
                return makeMovementFlags(dragFlags, swipeFlags)
            }

            override fun isLongPressDragEnabled(): Boolean {
                return true // 启用长按拖动
            }

            // Overwritten by each onMove and consumed once in onSelectedChanged when the drag
            // ends.
            private var syncItemData:Pair<Int,Int>?=null
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val fromPosition = viewHolder.adapterPosition // 拖动项的起始位置
                val toPosition = target.adapterPosition // 当前目标位置
                if (startPosition == -1) {
                    startPosition = fromPosition // 记录最初的拖拽起始位置
                }
                syncItemData=Pair(startPosition,toPosition)
                // Only the displayed rows move here. The data order reaches the view model through
                // syncDragData when the drag goes idle.
                binding?.mRecyclerView?.wrapperAdapter?.notifyItemMoved(
                    fromPosition,
                    toPosition
                )
                return true // 表示我们处理了该请求
            }
        }
        mItemTouchHelper=ItemTouchHelper(itemTouchHelperCallback)
        // Long-press starts a drag because isLongPressDragEnabled returns true.
        mItemTouchHelper?.attachToRecyclerView(binding?.mRecyclerView)
    }

    fun oneKeySyncConfirmDialog(){
        // Runs inside launchMain, and the dialog's Boolean result decides whether syncing starts.
        launchMain {
            val unsyncedCount = mMusicScoreViewModel?.getUnsyncedCount() ?: 0
            val deviceDisplayName = DeviceNameViewModel.displayName
            // A null view model also gives a count of 0, so the user only sees the toast.
            if (unsyncedCount <= 0) {
                ToastHelper.showShort("没有需要同步的歌曲哦")
                return@launchMain
            }
            val activity = AppManager.getTopActivity()
            // The message includes the unsynced count and the device name read from
            // DeviceNameViewModel at the time of the call.
            val confirmMessage="是否确认将${unsyncedCount}首弹唱曲谱,一键同步到当前绑定设备“${deviceDisplayName}”中？"
            val confirmed = CommonBottomDialog.showConfirmDialog(
                activity,
                title = "一键同步",
                subTitle = confirmMessage,
                confirmStr = "同步",
                cancelStr = "取消"
            )
            if (confirmed){
                mMusicScoreViewModel?.syncUnsyncedSongs("like")
            }
        }
    }

    fun updateFlatVO(flat: CollectPlaylistFlatVO) {
        // The observers read this property on every callback, so after the swap they filter by the
        // new playlist's itemId. The first page is then requested and the status provider is
        // rebound to match.
        flatVO = flat
        mMusicScoreViewModel?.addFirstPageData(flat)
        statusProvider?.bindFlat(flat)
    }
}
