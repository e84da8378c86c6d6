/*
 * Loads the homepage recommendation playlist group and splits it into a fingerstyle score list and
 * a sing-play list. These lists are published through scores and the shared
 * GlobalMusicScoreViewModel.songList. Each of the three update methods launches in viewModelScope
 * and checks the network first. Each then reports to its callback as (network available, response
 * had playlists, list...). A config listener is registered at construction and removed in
 * onCleared, and it forwards activation to whatever tutorialCallback holds at that moment.
 */
package com.evnofen.aimusic.main

import lanberel.api.LanbeRelApi
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evnofen.aimusic.GlobalMusicScoreViewModel
import com.evnofen.aimusic.base.NetworkUtils
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.cms.AgcConfigManager
import com.evnofen.aimusic.base.cms.ConfigListener
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.features.lanbeRel.service.PlaylistGroupChildTypeEnum
import com.evnofen.aimusic.main.bean.PlaylistChildTypeEnum
import events.AutoSyncAiResEvent
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class NewMainTabViewModel : ViewModel() {

    /**
     * Starts as an empty list so observers never see null before the first load; only updateDatas
     * and updateZhitan replace it.
     */
    val scores = MutableLiveData<List<MusicScoreVo>>(ArrayList())

    /**
     * Reads tutorialCallback when the config fires, not when the listener is registered, so the
     * callback can be assigned after construction; a null callback makes the event a no-op.
     */
    private val tutorialGuideListener = object : ConfigListener() {
        override fun onConfigActived() {
            tutorialCallback?.invoke()
        }
    }

    init {
        // 注册新手引导配置的监听
        AgcConfigManager.addResListener("cms_mainindex_tutorial_guide_configV2", tutorialGuideListener)
    }

    override fun onCleared() {
        super.onCleared()
        // 清除 config 配置的监听
        AgcConfigManager.removeResListener(tutorialGuideListener)
    }

    fun showNoNetworkToast() {
        ToastHelper.showShort("暂无网络")
    }

    /**
     * The first flag is false only when offline, and the second is true only when the response
     * contained a playlist list. In every failure case both lists are empty, and when offline the
     * callback runs before the toast.
     */
    fun updateDatas(callback: ((Boolean, Boolean, List<MusicScoreVo>, List<MusicScoreVo>) -> Unit)?) {
        viewModelScope.launch {
            if (!NetworkUtils.isNetworkAvailable()) {
                callback?.invoke(false, false, ArrayList<MusicScoreVo>(), ArrayList<MusicScoreVo>())
                showNoNetworkToast()
                return@launch
            }

            // 有网络时请求数据
            val res = LanbeRelApi.listGroupPlaylist(PlaylistGroupChildTypeEnum.HOMEPAGE_RECOMMEND.type, true)
            if (res != null && res.playlistList != null) {
                // Takes the first playlist whose info has the fingerstyle child type, and entries
                // without playlistInfoVO never match. For example, playlists [SING_PLAY,
                // FINGERSTYLE] give this list the second entry's first-page records, while a group
                // with no match yields an empty list rather than failing.
                var scoreList =
                    (res.playlistList ?: emptyList())
                        .firstOrNull {
                            it.playlistInfoVO?.let { it.childType == PlaylistChildTypeEnum.FINGERSTYLE.type } ?: false
                        }
                        ?.firstPage
                        ?.records
                        ?: ArrayList<MusicScoreVo>()

                var sing_records =
                    (res.playlistList ?: emptyList())
                        .firstOrNull {
                            it.playlistInfoVO?.let { it.childType == PlaylistChildTypeEnum.SING_PLAY.type } ?: false
                        }
                        ?.firstPage
                        ?.records
                        ?: ArrayList<MusicScoreVo>()

                // setValue rather than postValue works here because viewModelScope runs on the
                // main dispatcher.
                scores.setValue(scoreList)

                // 取SING_PLAY
                GlobalMusicScoreViewModel.songList.setValue(sing_records)

                callback?.invoke(true, true, scoreList, sing_records)
                return@launch
            }

            callback?.invoke(true, false, ArrayList<MusicScoreVo>(), ArrayList<MusicScoreVo>())
        }
    }

    /**
     * Sends the same request as updateDatas but refreshes only the shared sing-play list, leaving
     * scores untouched.
     */
    fun updateTanchang(callback: (Boolean, Boolean, List<MusicScoreVo>) -> Unit) {
        viewModelScope.launch {
            if (!NetworkUtils.isNetworkAvailable()) {
                callback.invoke(false, false, ArrayList<MusicScoreVo>())
                showNoNetworkToast()
                return@launch
            }

            // 有网络时请求数据
            val res = LanbeRelApi.listGroupPlaylist(PlaylistGroupChildTypeEnum.HOMEPAGE_RECOMMEND.type, true)
            if (res != null && res.playlistList != null) {
                var songList =
                    (res.playlistList ?: emptyList())
                        .firstOrNull {
                            it.playlistInfoVO?.let { it.childType == PlaylistChildTypeEnum.SING_PLAY.type } ?: false
                        }
                        ?.firstPage
                        ?.records
                        ?: ArrayList<MusicScoreVo>()

                // 取SING_PLAY
                GlobalMusicScoreViewModel.songList.setValue(songList)

                callback.invoke(true, true, songList)
                return@launch
            }

            callback.invoke(true, false, ArrayList<MusicScoreVo>())
        }
    }

    /**
     * Refreshes only scores, then posts AutoSyncAiResEvent before invoking the callback, so
     * subscribers receive the event ahead of the caller.
     */
    fun updateZhitan(callback: (Boolean, Boolean, List<MusicScoreVo>) -> Unit) {
        viewModelScope.launch {
            if (!NetworkUtils.isNetworkAvailable()) {
                callback.invoke(false, false, ArrayList<MusicScoreVo>())
                showNoNetworkToast()
                return@launch
            }

            // 有网络时请求数据
            val res = LanbeRelApi.listGroupPlaylist(PlaylistGroupChildTypeEnum.HOMEPAGE_RECOMMEND.type, true)
            if (res != null && res.playlistList != null) {
                var records =
                    (res.playlistList ?: emptyList())
                        .firstOrNull {
                            it.playlistInfoVO?.let { it.childType == PlaylistChildTypeEnum.FINGERSTYLE.type } ?: false
                        }
                        ?.firstPage
                        ?.records
                        ?: ArrayList<MusicScoreVo>()

                scores.setValue(records)

                EventBus.getDefault().post(AutoSyncAiResEvent())
                callback.invoke(true, true, records)
                return@launch
            }

            callback.invoke(true, false, ArrayList<MusicScoreVo>())
        }
    }

    /**
     * Invoked from tutorialGuideListener; it is not reset in onCleared.
     */
    var tutorialCallback: (() -> Unit)? = null // 新手引导配置生效时回调
}
