/*
 * Holds the favorites screen's state: the current collected playlist, select-mode flags and
 * counts, per-playlist page status and the auto-sync switch, all exposed as LiveData. Song data is
 * not stored here; each song list is looked up through GlobalMusicScoreViewModel by the current
 * playlist, and paged data lives in its shared allData map keyed by PlaylistInfoVO. Loading starts
 * with loadFavorite for the tab list, then addFirstPageData seeds each playlist's first page, and
 * loadNextPage or refreshPage use the cursor stored in that playlist's PageListResp. Selection
 * methods flip isSelected on the shared song objects and then repost allData so observers redraw.
 * Sync, like, delete, pin and drag actions send songs to MusicScoreManager or FavoritesService and
 * patch the shared data on success.
 */
package com.evnofen.aimusic.features.favorites

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evnofen.aimusic.GlobalMusicScoreViewModel
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.NetworkUtils
import com.evnofen.aimusic.base.status.PageStatusEnum
import com.evnofen.aimusic.bean.music.MusicScoreStatusEnum
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.MusicSyncStatus
import com.evnofen.aimusic.db.favorite.FavoriteEntity
import com.evnofen.aimusic.features.favorites.bean.CollectPlaylistFlatVO
import com.evnofen.aimusic.features.chord.bean.SyncResResult
import com.evnofen.aimusic.features.musicScore.MusicScoreActionListener
import com.evnofen.aimusic.main.bean.PageListResp
import com.evnofen.aimusic.main.bean.PlaylistInfoVO
import com.evnofen.aimusic.main.creation.AiSourceMaterialChildTypeEnum
import com.evnofen.aimusic.utils.ScopeLauncher

import app.sync.MusicSyncTracker
import app.homemusic.HomeMusicService
import favorites.FavoritesService
import threading.MainThreadRunner

import kotlin.Pair

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.MusicScoreManager

class MusicFavoritesViewModel : ViewModel() {
    private val logTag = "MusicFavoritesViewModel"
    /**
     * True while the list is in multi-select mode; entering, exiting and toggling the mode all
     * clear every isSelected flag of the current playlist.
     */
    private val selectMode = MutableLiveData(false)
    /**
     * Number of selected songs in the current playlist; every clear resets it to 0, and
     * toggleAllSelected sets it to the list size.
     */
    private val selectedCount = MutableLiveData(0)
    /**
     * True after toggleAllSelected selects everything, or when updateSelected finds every song of
     * the current list selected.
     */
    private val allSelected = MutableLiveData(false)
    /**
     * Starts from MusicScoreManager.isAutoSync and changes only through toggleAutoSync.
     */
    private val syncEnabled = MutableLiveData<Boolean>(MusicScoreManager.isAutoSync)
    private val favoriteList: MutableList<FavoriteEntity?> = mutableListOf()
    /**
     * Key that getSongList uses to find songs in the shared data; set by setCurrentPlaylistAt.
     */
    private val currentPlaylist = MutableLiveData<PlaylistInfoVO>()
    /**
     * Kept alongside the isSelected flags: updateSelected adds or removes by musicScoreItemId,
     * while editMoveTop and editDeleteMusicScores read their ids from it.
     */
    private val selectedSongs: MutableList<MusicScoreVo> = mutableListOf()
    /**
     * Status of the whole favorites page (the tab list), as opposed to pageStatusMap, which holds
     * one status per playlist.
     */
    private val pageStatus: MutableLiveData<PageStatusEnum> = MutableLiveData<PageStatusEnum>()

    /**
     * Keyed by playlist itemId, so a playlist without info is stored under a null key; callers
     * mutate the map in place and then repost it so observers are notified.
     */
    private val pageStatusMap: MutableLiveData<MutableMap<String?, PageStatusEnum>> =
        MutableLiveData<MutableMap<String?, PageStatusEnum>>(
            mutableMapOf()
        )

    /**
     * 获取未同步的收藏歌曲数量
     */
    fun getUnsyncedCount(): Int {
        val songList = getSongList()
        if (songList == null) return 0
        val unsyncedSelected: MutableList<MusicScoreVo> =
            ArrayList<MusicScoreVo>()
        // A song counts as unsynced only when syncStatus is UN_SYNC and its status differs from
        // OFFLINE's status, e.g. three UN_SYNC songs, one of them OFFLINE, give 2.
        for (selected in songList) {
            if ((selected.syncStatus == MusicSyncStatus.UN_SYNC
                        && selected.status != MusicScoreStatusEnum.OFFLINE.status)
            ) {
                unsyncedSelected.add(selected)
            }
        }
        return unsyncedSelected.size
    }

    /**
     * Same unsynced rule as getUnsyncedCount, applied only to songs whose isSelected flag is set;
     * this is the number likeSelectedSongs would enqueue.
     */
    fun countUnsyncedSelected(): Int {
        val unsyncedSelected: List<MusicScoreVo> = filterSelected()
        var count = 0
        for (selected in unsyncedSelected) {
            if ((selected.syncStatus == MusicSyncStatus.UN_SYNC
                        && selected.status != MusicScoreStatusEnum.OFFLINE.status)
            ) {
                count++
            }
        }
        return count
    }

    /**
     * filterSelected already returns only selected songs, so the result equals
     * filterSelected().size.
     */
    fun countSelected(): Int {
        var count = 0
        for (selected in filterSelected()) {
            if (selected.isSelected) {
                count++
            }
        }
        return count
    }

    /**
     * Reads the isSelected flags on the current playlist's shared song objects rather than the
     * selectedSongs list; with no song list it returns an empty list.
     */
    fun filterSelected(): List<MusicScoreVo> {
        val songList = getSongList()
        if (songList == null) return emptyList()
        return songList.filter { song: MusicScoreVo -> song.isSelected }
    }

    fun reloadFavorites() {
        loadFavorite()
    }

    fun loadFavorite() {
        viewModelScope.launch {
            // The spinner shows only when no tab data exists yet, so a reload over existing tabs
            // keeps the old content on screen.
            if (GlobalMusicScoreViewModel.tabData.value.isNullOrEmpty()) {
                pageStatus.postValue(PageStatusEnum.LOADING)
            }
            val resp = FavoritesService.listCollectPlaylist()
            // A null response counts as failure; connectivity at that moment picks ERROR or
            // NETWORK_ERROR, and tabData is left as it was.
            if (resp == null) {
                if (NetworkUtils.isConnected()) {
                    pageStatus.postValue(PageStatusEnum.ERROR)
                } else {
                    pageStatus.postValue(PageStatusEnum.NETWORK_ERROR)
                }
                return@launch
            }

            // The cached ids are read once per load; each song is marked SYNC_SUCCESS if its id is
            // in this list and UN_SYNC otherwise, replacing any status it carried.
            var cachedIds: List<String> = MusicScoreManager.getCachedIds()
            resp.collectList?.let {
                for (item in it) {
                    Log.d(logTag, "---------------loadFavorite:${item.firstPage?.records?.size}")
                    item.firstPage?.records?.let { records ->
                        for (songInfo in records) {
                            songInfo.syncStatus =
                                if (cachedIds.contains(songInfo.musicScoreItemId)
                                ) MusicSyncStatus.SYNC_SUCCESS else MusicSyncStatus.UN_SYNC
                        }
                    }

                    // The guest-like list is marked the same way as the first page, so both lists
                    // get the same sync state for the same id.
                    item.guestLikeList?.let { guestLikeList ->
                        for (songInfo in guestLikeList) {
                            songInfo.syncStatus =
                                if (cachedIds.contains(songInfo.musicScoreItemId)
                                ) MusicSyncStatus.SYNC_SUCCESS else MusicSyncStatus.UN_SYNC
                        }
                    }

                }
            }


            // setValue requires the main thread; tabData is set before pageStatus so observers
            // reacting to CONTENT already see the list, and a null or empty collectList gives
            // EMPTY.
            MainThreadRunner.runOnUiThread {
                GlobalMusicScoreViewModel.tabData.value = resp.collectList?.toMutableList()
                if (resp.collectList.isNullOrEmpty()) {
                    pageStatus.value = PageStatusEnum.EMPTY
                } else {
                    pageStatus.value = PageStatusEnum.CONTENT
                }

            }

        }
    }

    /**
     * Matching keys by itemId lets a different PlaylistInfoVO instance for the same playlist find
     * the stored entry; without stored page data the method returns before any request, so
     * addFirstPageData must have seeded that playlist first.
     */
    fun loadNextPage(flatVO: CollectPlaylistFlatVO) {
        var allData = GlobalMusicScoreViewModel.allData.value
        var playListInfo: PlaylistInfoVO? =
            allData?.keys?.firstOrNull { it?.itemId == flatVO.playlistInfoVO?.itemId }
                ?: flatVO.playlistInfoVO
        var pageListResp = allData?.get(playListInfo) ?: return
        viewModelScope.launch {
            // Continues from the stored cursor, sending an empty string when the cursor is null.
            val resp = HomeMusicService.fetchCategoryNextPage(
                playListInfo?.itemId ?: "",
                pageListResp.cursor ?: ""
            )
            if (resp == null) {
                // On failure the unchanged map is still posted so observers are told the request
                // ended.
                GlobalMusicScoreViewModel.allData.postValue(allData)
                return@launch
            }
            // cursor, hasNext and records are updated on the stored PageListResp object in place;
            // new records get their sync status and are appended after the existing ones, and
            // nothing is appended when the stored records list is null.
            pageListResp.cursor = resp.cursor
            pageListResp.hasNext = resp.hasNext
            var cachedIds: List<String> = MusicScoreManager.getCachedIds()
            resp.records?.let {
                for (songInfo in it) {
                    songInfo.syncStatus =
                        if (cachedIds.contains(songInfo.musicScoreItemId)
                        ) MusicSyncStatus.SYNC_SUCCESS else MusicSyncStatus.UN_SYNC
                }
                pageListResp.records?.addAll(it)
            }
            GlobalMusicScoreViewModel.allData.postValue(allData)

        }
    }

    /**
     * A null playlist falls back to reloading the whole favorites list; otherwise the first page
     * is fetched again with an empty cursor.
     */
    fun refreshPage(playlistInfoVO: PlaylistInfoVO?, showLoading: Boolean) {
        if (playlistInfoVO == null) {
            loadFavorite()
            return
        }

        // Status changes to LOADING, CONTENT or EMPTY happen only when showLoading is true, so a
        // silent refresh leaves the playlist status alone on success, while a failure always sets
        // ERROR.
        if (showLoading) {
            setPageStatus(playlistInfoVO, PageStatusEnum.LOADING)
        }
        var allData = GlobalMusicScoreViewModel.allData.value
        var playListInfo: PlaylistInfoVO? =
            allData?.keys?.firstOrNull { it?.itemId == playlistInfoVO.itemId }
                ?: playlistInfoVO
        var pageListResp = allData?.get(playListInfo) ?: return
        viewModelScope.launch {
            val resp = HomeMusicService.fetchCategoryNextPage(playListInfo?.itemId ?: "", "")
            if (resp == null) {
                GlobalMusicScoreViewModel.allData.postValue(allData)
                setPageStatus(playlistInfoVO, PageStatusEnum.ERROR)

                return@launch
            }
            pageListResp.cursor = resp.cursor
            pageListResp.hasNext = resp.hasNext
            // Replaces the whole record list, dropping pages loaded earlier, and takes the first
            // page's cursor so paging restarts from there.
            pageListResp.records = resp.records
            if (showLoading) {
                if (!resp.records.isNullOrEmpty()) {
                    setPageStatus(playlistInfoVO, PageStatusEnum.CONTENT)
                } else {
                    setPageStatus(playlistInfoVO, PageStatusEnum.EMPTY)
                }
            }
            GlobalMusicScoreViewModel.allData.postValue(allData)

        }
    }

    /**
     * Wraps the single song in a list and enqueues it with the "like" tag, with no sync or offline
     * filtering.
     */
    fun likeSong(songInfo: MusicScoreVo, listener: MusicScoreActionListener) {
        val unsyncedSelected: MutableList<MusicScoreVo> =
            ArrayList<MusicScoreVo>()
        unsyncedSelected.add(songInfo)
        MusicScoreManager.enqueueMusicScores(unsyncedSelected, listener, "like")
    }

    /**
     * Keeps only selected songs that are UN_SYNC and not OFFLINE, shows a toast if none remain,
     * and enqueues them reversed, e.g. selected [A, B, C] goes in as [C, B, A].
     */
    fun likeSelectedSongs(listener: MusicScoreActionListener) {
        val unsyncedSelected: MutableList<MusicScoreVo> =
            filterSelected().toMutableList().filter { song: MusicScoreVo ->
                (song.syncStatus == MusicSyncStatus.UN_SYNC
                        && song.status != MusicScoreStatusEnum.OFFLINE.status)
            }.toMutableList()
        if (unsyncedSelected.isEmpty()) {
            ToastHelper.showShort("\u6ca1\u6709\u9700\u8981\u540c\u6b65\u7684\u6b4c\u66f2\u54e6")
            return
        }
        MusicScoreManager.enqueueMusicScores(unsyncedSelected.reversed().toMutableList(), listener, "like")
    }

    /**
     * Takes every unsynced, non-offline song of the current playlist whatever its selection; ids
     * are collected in list order before reversing, and songs with a null id are sent but left out
     * of the reported ids.
     */
    fun syncUnsyncedSongs(source: String) {
        val unsyncedSongs: MutableList<MusicScoreVo> =
            getUnsyncedSongs()
        if (unsyncedSongs.isNotEmpty()) {
            var selectedIds = unsyncedSongs.mapNotNull { it.musicScoreItemId }.toMutableList()
            MusicScoreManager.addMusicScores(
                unsyncedSongs.reversed().toMutableList(),
                UnsyncedSyncListener(source, selectedIds)
            )
        } else {
            ToastHelper.showShort("\u6ca1\u6709\u9700\u8981\u540c\u6b65\u7684\u6b4c\u66f2\u54e6")
        }
    }

    /**
     * Same filter as getUnsyncedCount, returning the songs instead of a count.
     */
    private fun getUnsyncedSongs(): MutableList<MusicScoreVo> {
        val songList = getSongList()
        if (songList == null) return mutableListOf()
        return songList.filter { song: MusicScoreVo ->
            (song.syncStatus
                    == MusicSyncStatus.UN_SYNC
                    && song.status
                    != MusicScoreStatusEnum.OFFLINE.status)
        }.toMutableList()
    }

    fun toggleAutoSync() {
        // Flips and stores the manager's flag, then mirrors it into syncEnabled.
        MusicScoreManager.updateAutoSyncEnabled(!MusicScoreManager.isAutoSync)
        syncEnabled.postValue(MusicScoreManager.isAutoSync)
    }

    /**
     * Reposts the same allData map so lists rebind and drop their checkmarks; select mode itself
     * is left unchanged.
     */
    fun clearSelection() {
        getSongList()?.forEach { it.isSelected = false }
        selectedSongs.clear()
        getCategoryData().postValue(getCategoryData().value)
        selectedCount.postValue(0)
        allSelected.postValue(false)
    }

    /**
     * Turns select mode on with no song selected; like exitSelectMode it reposts allData so rows
     * redraw without their flags.
     */
    fun enterSelectMode() {
        selectMode.postValue(true)
        getSongList()?.forEach { it.isSelected = false }
        GlobalMusicScoreViewModel.allData.postValue(GlobalMusicScoreViewModel.allData.value)
        selectedCount.postValue(0)
    }

    fun exitSelectMode() {
        selectMode.postValue(false)
        getSongList()?.forEach { it.isSelected = false }
        selectedSongs.clear()
        GlobalMusicScoreViewModel.allData.postValue(GlobalMusicScoreViewModel.allData.value)

        selectedCount.postValue(0)
    }

    /**
     * Pins one song; the local move-to-front happens only on a true response, and a null response
     * is returned as false.
     */
    suspend fun updateMusicScoreSort(itemId: String): Boolean {
        var topSong = FavoritesService.topCollectSong(itemId)
        if (topSong == true) {
            GlobalMusicScoreViewModel.moveFavoriteToFront(itemId)
        }
        return topSong ?: false
    }

    /**
     * Uses postValue, so it can be called from the coroutines in refreshPage; a null playlist
     * stores its status under the null key.
     */
    fun setPageStatus(playlistInfoVO: PlaylistInfoVO?, status: PageStatusEnum) {
        val allData = pageStatusMap.value
        allData?.put(playlistInfoVO?.itemId, status)
        pageStatusMap.postValue(allData)
    }

    /**
     * Decides from the current allSelected value and rebuilds selectedSongs from scratch; setValue
     * means main thread only. E.g. 5 songs, not all selected: all 5 flagged and added, count 5,
     * allSelected true.
     */
    fun toggleAllSelected() {
        val currentAll = allSelected.value ?: false
        selectedSongs.clear()
        if (currentAll) {
            getSongList()?.forEach { it.isSelected = false }
            selectedCount.value = 0
        } else {
            getSongList()?.forEach {
                it.isSelected = true
                selectedSongs.add(it)
            }
            selectedCount.value = getSongList()?.size
        }
        GlobalMusicScoreViewModel.allData.postValue(GlobalMusicScoreViewModel.allData.value)
        allSelected.value = !currentAll
    }

    /**
     * Whichever way the mode flips, every selection is cleared and the count reset to 0.
     */
    fun toggleSelectMode() {
        val current = selectMode.value ?: false
        selectMode.value = !current

        getSongList()?.forEach { it.isSelected = false }
        selectedSongs.clear()
        GlobalMusicScoreViewModel.allData.postValue(GlobalMusicScoreViewModel.allData.value)
        selectedCount.value = 0
    }


    /**
     * dragData holds the from and to indices in the current list before the local move; the method
     * works out the song that will precede the moved one (afterBeforeItemId) and the one that will
     * follow it (afterItemId) and sends both to the server.
     */
    fun syncDragData(dragData: Pair<Int, Int>) {
        val currentPlaylist = getSongList()

        // 确定afterItemId和afterBeforeItemId
        var afterItemId: String? = null
        var afterBeforeItemId: String? = null
        val targetPosition = dragData.second // 拖拽目标位置（第二个元素）
        val size = currentPlaylist?.size ?: 0

        // Moving up, e.g. [A, B, C, D] from 3 to 1: the song before the target (A) becomes the
        // predecessor and the song now at the target (B) the follower, so D lands between A and B.
        if (dragData.first > targetPosition) { // 向前移动
            val beforeIndex = targetPosition - 1

            if (targetPosition > 0 && currentPlaylist != null) {
                val beforeElement = currentPlaylist[beforeIndex]
                afterBeforeItemId = beforeElement.musicScoreItemId
            }

            // afterItemId是目标位置当前的元素
            if (targetPosition < size && currentPlaylist != null) {
                val afterElement = currentPlaylist[targetPosition]
                afterItemId = afterElement.musicScoreItemId
            }
        } else if (dragData.first < targetPosition) { // 向后移动
            val afterIndex = targetPosition + 1

            if (targetPosition < size) {
                // afterBeforeItemId是目标位置当前的元素
                val beforeElement = currentPlaylist?.get(targetPosition)
                afterBeforeItemId = beforeElement?.musicScoreItemId
            } else if (currentPlaylist != null) {
                // 插入到末尾
                val beforeElement = currentPlaylist[size - 1]
                afterBeforeItemId = beforeElement.musicScoreItemId
            }

            if (afterIndex < size && currentPlaylist != null) {
                // afterItemId是目标位置后一个元素
                val afterElement = currentPlaylist[afterIndex]
                afterItemId = afterElement.musicScoreItemId
            }
        } else {
            // 位置没变，不需要同步
            return
        }

        // 2. 核心参数生成
        if (dragData.first >= size) return
        // A from index past the list returned above with no request; a song without an id is sent
        // as an empty string.
        var collectSongItemId = currentPlaylist?.get(dragData.first)?.musicScoreItemId ?: ""



        var moveItemName = currentPlaylist?.get(dragData.first)?.songName

        Log.d(
            logTag,
            "-----syncDragData,targetIndex:$targetPosition,startIndex:${dragData.first},beforeName:null,beforeItemId:$afterBeforeItemId,targetName:$moveItemName,itemId:$collectSongItemId,afterName:null,afterItemId:$afterItemId"
        )

        // 3. 请求并处理结果
        ScopeLauncher.launch {
            val dragResult = FavoritesService.dragCollectSongSort(
                collectSongItemId,
                afterBeforeItemId,
                afterItemId
            )

            // On success the shared data is reordered on the main thread with the same indices, so
            // local order follows what the server accepted.
            if (dragResult != null && dragResult.result) {
                ToastHelper.showShort("\u64cd\u4f5c\u6210\u529f")
                // 处理本地缓存
                withContext(Dispatchers.Main) { GlobalMusicScoreViewModel.moveSongInPlaylist(dragData, getCurrentPlaylist().value) }

                // 移动到末尾时更新cursor
                if (afterItemId.isNullOrEmpty()) {
                    val allData = GlobalMusicScoreViewModel.allData.value
                    val originKey = allData?.keys?.firstOrNull {
                        it?.itemId == getCurrentPlaylist().value?.itemId
                    } ?: getCurrentPlaylist().value
                    val targetPageListResp = allData?.get(originKey)
                    targetPageListResp?.cursor = dragResult.cursor
                }

            } else {
                // On failure the current map is posted unchanged so observers redraw from data
                // that was not reordered.
                ToastHelper.showShort("\u64cd\u4f5c\u5931\u8d25")
                GlobalMusicScoreViewModel.allData.postValue(getCategoryData().value)
            }
        }
    }

    /**
     * The song count is read before the request; if it was 1, the playlist is now empty and the
     * whole tab list is reloaded. A failure shows a toast only when offline.
     */
    suspend fun deletedMusicScore(songInfo: MusicScoreVo): Boolean {
        //收藏歌曲数量
        var removeCollectNum: Int = getSongList()?.size ?: 0
        var cancelCollectSong = FavoritesService.cancelCollectSong(
            songInfo.musicScoreItemId ?: ""
        )
        if (cancelCollectSong == true) {
            ToastHelper.showShort("\u5df2\u53d6\u6d88\u6536\u85cf")
            GlobalMusicScoreViewModel.uncollectSong(songInfo)
            if (removeCollectNum == 1) {
                loadFavorite()
            }
        } else {
            if (!NetworkUtils.isConnected()) {
                ToastHelper.showShort("\u53d6\u6d88\u5931\u8d25")
            }
        }
        return cancelCollectSong ?: false
    }

    fun likeMusicScores() {
    }

    /**
     * Runs on the IO dispatcher and takes ids from selectedSongs, not from the isSelected flags.
     * E.g. 10 songs with 3 removed triggers a silent refreshPage; with all 10 removed, the
     * favorites reload and select mode ends.
     */
    fun editDeleteMusicScores() {
        viewModelScope.launch(Dispatchers.IO) {
            val selectedIds = getSelectedSongs().map { it.musicScoreItemId }
            val ok = FavoritesService.batchCancelCollectSong(selectedIds)
            if (ok == true) {
                // Read after the server call but before the local removal, so it is the pre-delete
                // size compared with the number of ids sent.
                val playlistSongCount = getSongList()?.size
                // The shared lists are set with setValue, which needs the main thread.
                withContext(Dispatchers.Main) { GlobalMusicScoreViewModel.uncollectSongs(getSelectedSongs()) }
                val size = selectedIds.size
                if (playlistSongCount == null || size != playlistSongCount) {
                    getCurrentPlaylist().value?.let {
                        refreshPage(it, false)
                    }
                } else {
                    loadFavorite()
                    getSelectMode().postValue(false)
                }
                getSelectedCount().postValue(0)
                getAllSelected().postValue(false)
                // Cleared only after the main-thread uncollectSongs call has returned, so that
                // call still sees the selected songs.
                getSelectedSongs().clear()
                ToastHelper.showShort("\u5df2\u53d6\u6d88\u6536\u85cf")
            } else {
                ToastHelper.showShort("\u53d6\u6d88\u5931\u8d25")
            }
        }
    }

    /**
     * Ids are captured before launching, in selectedSongs order; the method returns true at once,
     * whatever the request later returns.
     */
    fun editMoveTop(): Boolean {
        val selectedSongsIds = selectedSongs.map { it.musicScoreItemId }
        viewModelScope.launch(Dispatchers.IO) {
            val resp = FavoritesService.batchTopCollectSong(
                selectedSongsIds
            )
            if (resp == true) {
                // Flags on the shared song objects are cleared before the local reorder posts new
                // data.
                getSongList()?.forEach { it.isSelected = false }
                withContext(Dispatchers.Main) { GlobalMusicScoreViewModel.reorderFavorites(selectedSongsIds) }


                getSelectedSongs().clear()
                getSelectedCount().postValue(0)
                getAllSelected().postValue(false)
                ToastHelper.showShort("\u7f6e\u9876\u6210\u529f")
            } else {
                ToastHelper.showShort("\u7f6e\u9876\u5931\u8d25")
            }
        }
        return true
    }

    /**
     * These getters hand out the mutable LiveData and list themselves, and editDeleteMusicScores
     * and editMoveTop write through them.
     */
    fun getSelectMode(): MutableLiveData<Boolean> {
        return selectMode
    }

    fun getSelectedCount(): MutableLiveData<Int> {
        return selectedCount
    }

    fun getAllSelected(): MutableLiveData<Boolean> {
        return allSelected
    }

    fun getSyncEnabled(): MutableLiveData<Boolean> {
        return syncEnabled
    }

    fun getCurrentPlaylist(): MutableLiveData<PlaylistInfoVO> {
        return currentPlaylist
    }

    fun getSelectedSongs(): MutableList<MusicScoreVo> {
        return selectedSongs
    }

    fun getPageStatusMap(): MutableLiveData<MutableMap<String?, PageStatusEnum>> {
        return pageStatusMap
    }

    /**
     * Looked up through the shared view model on every call, with nothing cached here, so it
     * follows the latest shared data.
     */
    fun getSongList(): List<MusicScoreVo>? {
        // 当前歌单下的歌曲
        return GlobalMusicScoreViewModel.getSongsByPlaylist(currentPlaylist.value)
    }

    /**
     * The position must index a non-null entry of tabData, otherwise the !! or the list access
     * throws; null or empty tab data leaves the current playlist unchanged, and setValue needs the
     * main thread.
     */
    fun setCurrentPlaylistAt(position: Int) {
        val value: List<CollectPlaylistFlatVO?>? = GlobalMusicScoreViewModel.tabData.value
        if (!value.isNullOrEmpty()) {
            currentPlaylist.value = value.get(position)!!.playlistInfoVO
        }
    }

    /**
     * Returns the shared allData LiveData itself, so posting to it here updates every observer of
     * the shared map.
     */
    fun getCategoryData(): MutableLiveData<MutableMap<PlaylistInfoVO, PageListResp<MusicScoreVo>?>> {
        return GlobalMusicScoreViewModel.allData
    }




    /**
     * Stores the first page under the key already in the map that has the same itemId, when there
     * is one, so the entry goes to the existing key object.
     */
    fun addFirstPageData(flatVO: CollectPlaylistFlatVO) {
        var playListInfo: PlaylistInfoVO? = flatVO.playlistInfoVO
        val allData = GlobalMusicScoreViewModel.allData.value
        val originKey = allData?.keys
            ?.firstOrNull { it?.itemId == playListInfo?.itemId }
        if (originKey != null) playListInfo = originKey
        playListInfo?.let { allData?.put(it, flatVO.firstPage) }
        var dataStatus: MutableMap<String?, PageStatusEnum>? = getPageStatusMap().value
        // Sets CONTENT only when the first page has a non-empty record list, and EMPTY in every
        // other case, including a null first page.
        if (flatVO.firstPage != null && (flatVO.firstPage?.records != null && !flatVO.firstPage?.records.isNullOrEmpty())) {
            dataStatus?.put(playListInfo?.itemId, PageStatusEnum.CONTENT)
        } else {
            dataStatus?.put(playListInfo?.itemId, PageStatusEnum.EMPTY)
        }
        Log.d(logTag, "-----addFirstPageData:${playListInfo}")
        // The map and status map are changed in place right away; assigning them again in
        // viewModelScope, which runs on the main thread, is what notifies observers.
        viewModelScope.launch {
            getPageStatusMap().value = dataStatus
            GlobalMusicScoreViewModel.allData.value = allData

        }

    }

    /**
     * songInfo carries the new flag: selectedSongs is updated by id, and one pass over the current
     * list copies the flag to the matching song while counting every selected one. E.g. 4 songs
     * with 2 selected, selecting a third gives count 3 and allSelected false; a fourth makes 4
     * equal the size, so allSelected becomes true; an empty list also gives true.
     */
    fun updateSelected(songInfo: MusicScoreVo) {
        val list: List<MusicScoreVo>? = getSongList()
        if (songInfo.isSelected) {
            getSelectedSongs().add(songInfo)
        } else {
            getSelectedSongs().removeIf { it.musicScoreItemId == songInfo.musicScoreItemId }
        }
        var number = 0

        list?.forEach {
            if (it.musicScoreItemId == songInfo.musicScoreItemId) {
                it.isSelected = songInfo.isSelected
            }
            if (it.isSelected) {
                number++
            }
        }

        if (list != null && number == list.size) {
            getAllSelected().postValue(true)
        } else {
            getAllSelected().postValue(false)
        }
        getSelectedCount().postValue(number)
    }

    fun getPageStatus(): MutableLiveData<PageStatusEnum> {
        return pageStatus
    }

    fun getLogTag(): String = logTag

    /**
     * Reports the outcome of a manual sync to MusicSyncTracker with the SING_PLAY type, the
     * caller's source and the ids; the three callbacks differ only in the result value sent.
     */
    private class UnsyncedSyncListener(
        private val source: String,
        private val selectedIds: List<String>
    ) : MusicScoreActionListener {
        override fun onComplete() {
            MusicSyncTracker.trackSyncResult(
                AiSourceMaterialChildTypeEnum.SING_PLAY,
                SyncResResult.success,
                source,
                true,
                "manual",
                selectedIds
            )
        }

        override fun onCancel() {
            MusicSyncTracker.trackSyncResult(
                AiSourceMaterialChildTypeEnum.SING_PLAY,
                SyncResResult.cancel,
                source,
                true,
                "manual",
                selectedIds
            )
        }

        override fun onError() {
            MusicSyncTracker.trackSyncResult(
                AiSourceMaterialChildTypeEnum.SING_PLAY,
                SyncResResult.fail,
                source,
                true,
                "manual",
                selectedIds
            )
        }

        override fun onSelected(seqId: Int?) {
        }
    }
}
