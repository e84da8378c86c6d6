/*
 * Toggles a song's favorite state and reports the outcome to a result callback. It logs the like
 * action, then calls the favorites service. Only after a successful change does it fetch the
 * song's score and update the shared view model on the main thread.
 */
package com.evnofen.aimusic.flutter.flutterChannel

import app.music.MusicLikeTracker
import com.evnofen.aimusic.GlobalMusicScoreViewModel
import com.evnofen.aimusic.base.ToastHelper
import app.homemusic.HomeMusicService
import favorites.FavoritesService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun clickCollectSongEvent(
    isCollect: Boolean,
    songId: String,
    callback: (Result<Boolean>) -> Unit,
) {
    MusicLikeTracker.trackMusicLike(isCollect, songId, "", "search_result")
    // isCollect is the current state, so true cancels the favorite and false adds it.
    val isSuccess = if (!isCollect) {
        FavoritesService.addCollectSong(itemId = songId)
    } else {
        FavoritesService.cancelCollectSong(itemId = songId)
    }
    // A null result counts as failure, so the callback reports false and no local state changes.
    if (isSuccess != true) {
        callback(Result.success(isSuccess ?: false))
        return
    }

    //同步本地的收藏状态
    // The LiveData of the local state are set on the main thread.
    HomeMusicService.queryMusicScoreByIds(listOf(songId))?.musicScores?.let { withContext(Dispatchers.Main) {
        if (it.isNotEmpty()) {
            val musicScoreVo = it[0]

            if (isCollect) {
                GlobalMusicScoreViewModel.uncollectSong(musicScoreVo)
                ToastHelper.showShort("已取消收藏")
            } else {
                GlobalMusicScoreViewModel.collectSong(musicScoreVo)
                ToastHelper.showShort("收藏成功")
            }

        }
    } }
    // isSuccess is true here, so the callback receives success(true).
    callback(Result.success(isSuccess ?: false))

}
