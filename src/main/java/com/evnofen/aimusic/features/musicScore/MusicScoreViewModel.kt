/*
 * Holds the score lists for the chord and single-tone tabs, plus the edit-mode, selection and
 * instrument state that the screen observes. instrumentType decides which list the "current"
 * accessors, selection, delete, drag and move-to-top code works on: CHORD uses chordScores, and
 * every other value uses singleToneScores. Network work runs on ScopeLauncher.launchIo or in
 * suspend functions. LiveData updates then go back to the main thread through
 * viewModelScope.launch, or are sent with postValue. Sort changes are sent to MusicScoreManager
 * first, and the local list is reordered only when that call succeeds.
 */
package com.evnofen.aimusic.features.musicScore

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.download.DownloadManager
import app.homemusic.HomeMusicService
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.cache.MusicCacheManager
import com.evnofen.aimusic.main.bean.QueryMusicScoreByIdsResponse
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.features.chord.ChordHelper
import kotlinx.coroutines.launch
import unnamed.MusicScoreManager
import java.io.File

/**
 * 乐谱管理viewModel
 */
class MusicScoreViewModel : ViewModel() {

    /**
     * Log tag for the download callbacks and the sort trace.
     */
    val tag = "MusicScoreViewModel"

    // 乐谱列表数据 ---------------------------------------------begin-----------------------------------------------------------
    val aiScores = MutableLiveData<List<MusicScoreVo>?>(mutableListOf())
    val chordScores = MutableLiveData<List<MusicScoreVo>?>(mutableListOf())
    val singleToneScores = MutableLiveData<List<MusicScoreVo>?>(mutableListOf())
    val editMode = MutableLiveData(false)
    val selectAll = MutableLiveData(false)
    val selectedCount = MutableLiveData<Int?>(0) // 当前选择的数目
    /**
     * Starts as CHORD, so the current-list accessors read chordScores until selectInstrument
     * changes it.
     */
    val instrumentType = MutableLiveData(MusicalInstrumentScoresEnum.CHORD) // 乐器类型

    // 乐谱列表数据 ---------------------------------------------end-----------------------------------------------------------
    // 是否总是调用更新接口
    val isAlwaysUpdate = false

    fun init() {
        // Only starts the melody zip download for the current song; it does not fill any score
        // list.
        initMusicScoreList()
    }

    // 获取乐谱数据
    fun initMusicScoreList() {
        ScopeLauncher.launchIo {
            // With no current song nothing is downloaded. The target is
            // <melody zip cache dir>/<itemId>/<itemId>.zip, where SoloInfoManager looks for it.
            ChordHelper.getCurrentScore()?.let { song ->
                DownloadManager.download(
                    song.melodyZipUrl,
                    MusicCacheManager.getMelodyZipCacheDir() + File.separator + song.musicScoreItemId + File.separator + song.musicScoreItemId + ".zip",
                    object : DownloadManager.DownloadListener {
                        // The download callbacks only log; they change no LiveData.
                        override fun onSuccess(url: String?, filePath: String?) {
                            Log.d(tag, "---------onCompleted:$url")
                        }

                        override fun onError(url: String?, errMsg: String?) {
                            Log.d(tag, "---------onError:$url")
                        }

                        override fun onProgress(url: String?, progress: Int, length: Int) {
                            Log.d(tag, "---------onProgress:$url")
                        }
                    }
                )
            }
        }
    }

    /**
     * 批量加载乐谱详情
     * - 切割成20个一组，调用接口
     */
    suspend fun loadAllMusicScoresByIds(allIds: List<String>): List<MusicScoreVo> {

        // Results build up in request order, so their order follows the id order of each chunk.
        val fullResult = mutableListOf<MusicScoreVo>()

        // Requests run one after another, 20 ids each; for example, 45 ids make 3 calls of 20, 20
        // and 5, and an empty list makes no call and returns an empty list.
        allIds.chunked(20).forEach { chunk ->
            val response: QueryMusicScoreByIdsResponse? = HomeMusicService.queryMusicScoreByIds(chunk)
            // A null response or null entries add nothing, and the loop goes on to the next chunk.
            response?.musicScores?.filterNotNull()?.let {
                // 累加结果
                fullResult.addAll(it)
            }

        }
        return fullResult
    }

    /**
     * 加载和弦乐谱数据
     */
    fun loadChordMusicScoreData() {
        ScopeLauncher.launchIo {
            val ids = MusicScoreManager.loadChordMusicIds()
            // With no ids, the chord list is cleared instead of keeping stale entries.
            if (ids.isEmpty()) {
                // setValue must run on the main thread, so the value is not set directly from the
                // IO coroutine.
                viewModelScope.launch {
                    chordScores.value = mutableListOf()
                }
                ToastHelper.showShort("暂无数据")
                return@launchIo
            }

            val scores = loadAllMusicScoresByIds(ids)
            // The whole list is set at once after every chunk has returned.
            viewModelScope.launch {
                chordScores.value = scores
            }
        }
    }

    fun onResume() {
    }

    /**
     * dragData is (fromIndex, toIndex) in the current list; only the moved item's new position is
     * sent.
     */
    fun syncDragData(dragData: Pair<Int, Int>) {
        val moved = currentScoreList?.get(dragData.first)
        moved?.let {
            val map: MutableMap<String, Int> = mutableMapOf()
            // A null id is sent as an empty-string key.
            map[moved.musicScoreItemId.orEmpty()] = dragData.second
            ScopeLauncher.launchIo {
                val success = updateMusicScoreSort(map)
                if (!success) {
                    ToastHelper.showShort("同步失败")
                    // On failure the list was not reordered locally, so posting it again makes
                    // observers redraw the pre-drag order.
                    currentScoresLiveData.postValue(currentScoreList)
                }
            }
        }
    }

    // 更新乐谱列表排序
    suspend fun updateMusicScoreSort(sorts: Map<String, Int>): Boolean {

        // With no instrument type, nothing is sent to the server.
        val type = instrumentType.value ?: return false
        val result = MusicScoreManager.updateMusicScoreSort(sorts)
        Log.d(tag, "-----------updateMusicScoreSort 调整前:${sorts.entries.map { "${it.key}----:${it.value}" }}----:${result}")
        // isAlwaysUpdate is false, so a failed server update leaves the local list unchanged.
        if (!result && !isAlwaysUpdate) {
            return result
        }
        // For AI_SCORE the server update has already been sent, but no local list is reordered and
        // false is returned.
        val localPairs = when (type) {
            MusicalInstrumentScoresEnum.CHORD -> Pair(chordScores.value?.toMutableList(), chordScores)
            MusicalInstrumentScoresEnum.SINGLE_TONE -> Pair(singleToneScores.value?.toMutableList(), singleToneScores)
            else -> return false
        }
        val songList = localPairs.first
        val songLiveDataList = localPairs.second
        // Moves are applied from the largest target index down. For example, with [A,B,C,D] and
        // {C:0, A:3}, A goes last to give [B,C,D,A], then C goes first to give [C,B,D,A].
        sorts.entries.sortedWith(EntryValueComparator()).forEach {
            val id = it.key
            val sort = it.value
            songList ?: return@forEach
            // 1. 根据 musicScoreItemId 找到源位置
            val fromIndex = songList.indexOfFirst { item ->
                item.musicScoreItemId == id
            }
            // 2. 边界处理
            if (fromIndex == -1 || sort < 0 || sort >= songList.size) {
                // Unknown ids and targets outside 0 until size (checked before removal) are
                // skipped.
                return@forEach
            }
            // 3. 执行移动
            val musicScoreVo = songList.removeAt(fromIndex)
            // After the removal the list is one shorter, so a target equal to the old last index
            // appends the item; for size 4 and sort 3, the item is inserted at index 3 of 3
            // elements.
            val toIndex = sort.coerceIn(0, songList.size)
            songList.add(toIndex, musicScoreVo) // 将元素插入到目标位置。
        }
        // postValue is used because this may run on the IO thread from syncDragData.
        songLiveDataList.postValue(songList?.toMutableList())
        return result
    }

    /**
     * 选择音符
     */
    fun updateSelected(songInfo: MusicScoreVo) {
        // Items are changed in place, so the count includes every item already selected, not just
        // this one.
        var count = 0
        val currentScoreList = currentScoresLiveData.value
        currentScoreList?.forEach {
            if (it.musicScoreItemId == songInfo.musicScoreItemId) {
                it?.isSelected = songInfo.isSelected
            }
            if (it.isSelected) {
                count++
            }
        }
        viewModelScope.launch {
            // 更新“全选”按钮状态
            selectAll.value = currentScoreList != null && count == currentScoreList.size
            // 更新选中数量
            selectedCount.value = count
        }
    }

    /**
     * 选择乐器
     */
    fun selectInstrument(pos: Int) {
        // Positions other than 0, 1 and 2 leave the type unchanged; setValue requires the main
        // thread.
        when (pos) {
            0 -> {
                instrumentType.value = MusicalInstrumentScoresEnum.CHORD
            }
            1 -> {
                instrumentType.value = MusicalInstrumentScoresEnum.SINGLE_TONE
            }
            2 -> {
                instrumentType.value = MusicalInstrumentScoresEnum.AI_SCORE
            }
        }
    }

    val currentScoresLiveData: MutableLiveData<List<MusicScoreVo>?>
        get() {
            // AI_SCORE and a null type both resolve to singleToneScores.
            return if (instrumentType.value == MusicalInstrumentScoresEnum.CHORD) {
                chordScores
            } else {
                singleToneScores
            }
        }

    val currentScoreList: List<MusicScoreVo>?
        get() {
            // A new list holding the same item objects, so isSelected changes made through it also
            // change the items in the LiveData's list.
            return currentScoresLiveData.value?.toMutableList()
        }

    /**
     * 选中的id列表
     */
    val selectedIds: List<String>
        get() {
            // Null ids are dropped and duplicates removed; returns empty when the list has no
            // value.
            return currentScoresLiveData.value?.filter { it.isSelected }?.mapNotNull { it.musicScoreItemId }?.distinct() ?: emptyList()
        }

    // 选择全部
    fun toggleSelectAll() {
        // The choice comes from the selectAll flag, not from counting the selected items.
        val select = selectAll.value ?: false
        if (select) {
            currentScoreList?.forEach {
                it?.isSelected = false
            }
            selectedCount.value = 0
        } else {
            currentScoreList?.forEach {
                it?.isSelected = true
            }
            selectedCount.value = currentScoreList?.size
        }
        // A fresh list instance is set so observers rebind with the new selection flags.
        currentScoresLiveData.value = currentScoreList
        selectAll.value = !select
    }

    /**
     * 删除乐谱
     */
    suspend fun deleteMusicScore(songInfo: MusicScoreVo): Boolean {
        // A score with a null id results in an empty id list being sent.
        return deleteMusicScores(listOfNotNull(songInfo.musicScoreItemId))
    }

    /**
     * 删除乐谱
     */
    suspend fun deleteMusicScores(ids: List<String>): Boolean {

        var result = MusicScoreManager.deletedMusicScore(ids)
        if (result || isAlwaysUpdate) {
            // For AI_SCORE or a null type, nothing is removed locally, but the toast still shows
            // and the server result is returned.
            when (instrumentType.value) {
                MusicalInstrumentScoresEnum.CHORD -> {
                    val songList = chordScores.value?.toMutableList() ?: mutableListOf()

                    // 1. 删除所有匹配项
                    songList.removeAll { song ->
                        song.musicScoreItemId in ids
                    }
                    // Removal happens on a copy, which is then set on the main thread.
                    viewModelScope.launch {
                        chordScores.value = songList
                    }
                }
                MusicalInstrumentScoresEnum.SINGLE_TONE -> {
                    val songList = singleToneScores.value?.toMutableList() ?: mutableListOf()

                    // 1. 删除所有匹配项
                    songList.removeAll { song ->
                        song.musicScoreItemId in ids
                    }
                    viewModelScope.launch {
                        singleToneScores.value = songList
                    }
                    result = true
                }
                else -> {
                }
            }
            ToastHelper.showShort("删除成功")
        }
        return result
    }

    /**
     * 删除选中的乐谱列表Ids
     */
    suspend fun deleteSelectedMusicScores(): Boolean {
        return deleteMusicScores(selectedIds.toMutableList())
    }

    /**
     * 将选中的乐谱移动到首位
     */
    suspend fun moveSelectedToTop(): Boolean {
        val type = instrumentType.value ?: return false
        // Selected ids; the moved items keep their relative order, and so do the rest.
        val selectSongIdList = selectedIds.distinct()
        val localPairs = when (type) {
            MusicalInstrumentScoresEnum.CHORD -> Pair(chordScores.value?.toMutableList(), chordScores)
            MusicalInstrumentScoresEnum.SINGLE_TONE -> Pair(singleToneScores.value?.toMutableList(), singleToneScores)
            else -> {
                return false
            }
        }

        val songList = localPairs.first
        val songLiveDataList = localPairs.second

        // 将所有选中的项都移动到列表顶部
        val topSongList = mutableListOf<MusicScoreVo>()
        val top = songList?.filter { song ->
            song.musicScoreItemId in selectSongIdList
        } ?: emptyList()
        // For example, [A,B,C,D] with C and A selected gives [A,C] followed by [B,D], which is
        // [A,C,B,D].
        topSongList += top
        val leave = songList?.filter { song ->
            song.musicScoreItemId !in selectSongIdList
        } ?: emptyList()
        topSongList += leave
        // 4. 重新赋值排序
        val orders = topSongList.mapIndexed { index, item ->
            item.musicScoreItemId to index
        }.filter {
            // Items with a null id stay in the list but get no entry in the sort map.
            it.first != null
        }.associate {
            it.first!! to it.second
        }.toMutableMap()
        // The new order is shown at once. updateMusicScoreSort then reads this reordered list, and
        // because every target equals the item's current index, its moves leave the order
        // unchanged.
        songLiveDataList.value = topSongList
        val success = when (type) {
            MusicalInstrumentScoresEnum.CHORD -> {
                updateMusicScoreSort(orders)
            }

            MusicalInstrumentScoresEnum.SINGLE_TONE -> {
                updateMusicScoreSort(orders)
            }

            else -> {
                false
            }

        }
        if (success) {
            ToastHelper.showShort("置顶成功")
            exitEdit()
        } else {
            // On failure, the copy taken before reordering restores the old order.
            songLiveDataList.value = songList
        }
        return success
    }

    /**
     * 进入编辑状态
     */
    fun enterEdit() {
        // Selection flags are cleared on the shared items, and the same list is set again so
        // observers redraw.
        editMode.postValue(true)
        val list = currentScoresLiveData.value
        list?.forEach {
            it.isSelected = false
        }
        viewModelScope.launch {
            currentScoresLiveData.value = list
            selectedCount.value = 0
        }
    }

    /**
     * 退出进入编辑状态
     */
    fun exitEdit() {
        // Same steps as enterEdit, with editMode set to false; called after a successful move to
        // top.
        editMode.postValue(false)
        val list = currentScoresLiveData.value
        list?.forEach {
            it.isSelected = false
        }
        viewModelScope.launch {
            currentScoresLiveData.value = list
            selectedCount.value = 0
        }
    }

    // 按值降序排列
    class EntryValueComparator : Comparator<Map.Entry<String?, Int>> {
        override fun compare(o1: Map.Entry<String?, Int>, o2: Map.Entry<String?, Int>): Int {
            // Arguments are swapped for a descending order; values 0, 3 and 1 sort as 3, 1, 0.
            return compareValues(o2.value, o1.value)
        }
    }
}
