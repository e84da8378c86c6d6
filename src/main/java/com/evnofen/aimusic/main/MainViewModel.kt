/*
 * Holds the home-screen state: LiveData for score lists, the local song lists, the overall page
 * status and a status for each playlist. Network loads run in viewModelScope, so LiveData is
 * written on the main thread. Fetched records are marked SYNC_SUCCESS or UN_SYNC by checking their
 * ids against MusicScoreManager's cached ids. Paging data for each playlist lives in the shared
 * map GlobalMusicScoreViewModel.homeAllData. cacheFirstPage, refreshPage and loadNextPage change
 * that map in place and then assign it back to the LiveData so observers fire. The local song list
 * is read from song_config.json in the app's files dir, seeded from the asset test_lyric.json on
 * first run, and written back when a like changes.
 */
package com.evnofen.aimusic.main

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import favorites.FavoritesService
import app.homemusic.HomeMusicService
import app.music.MusicLikeTracker
import com.google.gson.Gson
import com.evnofen.aimusic.AppInitializer
import com.evnofen.aimusic.GlobalMusicScoreViewModel
import com.evnofen.aimusic.base.NetworkUtils
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.status.PageStatusEnum
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.MusicSyncStatus
import com.evnofen.aimusic.features.chord.bean.SongInfo
import com.evnofen.aimusic.features.lanbeRel.service.PlaylistGroupChildTypeEnum
import com.evnofen.aimusic.flutter.flutterChannel.FlutterChannelHolder
import com.evnofen.aimusic.main.bean.PageListResp
import com.evnofen.aimusic.main.bean.PlaylistFlatVO
import com.evnofen.aimusic.main.bean.PlaylistInfoVO
import com.evnofen.aimusic.utils.ScopeLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lanberel.api.LanbeRelApi
import unnamed.MusicScoreManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset

class MainViewModel : ViewModel() {

    val tag = "MainViewModel"

    private val gson = Gson()

    /**
     * Written only by loadMusicScores and exposed read-only through getMusicScoresLiveData.
     */
    private val musicScoreList: MutableLiveData<List<MusicScoreVo>> = MutableLiveData(mutableListOf())
    val songList: MutableLiveData<List<SongInfo>> = MutableLiveData(mutableListOf())
    val favoriteSongs: MutableLiveData<List<SongInfo>> = MutableLiveData(mutableListOf())
    val collectedScores: MutableLiveData<List<MusicScoreVo>> = MutableLiveData(mutableListOf())

    /**
     * Starts at LOADING and is driven by loadHomeData.
     */
    val pageStatus = MutableLiveData<PageStatusEnum>(PageStatusEnum.LOADING)

    /**
     * Status for each playlist, keyed by PlaylistInfoVO. The map is changed in place and then set
     * on the LiveData again so observers are notified.
     */
    val categoryStatusMap = MutableLiveData<MutableMap<PlaylistInfoVO, PageStatusEnum>>(mutableMapOf())

    /**
     * Resolved against the app's filesDir and holds a JSON array of SongInfo.
     */
    val songConfigFileName = "song_config.json"

    init {
        MusicScoreManager.isAutoSync
    }

    fun getMusicScoresLiveData(): LiveData<List<MusicScoreVo>> = musicScoreList

    /**
     * Loads the songs of the beginner playlist group (first page of each playlist) into the music
     * score list. A failed request leaves the list as it was.
     */
    fun loadMusicScores() {
        viewModelScope.launch {
            val res = LanbeRelApi.listGroupPlaylist(PlaylistGroupChildTypeEnum.BEGINNER.type, true) ?: return@launch
            // Records from all playlists are joined in playlist order. A playlist without a first
            // page adds nothing, and a null playlistList yields an empty list.
            musicScoreList.value = res.playlistList?.flatMap { it.firstPage?.records ?: emptyList() } ?: emptyList()
        }
    }

    /**
     * Loads the songs of the user's collected playlists (first page of each) into the collected
     * scores. A failed request leaves the list as it was.
     */
    fun loadCollectedScores() {
        viewModelScope.launch {
            val res = FavoritesService.listCollectPlaylist() ?: return@launch
            // Same flattening as loadMusicScores: a collected playlist with no first page adds no
            // records.
            collectedScores.value = res.collectList?.flatMap { it.firstPage?.records ?: emptyList() } ?: emptyList()
        }
    }

    /**
     * Appends the next page of one playlist to its cached response in the shared home map. It
     * returns without effect when the map is not of the expected type or the playlist has no
     * cached response yet, so a first page must be stored first by cacheFirstPage or refreshPage.
     */
    fun loadNextPage(flatVO: PlaylistFlatVO) {
        val categoryData =
            GlobalMusicScoreViewModel.homeAllData.value as? MutableMap<PlaylistInfoVO, PageListResp<MusicScoreVo>?>
                ?: return

        val currentResp = categoryData[flatVO.playlistInfoVO] ?: return
        viewModelScope.launch {
            // A null item id or cursor is sent as an empty string.
            val nextCursor = HomeMusicService.fetchCategoryNextPage(
                flatVO.playlistInfoVO?.itemId ?: "",
                currentResp.cursor ?: ""
            )

            // On a failed fetch the unchanged map is still set on the LiveData.
            if (nextCursor == null) {
                GlobalMusicScoreViewModel.homeAllData.value = categoryData
                return@launch
            }

            // The entry is read again after the suspending fetch. If it is gone, the coroutine
            // ends without touching the LiveData.
            val pageResp = categoryData[flatVO.playlistInfoVO] ?: return@launch

            pageResp.cursor = nextCursor.cursor
            pageResp.hasNext = nextCursor.hasNext

            // Only the newly fetched records are marked; records already in the page keep their
            // status.
            val cachedIds = MusicScoreManager.getCachedIds()

            nextCursor.records?.forEach {
                it.syncStatus =
                    if (cachedIds.contains(it.musicScoreItemId)) MusicSyncStatus.SYNC_SUCCESS else MusicSyncStatus.UN_SYNC
            }

            nextCursor.records?.let {
                // Builds a new list from old plus new records, for example 20 + 10 = 30 items. If
                // pageResp.records is null, plus is skipped and records stays null.
                pageResp.records = pageResp.records?.plus(it)?.toMutableList()
            }

            Log.d(
                tag,
                "cursor: ${nextCursor.cursor}, hasNext: ${nextCursor.hasNext}"
            )

            // 最后强制刷新 LiveData
            GlobalMusicScoreViewModel.homeAllData.value = categoryData
        }
    }

    /**
     * Reloads the first page of one playlist, or the whole home page when flatVO is null.
     * showLoading decides whether LOADING and ERROR are shown, while a successful fetch always
     * sets CONTENT, EMPTY or NETWORK_ERROR.
     */
    fun refreshPage(
        flatVO: PlaylistFlatVO?, showLoading: Boolean
    ) {
        if (flatVO == null) {
            loadHomeData()
            return
        }

        val playlistInfoVO = flatVO.playlistInfoVO
        val categoryLiveData = GlobalMusicScoreViewModel.homeAllData
        // If the LiveData holds nothing of the expected type, a new empty map is used, and that
        // map is what finally publishes.
        val categoryData = categoryLiveData
            .value as? MutableMap<PlaylistInfoVO, PageListResp<MusicScoreVo>?>
            ?: mutableMapOf()

        // 状态守卫：若已在刷新中，则忽略重复请求
        val currentStatus = categoryStatusMap.value?.get(playlistInfoVO)
        // Only refreshes started with showLoading set the status to LOADING, so this guard drops
        // repeats only while such a refresh is running.
        if (currentStatus == PageStatusEnum.LOADING) return

        // 根据传入的标志更新UI为加载中
        if (showLoading) updatePageStatus(playlistInfoVO, PageStatusEnum.LOADING)

        // 请求本身是异步的；在主线程协程中等待结果，LiveData 只能在主线程 setValue
        val existingResponse = categoryData[playlistInfoVO]
        // existingResponse was read before the launch, so the result is written into the object
        // that was cached when the refresh began.
        viewModelScope.launch {
            try {
                // 获取最新第一页数据
                val firstPageData = HomeMusicService.fetchCategoryNextPage(
                    playlistInfoVO?.itemId ?: "", ""
                )

                // 如果 firstPageData 为 null，主动抛出异常，交由 catch 块处理
                if (firstPageData == null) {
                    // Sends a null response to the catch block. There the status becomes ERROR
                    // only when showLoading is set; otherwise the previous status stays.
                    throw Exception("网络请求失败")
                }

                // 【注意】所有对existingResponse的修改，都必须在后续的 .apply { } 代码块中进行
                firstPageData.records?.let { records ->
                    records.forEach {
                        // 【优化点】这里的 Cache 获取逻辑也应该确保在后台线程
                        val cachedIds = MusicScoreManager.getCachedIds()
                        // A record is SYNC_SUCCESS when its item id is among the locally cached
                        // ids, and UN_SYNC otherwise.
                        it.syncStatus =
                            if (cachedIds.contains(it.musicScoreItemId)) MusicSyncStatus.SYNC_SUCCESS else MusicSyncStatus.UN_SYNC
                    }
                }

                // 这里直接依赖上面的安全检查，此刻 firstPageData 一定不为 null
                existingResponse?.apply {
                    // Updates the existing response in place, so other holders of the same object
                    // see the new first page.
                    this.cursor = firstPageData.cursor
                    this.hasNext = firstPageData.hasNext
                    // Replacing records drops any pages appended by loadNextPage, and the cursor
                    // goes back to the one after the first page.
                    this.records = firstPageData.records
                } ?: run {
                    // With no cached response, the fetched page is stored as a new entry. A null
                    // playlistInfoVO stores nothing.
                    playlistInfoVO?.let { categoryData[it] = firstPageData }
                }

                // Example: a page with no records gives EMPTY when the network is available and
                // NETWORK_ERROR when it is not.
                val nextPageStatus = if (!firstPageData.records.isNullOrEmpty()) {
                    PageStatusEnum.CONTENT
                } else {
                    if (NetworkUtils.isNetworkAvailable()) PageStatusEnum.EMPTY else PageStatusEnum.NETWORK_ERROR
                }
                updatePageStatus(playlistInfoVO, nextPageStatus)

            } catch (e: Exception) {
                Log.e(tag, "刷新失败: $e")
                if (showLoading) {
                    updatePageStatus(playlistInfoVO, PageStatusEnum.ERROR)
                }
            } finally {
                // 确保 setValue(categoryData) 一定能执行，不管是成功还是失败
                categoryLiveData.value = categoryData
            }
        }
    }

    /**
     * Ignores a null playlist. When the LiveData holds no map yet, a new one is created and set.
     */
    private fun updatePageStatus(playlistInfoVO: PlaylistInfoVO?, status: PageStatusEnum) {
        val statusMap = categoryStatusMap.value ?: mutableMapOf()
        if (playlistInfoVO != null) {
            statusMap[playlistInfoVO] = status
            categoryStatusMap.value = statusMap
        }
    }

    /**
     * Toggles collection: when isCollected is true the song is removed, otherwise it is added. The
     * like event is tracked with the state before the toggle, before the request is sent.
     */
    fun updateFavoritesStatus(songInfo: MusicScoreVo, source: String) {
        viewModelScope.launch {
            val isSuccess = (if (songInfo.isCollected) {
                MusicLikeTracker.trackMusicLike(
                    songInfo.isCollected,
                    songInfo.musicScoreItemId,
                    songInfo.type.toString(),
                    source
                )
                FavoritesService.cancelCollectSong(songInfo.musicScoreItemId ?: "")
            } else {
                MusicLikeTracker.trackMusicLike(
                    songInfo.isCollected,
                    songInfo.musicScoreItemId,
                    songInfo.type.toString(),
                    source
                )
                FavoritesService.addCollectSong(songInfo.musicScoreItemId ?: "")
            })


            // The result is compared with true, so a null result takes the failure branch.
            if (isSuccess == true) {
                // Flutter gets the new state, the opposite of isCollected, before the global view
                // model is updated.
                FlutterChannelHolder.channel?.updateCollectStatus(
                    !songInfo.isCollected, songInfo.musicScoreItemId ?: ""
                ) {

                }
                if (songInfo.isCollected) {
                    ToastHelper.showShort("已取消收藏")
                    GlobalMusicScoreViewModel.uncollectSong(songInfo)
                } else {
                    ToastHelper.showShort("收藏成功")
                    GlobalMusicScoreViewModel.collectSong(songInfo)
                }
            } else {
                // A failure while the network is available shows no toast.
                if (!NetworkUtils.isNetworkAvailable()) {
                    if (songInfo.isCollected) {
                        ToastHelper.showShort("取消失败")
                    } else {
                        ToastHelper.showShort("收藏失败")
                    }
                }
            }
        }
    }

    /**
     * Copies the like flag onto the song in songList with the same item_id. It then writes the
     * whole songList to song_config.json on the calling thread. If no song matches, the file is
     * still rewritten with the unchanged list.
     */
    fun saveSongLikeState(songInfo: SongInfo) {
        val song = songList.value?.find { it.item_id == songInfo.item_id }
        song?.isLiked = songInfo.isLiked
        val jsonStr = Gson().toJson(songList.value)
        AppInitializer.getApplication()!!
            .writeJsonToFile(jsonStr!!, songConfigFileName)
    }

    fun updateSongLikedList(songInfo: SongInfo) {
        val favorites = favoriteSongs.value
        val songs = songList.value

        // favoriteSongs changes only if the held list is a MutableList. Liking a song that is
        // already present adds a second entry.
        if (songInfo.isLiked) {
            (favorites as? MutableList)?.add(songInfo)
        } else {
            (favorites as? MutableList)?.removeIf { it.item_id == songInfo.item_id }
        }
        // Setting the same instances again notifies observers of the in-place change.
        favoriteSongs.value = favorites
        songList.value = songs

        saveSongLikeState(songInfo)
    }

    /**
     * 将JSON字符串写入文件
     *
     * @param jsonString JSON字符串
     * @param fileName   文件名（包含扩展名）
     */
    private fun Context.writeJsonToFile(jsonString: String, fileName: String) {
        // FileOutputStream overwrites an existing file, and the bytes are UTF-8, as
        // readJsonFromFile expects. An IOException is logged and swallowed, so callers get no sign
        // that the write failed.
        try {
            val file = File(filesDir, fileName)
            FileOutputStream(file).use { fos ->
                fos.write(jsonString.toByteArray())
            }
            Log.d(tag, "JSON written to file: $fileName")
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e(tag, "Failed to write JSON to file: $fileName")
        }
    }

    /**
     * Returns null when the file is missing or reading throws IOException. The buffer is sized
     * from available() and filled by a single read.
     */
    private fun Context.readJsonFromFile(fileName: String): String? {
        val file = File(filesDir, fileName)
        if (!file.exists()) {
            return null
        }

        try {
            val buffer = FileInputStream(file).use { fis ->
                ByteArray(fis.available()).also { fis.read(it) }
            }
            return String(buffer, Charsets.UTF_8)
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e(tag, "Failed to read JSON from file: $fileName")
        }
        return null
    }

    /**
     * Stores a playlist's first page from the home response in the shared map and marks it CONTENT
     * when it has records, otherwise EMPTY. A null playlistInfoVO returns before anything changes.
     */
    fun cacheFirstPage(flatVO: PlaylistFlatVO) {
        val map =
            GlobalMusicScoreViewModel.homeAllData.value as? MutableMap<PlaylistInfoVO, PageListResp<MusicScoreVo>?>
        val playlistInfoVO = flatVO.playlistInfoVO ?: return
        map?.set(playlistInfoVO, flatVO.firstPage)
        GlobalMusicScoreViewModel.homeAllData.value = map

        val statusMap = categoryStatusMap.value
        if (flatVO.firstPage?.records?.isNotEmpty() == true) {
            statusMap?.set(playlistInfoVO, PageStatusEnum.CONTENT)
        } else {
            statusMap?.set(playlistInfoVO, PageStatusEnum.EMPTY)
        }
        categoryStatusMap.value = statusMap
    }


    /**
     * Runs on an IO scope, so results are posted with postValue. favoriteSongs receives the liked
     * subset of the parsed list. Any exception while parsing or posting is only logged, and both
     * lists keep their old values.
     */
    fun initSongList(context: Context) {

        ScopeLauncher.launchIo {
            var jsonString = if (!File(context.filesDir, songConfigFileName).exists()) {
                val testInitMelodyList = readAssetFile(context, "test_lyric.json")
                // If the asset is missing, an empty file is written. A later call finds it empty
                // and reads the asset again without rewriting the file.
                context.writeJsonToFile(testInitMelodyList ?: "", songConfigFileName)
                testInitMelodyList ?: ""
            } else {
                val existsMarkFile = context.readJsonFromFile(songConfigFileName)
                if (existsMarkFile.isNullOrEmpty()) {
                    // An empty or unreadable config falls back to the asset but is not rewritten
                    // here.
                    readAssetFile(context, "test_lyric.json") ?: ""
                } else {
                    existsMarkFile
                }
            }
            try {
                val type = object : com.google.gson.reflect.TypeToken<List<SongInfo>>() {}.type
                val songInfo = Gson().fromJson<List<SongInfo>>(jsonString, type)
                Log.d(tag, "initSongList:" + songInfo)
                songList.postValue(songInfo.toMutableList())

                val favoriteSongList = mutableListOf<SongInfo>().apply {
                    songInfo.forEach {
                        if (it.isLiked) {
                            add(it)
                        }
                    }
                }
                favoriteSongs.postValue(favoriteSongList)
            } catch (e: Exception) {
                Log.d(tag, e.toString())
            }
        }
    }

    /**
     * Shows LOADING, fetches the home playlists, and sets CONTENT or EMPTY depending on whether
     * recommendList has entries. A null response gives ERROR when online and NETWORK_ERROR when
     * offline, and playlists keeps its old value.
     */
    fun loadHomeData() {
        viewModelScope.launch {
            pageStatus.value = PageStatusEnum.LOADING

            // 1. 获取本地缓存ID
            val cachedIds = MusicScoreManager.getCachedIds()

            // 2. 请求网络数据
            val response = HomeMusicService.fetchHomePlaylist()

            if (response != null) {
                // 数据处理逻辑
                if (!response.recommendList.isNullOrEmpty()) {
                    pageStatus.value = PageStatusEnum.CONTENT
                } else {
                    pageStatus.value = PageStatusEnum.EMPTY
                }

                // 更新数据标记逻辑
                response.recommendList?.forEach { flat ->
                    flat.firstPage?.records?.forEach { vo ->
                        if (cachedIds.contains(vo.musicScoreItemId)) {
                            vo.syncStatus = MusicSyncStatus.SYNC_SUCCESS
                        } else {
                            vo.syncStatus = MusicSyncStatus.UN_SYNC
                        }
                    }
                }

                GlobalMusicScoreViewModel.playlists.value = response.recommendList?.toMutableList()
            } else {
                // 【核心逻辑：根据网络情况动态更新状态】
                if (NetworkUtils.isNetworkAvailable()) {
                    pageStatus.value = PageStatusEnum.ERROR
                } else {
                    pageStatus.value = PageStatusEnum.NETWORK_ERROR
                }
            }
        }
    }


    /**
     * fileName must be non-null, because the NullPointerException from !! is not caught; only
     * IOException is. Any failure to open or read the asset returns null.
     */
    fun readAssetFile(context: Context, fileName: String?): String? {
        var jsonString: String? = null
        try {
            val buffer = context.assets.open(fileName!!).use { inputStream ->
                ByteArray(inputStream.available()).also { inputStream.read(it) }
            }
            jsonString = String(buffer, Charset.forName("UTF-8"))
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return jsonString
    }


}
