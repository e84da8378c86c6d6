/*
 * Keeps one shared, in-memory cache of music-score data for the home page, the favorites list and
 * the collected playlists, and keeps them in step when a score is collected, uncollected or
 * reordered. Each mutator edits the objects already held in a LiveData value in place. It then
 * posts a task through MainThreadRunner that assigns that same map or list back, so observers are
 * notified of the change. addMusicScore and removeMusicScore fan one change out to all three
 * caches in a fixed order, and each step posts its own update. Lookups read the current values
 * directly and return null or sentinel numbers when nothing is loaded.
 */
package com.evnofen.aimusic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.features.favorites.FavoritesTypeEnum
import com.evnofen.aimusic.features.favorites.bean.CollectPlaylistFlatVO
import com.evnofen.aimusic.main.bean.PageListResp
import com.evnofen.aimusic.main.bean.PlaylistFlatVO
import com.evnofen.aimusic.main.bean.PlaylistInfoVO
import threading.MainThreadRunner

/**
 * A Kotlin object, so every screen that touches it shares the same four LiveData holders for the
 * life of the process.
 */
object MusicScoreViewModel : ViewModel() {
    // 只关心数据
    var playlists = MutableLiveData<List<PlaylistFlatVO>?>(arrayListOf())
    /**
     * Home-page score pages keyed by playlist info. The key type is nullable, so a null key is
     * allowed.
     */
    var musicScorePages = MutableLiveData<Map<PlaylistInfoVO?, PageListResp<MusicScoreVo>?>?>(mutableMapOf())
    /**
     * Collected playlists, whose guestLikeList items and totalCount are edited in place by the add
     * and remove methods.
     */
    var collectPlaylists = MutableLiveData<List<CollectPlaylistFlatVO>?>(arrayListOf())
    /**
     * Favorites pages keyed like musicScorePages. Only the entry whose key has the CHORD childType
     * is read or changed in this object.
     */
    var favoritesScorePages = MutableLiveData<Map<PlaylistInfoVO?, PageListResp<MusicScoreVo>?>?>(mutableMapOf())


    /**
     * 查询收藏
     */
    fun getFavoritesByType(type: String?): List<MusicScoreVo>? {
        val categoryMap: Map<PlaylistInfoVO?, PageListResp<MusicScoreVo>?>? = this.favoritesScorePages.value
        if (categoryMap.isNullOrEmpty()) {
            return null
        }

        // If several keys share the childType, the last one in the map's iteration order wins. If
        // none match, the lookup below uses a null key.
        val categoryInfoVO: PlaylistInfoVO? = categoryMap.keys.findLast { it?.childType == type }
        val pageListResp: PageListResp<MusicScoreVo>? = categoryMap[categoryInfoVO]
        if (pageListResp == null) {
            return null
        }

        return pageListResp.records
    }

    /**
     * 收藏总数（未加载时返回 -1）
     */
    fun getFavoritesCount(): Int {
        // The result distinguishes three cases: -1 means nothing is loaded yet, 0 means no CHORD
        // page or no records, and otherwise it is the record count. For example, a CHORD page
        // holding 3 records gives 3.
        val categoryMap: Map<PlaylistInfoVO?, PageListResp<MusicScoreVo>?>? = this.favoritesScorePages.value
        if (categoryMap.isNullOrEmpty()) {
            return -1
        }

        val categoryInfoVO: PlaylistInfoVO? = categoryMap.keys.findLast { it?.childType == FavoritesTypeEnum.CHORD.type }
        val pageListResp: PageListResp<MusicScoreVo>? = categoryMap[categoryInfoVO]
        if (pageListResp == null) {
            return 0
        }

        val records = pageListResp.records
        if (records == null) {
            return 0
        } else {
            return records.size
        }
    }

    /**
     * 查询乐谱
     */
    fun findScoreById(itemId: String?): MusicScoreVo? {
        if (itemId.isNullOrEmpty()) {
            return null
        }

        val categoryMap: Map<PlaylistInfoVO?, PageListResp<MusicScoreVo>?>? = this.musicScorePages.value
        if (categoryMap.isNullOrEmpty()) {
            return null
        }

        // Pages are searched in map iteration order, and the first record with a matching id is
        // returned, even if later pages hold the same id.
        categoryMap.forEach { (_, pageListResp) ->
            val records = pageListResp?.records
            if (records != null) {
                val match: MusicScoreVo? = records.find { it.musicScoreItemId == itemId }
                if (match != null) {
                    return match
                }
            }
        }

        return null
    }

    /**
     * 添加乐谱
     */
    fun addMusicScore(songInfo: MusicScoreVo) {
        // 首页
        addToScoreMaps(songInfo)

        // 我的
        addFavoritesMusicScore(songInfo)

        // 我的——收藏歌单
        addToCollectPlaylists(songInfo)

    }

    /**
     * 移除乐谱
     */
    fun removeMusicScore(songInfo: MusicScoreVo) {
        // 首页
        removeFromScoreMaps(songInfo)

        // 我的——收藏列表
        removeFavoritesMusicScore(songInfo)

        // 我的——收藏歌单
        removeFromCollectPlaylists(songInfo)
    }

    fun addToScoreMaps(songInfo: MusicScoreVo) {
        val categoryMap = musicScorePages.value

        // Only the first page containing the id is found and flagged. Copies of the same score in
        // other pages keep their old isCollected.
        val targetPageList: PageListResp<MusicScoreVo>? = categoryMap?.values?.find { pageListResp ->
            pageListResp?.records?.any { it.musicScoreItemId == songInfo.musicScoreItemId } == true
        }

        // 如果找到，更新对应的 musicScoreVo
        targetPageList?.let { pageListResp ->
            // 修改 records 列表
            pageListResp.records?.forEach { musicScoreVo ->
                if (musicScoreVo.musicScoreItemId == songInfo.musicScoreItemId) {
                    musicScoreVo.isCollected = true
                }
            }
        }

        // The map is reassigned even when it is null or no record matched. This still notifies
        // observers with the unchanged value.
        MainThreadRunner.post { postScoreMapAfterAdd(categoryMap) }
    }

    private fun postScoreMapAfterAdd(categoryMap: Map<PlaylistInfoVO?, PageListResp<MusicScoreVo>?>?) {
        this.musicScorePages.value = categoryMap
    }

    fun addToCollectPlaylists(songInfo: MusicScoreVo) {
        val playlists = collectPlaylists.value

        playlists?.forEach { collectPlaylistFlatVO ->
            collectPlaylistFlatVO.guestLikeList?.forEach { musicScoreVo ->
                if (musicScoreVo.musicScoreItemId == songInfo.musicScoreItemId) {
                    musicScoreVo.isCollected = true
                }
            }
            // Only the CHORD playlist, which addFavoritesMusicScore adds to, is counted. A null
            // totalCount stays null.
            if (collectPlaylistFlatVO.playlistInfoVO?.childType == FavoritesTypeEnum.CHORD.type) {
                // The count changes once per CHORD playlist on each call, whether or not the score
                // was found in guestLikeList.
                collectPlaylistFlatVO.totalCount = collectPlaylistFlatVO.totalCount?.plus(1)
            }
        }

        MainThreadRunner.post { refreshCollectPlaylistsAfterAdd() }
    }

    private fun refreshCollectPlaylistsAfterAdd() {
        // Assigning the current list back to itself has no effect on the data. Its only purpose is
        // to make LiveData dispatch the in-place edits to observers.
        this.collectPlaylists.value = this.collectPlaylists.value
    }

    fun addFavoritesMusicScore(songInfo: MusicScoreVo) {
        val categoryMap: Map<PlaylistInfoVO?, PageListResp<MusicScoreVo>?>? = this.favoritesScorePages.value
        if (!categoryMap.isNullOrEmpty()) {
            // This uses the same CHORD-key selection as getFavoritesByType, so the score is added
            // to the same page that lookup reads.
            val categoryInfoVO: PlaylistInfoVO? = categoryMap.keys.findLast { it?.childType == FavoritesTypeEnum.CHORD.type }
            val pageListResp: PageListResp<MusicScoreVo>? = categoryMap[categoryInfoVO]
            if (pageListResp != null) {
                var records = pageListResp.records
                if (records == null) {
                    // A page without a records list gets a new one, so the first favorite can
                    // still be added.
                    records = mutableListOf<MusicScoreVo>()
                    pageListResp.records = records
                }
                songInfo.isCollected = true
                // New favorites go to the front. No duplicate check is made, so an id already
                // present is inserted again.
                records.add(0, songInfo)
            }
        }

        // This update is posted even when the map was null or empty, which leaves observers with
        // the same null or empty value.
        MainThreadRunner.post { postFavoritesMapAfterAdd(categoryMap) }
    }

    private fun postFavoritesMapAfterAdd(categoryMap: Map<PlaylistInfoVO?, PageListResp<MusicScoreVo>?>?) {
        this.favoritesScorePages.value = categoryMap
    }

    /**
     * 取消收藏
     */
    fun removeFromCollectPlaylists(songInfo: MusicScoreVo) {
        val playlists = collectPlaylists.value

        playlists?.forEach { collectPlaylistFlatVO ->
            collectPlaylistFlatVO.guestLikeList?.forEach { musicScoreVo ->
                if (musicScoreVo.musicScoreItemId == songInfo.musicScoreItemId) {
                    musicScoreVo.isCollected = false
                }
            }
            if (collectPlaylistFlatVO.playlistInfoVO?.childType == FavoritesTypeEnum.CHORD.type) {
                // The count goes down once per CHORD playlist on each call. A null totalCount
                // stays null.
                collectPlaylistFlatVO.totalCount = collectPlaylistFlatVO.totalCount?.minus(1)
            }
        }

        MainThreadRunner.post { refreshCollectPlaylistsAfterRemove() }
    }

    private fun refreshCollectPlaylistsAfterRemove() {
        this.collectPlaylists.value = this.collectPlaylists.value
    }

    fun removeFavoritesMusicScore(songInfo: MusicScoreVo) {
        val categoryMap: Map<PlaylistInfoVO?, PageListResp<MusicScoreVo>?>? = this.favoritesScorePages.value
        if (!categoryMap.isNullOrEmpty()) {
            val categoryInfoVO: PlaylistInfoVO? = categoryMap.keys.findLast { it?.childType == FavoritesTypeEnum.CHORD.type }
            val pageListResp: PageListResp<MusicScoreVo>? = categoryMap[categoryInfoVO]
            if (pageListResp != null) {
                // removeIf drops every record with the id, so duplicates left by
                // addFavoritesMusicScore are all removed.
                pageListResp.records?.removeIf { it.musicScoreItemId == songInfo.musicScoreItemId }
            }
        }

        MainThreadRunner.post { postFavoritesMapAfterRemove(categoryMap) }
    }

    private fun postFavoritesMapAfterRemove(categoryMap: Map<PlaylistInfoVO?, PageListResp<MusicScoreVo>?>?) {
        this.favoritesScorePages.value = categoryMap
    }

    fun removeFromScoreMaps(songInfo: MusicScoreVo) {
        val categoryMap = musicScorePages.value

        val targetPageList: PageListResp<MusicScoreVo>? = categoryMap?.values?.find { pageListResp ->
            pageListResp?.records?.any { it.musicScoreItemId == songInfo.musicScoreItemId } == true
        }

        // 如果找到，更新对应的 musicScoreVo
        targetPageList?.let { pageListResp ->
            // 修改 records 列表
            pageListResp.records?.forEach { musicScoreVo ->
                if (musicScoreVo.musicScoreItemId == songInfo.musicScoreItemId) {
                    // Only the isCollected flag is cleared here. The record stays in the home page
                    // list.
                    musicScoreVo.isCollected = false
                }
            }
        }

        MainThreadRunner.post { postScoreMapAfterRemove(categoryMap) }
    }

    private fun postScoreMapAfterRemove(categoryMap: Map<PlaylistInfoVO?, PageListResp<MusicScoreVo>?>?) {
        this.musicScorePages.value = categoryMap
    }

    /**
     * Reassigns a favorites map that was reordered in place, so observers redraw it in the new
     * order.
     */
    private fun postFavoritesMap(map: Map<PlaylistInfoVO?, PageListResp<MusicScoreVo>?>?) {
        this.favoritesScorePages.value = map
    }

    fun moveFavoriteToTop(itemId: String) {
        val map = favoritesScorePages.value
        if (map.isNullOrEmpty()) return

        val key = map.keys.findLast { it?.childType == FavoritesTypeEnum.CHORD.type }
        val resp = map[key] ?: return
        val list = resp.records ?: return

        // Only the first record with the id is moved. For example, with records [a, b, c] and
        // itemId c, the list becomes [c, a, b].
        val target = list.find { it.musicScoreItemId == itemId }
        if (target != null) {
            list.remove(target)
            list.add(0, target)
            // 主线程回调
            MainThreadRunner.post { postFavoritesMap(map) }
        }
    }


}
