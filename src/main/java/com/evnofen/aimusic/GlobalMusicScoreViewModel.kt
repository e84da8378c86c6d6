/*
 * A process-wide singleton keeps music score pages, tab playlists and a song list in LiveData and
 * keeps each record's sync and collected flags in step across them. The init block collects the
 * manager's id flow, rewrites syncStatus on the records held in allData, homeAllData and tabData,
 * then reposts them with a timestamp. Each collect or uncollect entry point calls helpers that
 * flip isCollected on every record with a matching id, add or remove the record in the CHORD
 * favourites page of allData, and adjust the CHORD tab's totalCount. Most methods change records
 * in place and then reassign the same value so that observers fire. Because they use setValue,
 * those methods must be called on the main thread.
 */
package com.evnofen.aimusic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.MusicSyncStatus
import com.evnofen.aimusic.features.favorites.FavoritesTypeEnum
import com.evnofen.aimusic.features.favorites.bean.CollectPlaylistFlatVO
import com.evnofen.aimusic.main.bean.PageListResp
import com.evnofen.aimusic.main.bean.PlaylistFlatVO
import com.evnofen.aimusic.main.bean.PlaylistInfoVO
import com.evnofen.aimusic.utils.ScopeLauncher
import threading.MainThreadRunner
import unnamed.MusicScoreManager

/**
 * 通用音乐曲谱 状态管理
 *
 */
object GlobalMusicScoreViewModel : ViewModel() {

    // playlist data
    val playlists = MutableLiveData<List<PlaylistFlatVO>>(arrayListOf())

    /**
     * Pages keyed by playlist info. The methods here only flip flags on its records and never add
     * or remove records, unlike allData, whose CHORD page holds the favourites.
     */
    val homeAllData =
        MutableLiveData<MutableMap<PlaylistInfoVO, PageListResp<MusicScoreVo>?>>(mutableMapOf())

    val tabData =
        MutableLiveData<List<CollectPlaylistFlatVO>>(mutableListOf())

    //美文 所有页面数据
    val allData = MutableLiveData<
            MutableMap<PlaylistInfoVO, PageListResp<MusicScoreVo>?>
            >(mutableMapOf())

    // 更新时间
    val updateTime = MutableLiveData<Long>(0L);

    //列表数据
    val songList = MutableLiveData<List<MusicScoreVo>>(arrayListOf())

    /**
     * Runs once, the first time the object is touched, so the collector starts as soon as any
     * screen reads this singleton.
     */
    init {
        //统一监听sdk的状态变化，全局的状态管理的源头
        ScopeLauncher.launchMain {
            // Runs on the main thread, where the methods below change these lists, for the life of
            // this object. Each emission rewrites syncStatus in place on the records already held
            // in allData, homeAllData and tabData.
            // Ids in the set become SYNC_SUCCESS and every other record becomes UN_SYNC, so an id
            // that leaves the set is reset.
            MusicScoreManager.idsStateFlow.collect { ids ->
                val allData = GlobalMusicScoreViewModel.allData.value
                allData?.values?.forEach {
                    it?.records?.forEach {
                        if (it.musicScoreItemId in ids) {
                            it.syncStatus = MusicSyncStatus.SYNC_SUCCESS
                        } else {
                            it.syncStatus = MusicSyncStatus.UN_SYNC
                        }
                    }
                }
                val homeAllData = GlobalMusicScoreViewModel.homeAllData.value
                homeAllData?.values?.forEach {
                    it?.records?.forEach {
                        if (it.musicScoreItemId in ids) {
                            it.syncStatus = MusicSyncStatus.SYNC_SUCCESS
                        } else {
                            it.syncStatus = MusicSyncStatus.UN_SYNC
                        }
                    }
                }

                val tabData = GlobalMusicScoreViewModel.tabData.value
                tabData?.forEach {
                    it.guestLikeList?.forEach {
                        if (it.musicScoreItemId in ids) {
                            it.syncStatus = MusicSyncStatus.SYNC_SUCCESS
                        } else {
                            it.syncStatus = MusicSyncStatus.UN_SYNC
                        }

                    }
                }
                // The same map and list objects are reposted, so observers read the flags
                // rewritten above, and updateTime changes once per emission as a single signal.
                ScopeLauncher.launchMain {
                    GlobalMusicScoreViewModel.allData.postValue(allData)
                    GlobalMusicScoreViewModel.homeAllData.postValue(homeAllData)
                    GlobalMusicScoreViewModel.tabData.postValue(tabData)
                    updateTime.postValue(System.currentTimeMillis())
                }

            }
        }
    }

    /**
     * 根据 PlaylistInfoVO 的 childType 获取对应的音乐曲谱列表
     * @param typeInfo 要匹配的 PlaylistInfoVO 对象
     * @return 返回对应的 MusicScoreVo 列表，若未找到则返回 null
     */
    fun getSongsByPlaylist(typeInfo: PlaylistInfoVO?): MutableList<MusicScoreVo>? {
        // Keys match on childType alone, and the last matching key in insertion order wins. A null
        // typeInfo matches keys whose childType is null. The list returned is the live records
        // list, so changing it changes allData without notifying anyone.
        val allValue = allData.value
        if (allValue.isNullOrEmpty()) {
            return null
        }
        // 从 map 中找到 key 与 typeInfo 的 childType 匹配的项（取最后一个）
        val matchedEntry = allValue.keys.findLast {
            it?.childType == typeInfo?.childType
        }
        // 返回其对应的 records
        return allValue[matchedEntry]?.records
    }

    /**
     * 把列表中的一个元素移动到另一个位置
     * @param fromIndex 要移动元素的索引
     * @param toIndex 目标位置索引
     */
    fun <T> MutableList<T>.moveElement(fromIndex: Int, toIndex: Int) {
        // Both indexes must be in range or removeAt or add throws. toIndex counts positions after
        // the removal. For example, [A,B,C,D] with moveElement(0, 2) becomes [B,C,D] and then
        // [B,C,A,D].
        if (fromIndex == toIndex) {
            return // 起始和结束位置相同，无需移动
        }
        // 直接操作原列表，避免新建列表
        val element = removeAt(fromIndex) // 移除初始（释放初始元素）
        add(toIndex, element) // 插入到结束位置
    }


    // 从收藏列表移除
    fun removeFavoriteSong(songInfo: MusicScoreVo) {
        // The passed object is marked uncollected even when there is no favourites page. Removal
        // then matches by id, so another instance with the same id is removed too.
        songInfo.isCollected = false
        val allValue = allData.value
        if (!allValue.isNullOrEmpty()) {
            // 从 map 中找到 childType 为 CHORD 的项
            val matchedEntry = allValue.keys.findLast {
                it?.childType == FavoritesTypeEnum.CHORD.type
            }
            val pointList =
                allValue[matchedEntry]
            pointList?.records?.removeIf {
                it.musicScoreItemId == songInfo.musicScoreItemId
            }
        }
        // This is assigned even when allValue is null or empty, so observers are notified in every
        // case.
        allData.value = allValue
    }

    // 从收藏列表批量移除
    fun removeFavoriteSongs(songInfos: List<MusicScoreVo>) {
        // The set gives fast membership tests, and duplicate ids collapse into one entry.
        val itemIdSet = songInfos.map { it.musicScoreItemId }.toSet()
        songInfos.forEach { it.isCollected = false }
        val allValue = allData.value
        if (!allValue.isNullOrEmpty()) {
            val matchedEntry = allValue.keys.findLast {
                it?.childType == FavoritesTypeEnum.CHORD.type
            }
            val pointList = allValue[matchedEntry]
            pointList?.records?.removeIf {
                it.musicScoreItemId in itemIdSet
            }
        }
        allData.value = allValue
    }

    /**
     * The order is homeAllData flags, the CHORD page in allData, the tab flags and count, and then
     * songList. Each helper notifies its own LiveData, so observers can fire several times per
     * call.
     */
    fun uncollectSong(songInfo: MusicScoreVo) {
        uncollectFromAllData(songInfo)
        removeFavoriteSong(songInfo)
        uncollectFromTabData(songInfo)
        uncollectFromSongList(songInfo)
    }

    /**
     * This is the batch form of uncollectSong, in the same order, except that songList is updated
     * one song at a time.
     */
    fun uncollectSongs(songInfos: List<MusicScoreVo>) {
        uncollectSongsFromAllData(songInfos)
        removeFavoriteSongs(songInfos)
        uncollectSongsFromTabData(songInfos)
        songInfos.forEach { uncollectFromSongList(it) }
    }

    // 从Tab数据中取消收藏
    fun uncollectFromTabData(songInfo: MusicScoreVo) {
        // The CHORD count drops by one even if the song was not in any guestLikeList, so calling
        // this twice for one song lowers it twice.
        tabData.value?.forEach { playlist ->
            playlist.guestLikeList?.forEach { song ->
                if (song.musicScoreItemId == songInfo.musicScoreItemId) {
                    song.isCollected = false
                }
            }
            // 更新totalCount: only the CHORD playlist holds the favourites removed here
            if (playlist.playlistInfoVO?.childType == FavoritesTypeEnum.CHORD.type) {
                playlist.totalCount = playlist.totalCount?.minus(1L)
            }
        }
        // Reassigning the same list only triggers observers; the changes are already made on the
        // objects.
        tabData.value = tabData.value
    }

    // 从Tab数据中批量取消收藏
    fun uncollectSongsFromTabData(songInfos: List<MusicScoreVo>) {
        // The count below drops by songInfos.size, not by the size of this set. For example, three
        // entries that repeat one id lower the count by 3.
        val ids = songInfos.map { it.musicScoreItemId }.toSet()
        tabData.value?.forEach { playlist ->
            playlist.guestLikeList?.forEach { song ->
                if (song.musicScoreItemId in ids)  {
                    song.isCollected = false
                }
            }
            // The CHORD playlist's totalCount drops by the number of songs passed in. A null
            // count stays null.
            if (playlist.playlistInfoVO?.childType == FavoritesTypeEnum.CHORD.type) {
                playlist.totalCount = playlist.totalCount?.minus(songInfos.size.toLong())
            }
        }
        tabData.value = tabData.value
    }

    // 从发现页数据中取消收藏
    fun uncollectFromAllData(songInfo: MusicScoreVo) {
        // Despite the name, this walks homeAllData. The allData favourites page is handled by
        // removeFavoriteSong.
        homeAllData.value?.values?.forEach { page ->
            page?.records?.forEach { song ->
                if (song.musicScoreItemId == songInfo.musicScoreItemId) {
                    song.isCollected = false
                }
            }
        }
        homeAllData.value = homeAllData.value
    }

    // 从发现页数据中批量取消收藏
    fun uncollectSongsFromAllData(songInfos: List<MusicScoreVo>) {
        val ids = songInfos.map { it.musicScoreItemId }.toSet()
        homeAllData.value?.values?.forEach { page ->
            page?.records?.forEach { song ->
                if (song.musicScoreItemId in ids) {
                    song.isCollected = false
                }
            }
        }
        homeAllData.value = homeAllData.value
    }

    // 从songList中取消收藏
    fun uncollectFromSongList(songInfo: MusicScoreVo) {
        // Items are matched by id, so every copy in songList is marked, not only the passed
        // instance.
        songList.value?.forEach { song ->
            if (song.musicScoreItemId == songInfo.musicScoreItemId) {
                song.isCollected = false
            }
        }
        songList.value = songList.value
    }

    /**
     * Only the first record with the id moves, and observers are notified only if it was found.
     * For example, [A,B,C] with C becomes [C,A,B].
     */
    fun moveFavoriteToFront(itemId: String) {
        val allValue = allData.value
        if (allValue.isNullOrEmpty()) {
            return
        }
        val matchedEntry = allValue.keys.findLast {
            it?.childType == FavoritesTypeEnum.CHORD.type
        }
        val pointList =
            allValue[matchedEntry]
        pointList?.records?.let { records ->
            val item = records.firstOrNull { it.musicScoreItemId == itemId }
            item?.let {
                records.remove(it)
                records.add(0, it)
                allData.value = allData.value
            }
        }
    }

    /**
     * Listed favourites move to the front in the order of ids, and the rest keep their relative
     * order behind them.
     */
    fun reorderFavorites(ids: List<String>) {
        val allValue = allData.value ?: return
        val matchedEntry = allValue.keys.findLast {
            it?.childType == FavoritesTypeEnum.CHORD.type
        }
        val pointList = allValue[matchedEntry] ?: return
        val records = pointList.records ?: return

        val idSet = ids.toSet()
        // id -> index 映射
        val indexMap = ids.withIndex().associate { (idx, id) -> id to idx }
        // For example, records [A,B,C,D] with ids [C,A] give reordered [C,A], leaving [B,D], and
        // then [C,A,B,D]. Ids with no record are ignored. With a repeated id, associate keeps its
        // last index, so [C,A,C] puts A before C.
        val reordered = records.filter { it.musicScoreItemId in idSet }
            .sortedBy { indexMap[it.musicScoreItemId] }

        records.removeAll(reordered)
        records.addAll(0, reordered)
        allData.value = allData.value
    }

    /**
     * The song goes to index 0 with no duplicate check, so adding it twice lists it twice. A
     * missing records list is created first. If there is no CHORD page, isCollected stays
     * unchanged.
     */
    fun addFavorite(
        songInfo: MusicScoreVo
    ) {
        val allValue = allData.value
        if (!allValue.isNullOrEmpty()) {
            // 从 map 中找到 childType 为 CHORD 的项
            val matchedEntry = allValue.keys.findLast {
                it?.childType == FavoritesTypeEnum.CHORD.type
            }
            val pointList =
                allValue[matchedEntry]
            if (pointList != null) {
                val records = pointList.records
                    ?: arrayListOf<MusicScoreVo>().also { pointList.records = it }
                songInfo.isCollected = true
                records.add(0, songInfo)
            }
        }

        allData.value = allValue
    }

    /**
     * This mirrors uncollectSong: homeAllData flags, the favourites page, the tab flags and count,
     * and then songList.
     */
    fun collectSong(
        songInfo: MusicScoreVo
    ) {
        collectInAllData(songInfo)
        addFavorite(songInfo)
        collectInTabData(songInfo)
        collectInSongList(songInfo)
    }

    //对Tab数据收藏
    fun collectInTabData(songInfo: MusicScoreVo) {
        // The CHORD count rises by one whether or not a matching song was found, and a null count
        // stays null.
        val allList = tabData.value
        allList?.forEach {
            it.guestLikeList?.forEach { item ->
                if (item.musicScoreItemId == songInfo.musicScoreItemId) {
                    item.isCollected = true
                }
            }
            // Only the CHORD playlist, which addFavorite adds to, is counted.
            if (it.playlistInfoVO?.childType == FavoritesTypeEnum.CHORD.type) {
                it.totalCount = it.totalCount?.plus(1L)
            }
        }
        tabData.value = tabData.value
    }


    //对发现页面（列表）收藏
    fun collectInAllData(songInfo: MusicScoreVo) {
        // Only flags in homeAllData change here; the record is added to allData by addFavorite.
        val values = homeAllData.value?.values
        values?.forEach {
            it?.records?.forEach {
                if (it.musicScoreItemId == songInfo.musicScoreItemId) {
                    it.isCollected = true
                }
            }
        }
        homeAllData.value = homeAllData.value
    }

    /**
     * This marks every songList entry with the id as collected, then notifies.
     */
    fun collectInSongList(songInfo: MusicScoreVo) {
        val values = songList.value
        values?.forEach {
            if (it.musicScoreItemId == songInfo.musicScoreItemId) {
                it.isCollected = true
            }
        }
        songList.value = songList.value
    }


    fun moveSongInPlaylist(
        dragData: Pair<Int, Int>,
        listVo: PlaylistInfoVO?
    ) {
        // The page is found by childType, as in getSongsByPlaylist.
        val categoryMap = allData.value
        if (categoryMap.isNullOrEmpty()) {
            return
        }
        // 从 map 中找到 key 与 listVo 的 childType 匹配的项
        val matchedEntry = categoryMap.keys.findLast {
            it?.childType == listVo?.childType
        }
        val pointList =
            categoryMap[matchedEntry]

        // Both indexes are clamped into 0..baseLength-1. For example, with 5 records a drag of (7,
        // -2) becomes a move from 4 to 0.
        val baseLength = pointList?.records?.size ?: 0
        var fromX = dragData.first
        var toX = dragData.second
        if (fromX < 0) {
            fromX = 0
        } else if (fromX + 1 > baseLength) {
            fromX = baseLength - 1
        }
        if (toX < 0) {
            toX = 0
        } else if (toX + 1 > baseLength) {
            toX = baseLength - 1
        }
        pointList?.records?.moveElement(fromX, toX)

        // The records were already reordered in place above, so this post only tells observers.
        // The map itself is the same object.
        MainThreadRunner.execute {
            allData.postValue(categoryMap)
        }
    }

    /**
     * homeAllData is searched before allData, so when both hold a record with this id, the
     * homeAllData instance is returned. The return inside the inline forEach leaves the whole
     * method.
     */
    fun findSongById(itemId: String?): MusicScoreVo? {
        if (itemId.isNullOrEmpty()) return null
        homeAllData.value?.values?.forEach { page ->
            page?.records?.forEach { song ->
                if (song.musicScoreItemId == itemId) return song
            }
        }
        allData.value?.values?.forEach { page ->
            page?.records?.forEach { song ->
                if (song.musicScoreItemId == itemId) return song
            }
        }
        return null
    }

    /**
     * This returns -1 when allData is null or empty, 0 when there is no CHORD page or its records
     * are null, and otherwise the number of favourite records.
     */
    fun getFavoriteCount(): Int {
        val allValue = allData.value
        if (allValue.isNullOrEmpty()) {
            return -1
        }
        val matchedEntry = allValue.keys.findLast {
            it?.childType == FavoritesTypeEnum.CHORD.type
        }
        val pointList =
            allValue[matchedEntry]
        return pointList?.records?.size ?: 0
    }

}
