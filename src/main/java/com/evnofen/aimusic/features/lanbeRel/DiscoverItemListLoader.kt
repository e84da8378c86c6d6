/*
 * Loads the discover list and reports success through the passed continuation. A refresh fetches
 * the fingerstyle recommendation group, takes the first playlist's id, cursor and first page, and
 * replaces musicScoreList. Load-more fetches the next page from the stored playlistId and
 * discoverCursor, and appends only records whose musicScoreItemId is new.
 */
package com.evnofen.aimusic.features.lanbeRel

import lanberel.api.LanbeRelApi
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.features.lanbeRel.service.PlaylistGroupChildTypeEnum
import com.evnofen.aimusic.utils.FeatureFlags
import app.homemusic.HomeMusicService
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * 加载发现页面 item 列表。
 */

internal suspend fun LanbeRelViewModel.loadDiscoverItemList(
  isRefresh: Boolean,
  cont: CancellableContinuation<Boolean>,
) {
  var success = false
  var _musicScoreList = CopyOnWriteArrayList<MusicScoreVo>()
  // Load-more does nothing unless both a playlistId and a cursor are set; in that case the list
  // stays as it is and the call resumes with false.
  if (!isRefresh) {
    // 加载更多
    if (!playlistId.isNullOrEmpty() && !discoverCursor.isNullOrEmpty()) {
      val bodyText = HomeMusicService.fetchCategoryNextPage(playlistId.orEmpty(), discoverCursor.orEmpty())
      bodyText?.let {
        discoverCursor = bodyText.cursor

        // 1. 更新当前的数据加载状态
        discoverHasNext = it.hasNext == true
        // 2. 更新列表数据列表
        _musicScoreList = musicScoreList.value ?: CopyOnWriteArrayList()
        // 3. 去重
        if (_musicScoreList.isEmpty()) {
          it.records?.let {
            _musicScoreList = CopyOnWriteArrayList(it.toList())
            musicScoreList.value = _musicScoreList
          }
        } else {
          // 只追加列表中还没有的数据
          val existSearch = _musicScoreList.map { it.musicScoreItemId }
          it.records?.let { it ->
            for (musicScore in it.toList()) {
              if (!existSearch.contains(musicScore.musicScoreItemId)) {
                _musicScoreList.add(musicScore)
              }
            }
            musicScoreList.value = _musicScoreList
          }
        }
      }
      // Records are merged whenever a body arrives, but success still needs errorCode 0.
      success = bodyText?.errorCode == 0
    }
  } else {
    val fingerStyle = LanbeRelApi.listGroupPlaylist(
      PlaylistGroupChildTypeEnum.FINGERSTYLE_RECOMMEND.type,
    )

    discoverLoadingLive.value = true
    discoverHasResult = fingerStyle?.errorCode == 0

    // 首次加载,重置游标
    if (fingerStyle != null && !fingerStyle.playlistList.isNullOrEmpty()) {
      // Only the first playlist in the group is used; if it has no firstPage, the list ends up
      // empty.
      val recommend = fingerStyle.playlistList?.get(0)
      if (recommend != null) {
        playlistId = recommend.playlistInfoVO?.itemId
        recommend.firstPage?.let {
          discoverCursor = it.cursor
          discoverHasNext = it.hasNext == true
          _musicScoreList = CopyOnWriteArrayList(it.records ?: emptyList<MusicScoreVo>())
        }
      }
    }

    success = fingerStyle?.errorCode == 0

    if (FeatureFlags.forceEmptyDiscoverList()) {
      // 清空列表
      _musicScoreList.clear()
    }
    musicScoreList.value = _musicScoreList
  }
  // Any exception thrown by resume is caught and ignored.
  try {
    if (cont.isActive) {
      cont.resume(success)
    }
  } catch (e: Exception) {
    e.message
  }
}
