/*
 * Backs the screen that lists playlist items and the user's own generated works, exposing each
 * list, its search keyword, its loading flag and its search results through LiveData. Both lists
 * page with cursors and has-next flags held here, and searching either one replaces the published
 * list with merged, de-duplicated pages. A picked media file is copied to a local path, hashed,
 * uploaded and reported; submitGeneration then turns an upload id into a generation item id.
 * Pending item ids sit in a companion list shared by every instance; a repeating task polls them
 * until the list is empty, and EventBus events update read state and status in place. initData
 * must run first, because the dialog and upload paths do nothing while context is null.
 */
package com.evnofen.aimusic.features.lanbeRel

import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import lanberel.api.LanbeRelApi
import callbacks.ResultCallback
import model.UploadResponse
import com.elrinix.xlib.image.wrapper.ImageLoader2
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.LanbeRelConfig
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.audio.MediaHelper
import com.evnofen.aimusic.base.cms.AgcConfigManager
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.common.LoadingDailog
import com.evnofen.aimusic.features.lanbeRel.service.UserMatCreateTabEnum
import com.evnofen.aimusic.features.lanbeRel.service.bean.AIFingerstyleTaskReq
import com.evnofen.aimusic.features.lanbeRel.service.bean.SearchMusicScoreVO
import com.evnofen.aimusic.features.lanbeRel.service.bean.SpiderResultVo
import com.evnofen.aimusic.main.creation.DownloadProgressRegistry
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.main.creation.bean.SourceMaterialStatusEnum
import com.evnofen.aimusic.upload.FileUploader
import com.evnofen.aimusic.upload.UploadParams
import com.evnofen.aimusic.upload.UploadProgressListener
import com.evnofen.aimusic.upload.UploadScene
import com.evnofen.aimusic.utils.DateTimeUtils
import com.evnofen.aimusic.utils.FileInfo
import com.evnofen.aimusic.utils.FileUtils
import java.io.File
import com.evnofen.aimusic.utils.FileAndZipUtils
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.unregisterSafely
import events.AiWorkGenerateResultEvent
import events.AiReadFromDetailEvent
import events.UploadStatusEvent
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Registers with EventBus on construction and unregisters in onCleared, so each instance receives
 * read, generation and upload events only while it is alive.
 */
class LanbeRelViewModel : ViewModel() {

    companion object {

        /**
         * Lives in the companion object, so the queue outlives any single ViewModel and is shared
         * by all of them; startRefreshTask adds to it, delete removes from it, and the refresh
         * timer stops once it is empty.
         */
        var pendingItemIds: CopyOnWriteArrayList<String> = CopyOnWriteArrayList() // 待获取数据的itemId列表
        /**
         * Read by canStartNewTask; a value of 0 turns the limit off.
         */
        var maxItems = 2L // 限制待获取数据的最大数量
    }

    val logTag = "LanbeRelViewModel"

    // 配置信息
    var config: LanbeRelConfig? = null
        private set

    var context: Context? = null
        private set

    internal var loadingDialog: LoadingDailog? = null

    // 独立作品搜索筛选条件,搜索栏的值
    var discoverKeywordLive: MutableLiveData<String> = MutableLiveData<String>(null)
        private set
    var myWorkKeywordLive: MutableLiveData<String> = MutableLiveData<String>(null)
        private set

    /**
     * Only used in onCleared here, where a conversion still in progress is cancelled.
     */
    private var mediaHelper = MediaHelper()
    private val originalPrefix = "original_" // 原始文件存储路径前缀
    private val convertPrefix = "convert_" // 转换后文件存储路径前缀

    val version = "1.0"

    var discoverLoadingLive: MutableLiveData<Boolean> = MutableLiveData(false)
        private set
    var myWorkLoadingLive: MutableLiveData<Boolean> = MutableLiveData(false)
        private set

    /**
     * Repeating poller for pendingItemIds; only one schedule runs at a time because
     * startRefreshTask returns early while it is scheduled.
     */
    private var refreshTask = Task.create()

    var materialList: MutableLiveData<CopyOnWriteArrayList<AiMaterialVO>> = MutableLiveData(null)
        private set
    var myWorkList: MutableLiveData<CopyOnWriteArrayList<AiMaterialVO>> = MutableLiveData(null)
        private set
    var musicScoreList: MutableLiveData<CopyOnWriteArrayList<MusicScoreVo>> = MutableLiveData(null)
        private set
    var searchResultList: MutableLiveData<CopyOnWriteArrayList<SearchMusicScoreVO>> = MutableLiveData(null)
        private set
    var selectedItemId: MutableLiveData<String> = MutableLiveData<String>(null)
        private set

    /**
     * Ids in this list are not counted against maxItems by canStartNewTask, even when they are
     * still pending.
     */
    var seenItemIds: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()
        private set

    var spiderResult: MutableLiveData<SpiderResultVo> = MutableLiveData(null)
        private set

    var urlParserResult: MutableLiveData<String> = MutableLiveData<String>(null)
        private set
    /**
     * Keeps polling while urlParserResult holds a non-empty value; resetParseUrl empties the value
     * and cancels this task.
     */
    private var urlParserTask = Task.create()

    var pageTitle = ""

    var myWorkCursor: String? = null
    var discoverCursor: String? = null
    var discoverHasNext: Boolean = false
    var myWorkHasNext: Boolean = false
    var playlistId: String? = null

    var discoverHasResult: Boolean? = null
    var myWorkHasResult: Boolean? = null

    // 发现页搜索分页参数
    var discoverSearchLoaded: Boolean = false
    var discoverSearchHasNext: Boolean = false
    var discoverSearchCursor: String? = null
    var discoverSearchHasResult: Boolean? = null

    // 我的作品搜索分页参数
    var myWorkSearchLoaded: Boolean = false
    var myWorkSearchHasNext: Boolean = false
    var myWorkSearchCursor: String? = null
    var myWorkSearchHasResult: Boolean? = null

    init {
        EventBus.getDefault().registerSafely(this)
    }

    /**
     * 从待刷新列表和两个作品列表中移除 [itemId]
     *
     * @param itemId           正在删除的itemId
     */
    fun delete(itemId: String) {
        // Removed from the shared queue first, so a refresh tick that is already scheduled no
        // longer polls the deleted item.
        pendingItemIds.removeIf { it == itemId }
        if (selectedItemId.value == itemId) {
            // Direct LiveData set, so delete must be called on the main thread whenever the
            // selected item is the one removed.
            selectedItemId.value = null
        }

        // When a list has never been loaded, an empty list is published in its place, so observers
        // then see a non-null value.
        val currentList = materialList.value ?: CopyOnWriteArrayList<AiMaterialVO>()
        currentList.removeIf { it.itemId == itemId }
        materialList.postValue(currentList)

        // 从我的作品列表移除
        val myWorkCurrentList = myWorkList.value ?: CopyOnWriteArrayList<AiMaterialVO>()
        myWorkCurrentList.removeIf { it.itemId == itemId }
        myWorkList.postValue(myWorkCurrentList)
    }

    /**
     * Load-more with no next page resumes with true at once. A refresh clears discoverCursor first,
     * then the playlist page is loaded.
     */
    suspend fun discoverItemList(isRefresh: Boolean): Boolean = suspendCancellableCoroutine { cont ->
        if (!isRefresh && !discoverHasNext) {
            // Nothing is loaded here; the caller learns at once that there is no further page. Any
            // exception thrown by resume is caught and ignored.
            try {
                if (cont.isActive) {
                    cont.resume(true)
                }
            } catch (e: Exception) {
                e.message
            }
        } else {
            // The cursor is cleared inside the coroutine, before loading, so a refresh always asks
            // for the first page. The continuation is handed on, and this function resumes only
            // through that call.
            viewModelScope.launch {
                if (isRefresh) {
                    discoverCursor = null
                }
                loadDiscoverItemList(isRefresh, cont)
            }
        }
    }

    fun uploadFile(filePath: String, listener: ResultCallback<UploadResponse>) {
        // The progress listener only writes log lines; success or failure reaches the caller only
        // through listener.onSuccess or listener.onError.
        FileUploader.uploadFile(
            UploadParams.Builder(filePath, UploadScene.AI_FINGER)
                .setProgressListener(object : UploadProgressListener {
                    override fun onProgress(currentSize: Long, totalSize: Long) {
                        Logger.info(logTag, "onProgress currentSize $currentSize  totalSize $totalSize")
                    }

                    override fun onRetry(retryTimes: Int, limit: Int) {
                        Logger.info(logTag, "onRetry retryTimes $retryTimes  limit $limit")
                    }

                    override fun setFinished(success: Boolean) {
                        Logger.info(logTag, "onEnd success $success")
                    }

                    override fun onPrepare() {
                        Logger.info(logTag, "onUploadStart")
                    }

                    override fun setSuccess(success: Boolean) {
                        Logger.info(logTag, "onUploadEnd $success")
                    }

                    override fun onStart() {
                        Logger.info(logTag, "onStart")
                    }
                })
                .setCallback(listener)
                .build()
        )
    }

    fun showLoadingDialog(tips: String) {
        // Does nothing until initData has stored a context. The dialog is created once, then
        // reused with a new message on later calls.
        context?.let { ctx ->
            ScopeLauncher.launchMainFromContext(ctx) {
                ScopeLauncher.withMainContext {
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDailog(context ?: return@withMainContext)
                    }
                    loadingDialog?.setMessage(tips)
                    loadingDialog?.show()
                }
            }
        }
    }

    /** 主动调接口更新用户已生成的数据 */
    fun startRefreshTask(itemId: String? = null, isFromOnShow: Boolean = false) {
        // 添加到待刷新队列
        if (!itemId.isNullOrEmpty() && !pendingItemIds.contains(itemId)) {
            // Empty ids and ids already queued are skipped, so the queue holds each item once.
            pendingItemIds.add(itemId)
        }

        if (refreshTask.isScheduled()) {
            // A new id added while the timer is running is picked up by the next tick instead of
            // starting a second timer.
            return
        }

        // 自动启动定时器
        val delay = if (isFromOnShow) 1L else 5000L

        // First tick after 1 ms when the screen is shown, otherwise after 5000 ms, then every 5000
        // ms. The tick launches runRefreshTask without waiting for it, so the emptiness check sees
        // its effect only on a later tick.
        refreshTask.schedule(delay, 5000L, object : Task.TaskAction {
            override fun run(): Task.Result {
                Logger.info(logTag, "refreshTask refreshList ${pendingItemIds.size}")

                if (pendingItemIds.isEmpty()) {
                    // Stop ends the schedule, so isScheduled turns false and the next
                    // startRefreshTask call starts the timer again.
                    return Task.Result.Stop
                }

                viewModelScope.launch {
                    runRefreshTask()
                }

                return Task.Result.Next
            }
        })
    }

    // 在拿到解析结果前，每3秒执行一次
    fun startUrlParserTask(pageSource: String, urlParserToken: String) {
        // A second call while polling is running is ignored, together with its pageSource and
        // token.
        if (urlParserTask.isScheduled()) {
            return
        }
        urlParserTask.schedule(3000L, 3000L, object : Task.TaskAction {
            override fun run(): Task.Result {
                // The LiveData value is read from the timer callback. Polling continues only while
                // a non-empty share url is held, so an empty or null value ends it on the next
                // tick.
                val shareUrl = urlParserResult.value
                if (!shareUrl.isNullOrEmpty()) {
                    viewModelScope.launch {
                        Logger.info(logTag, "startUrlParserTask $urlParserToken $pageSource")
                        runUrlParserTask(pageSource, urlParserToken)
                    }
                    return Task.Result.Next
                }
                return Task.Result.Stop
            }
        })
    }

    fun stopRefreshTask() {
        refreshTask.cancel()
    }

    fun resetParseUrl() {
        // The direct LiveData set means this must run on the main thread; onCleared calls it
        // there.
        urlParserResult.value = ""
        urlParserTask.cancel()
    }

    /** 音频上传成功后，通知工作流启动"音频转谱"任务
     *
     * @return 音频转谱任务ID
     */
    suspend fun submitGeneration(
        songName: String,
        sourceMp3Name: String,
        musicOssId: String,
        musicOssIdMd5: String?,
        pageSource: String,
        sourceType: Int,
        urlParserToken: String? = null,
        srcParserUrl: String? = null,
        operatorType: String = "gen"
    ): String? {
        // Every argument is copied onto the request unchanged, and userTime is stamped with the
        // current date-time when the request is built.
        val request = AIFingerstyleTaskReq()
        request.songName = songName
        request.sourceMp3OssId = musicOssId
        request.sourceMp3Md5 = musicOssIdMd5
        request.sourceMp3Name = sourceMp3Name
        request.pageSource = pageSource
        request.urlParserToken = urlParserToken
        request.srcParserUrl = srcParserUrl
        request.operatorType = operatorType
        request.sourceType = sourceType
        request.userTime = DateTimeUtils.currentDateTime()
        val response = LanbeRelApi.fetchAIFingerstyleTask(request)
        // Null when the call returns no response or no item ids; otherwise the first id, with any
        // further ids dropped.
        return response?.itemIds?.firstOrNull()
    }

    /** 根据 [itemId] 在 materialList、myWorkList 中更新第一个匹配作品的标题 */
    fun updateItemTitle(itemId: String, name: String) {
        // Mutates the matching objects in place without posting, so observers notice the new title
        // only on the next post of these lists.
        materialList.value?.firstOrNull { itemId == it.itemId }?.titleEn = name
        myWorkList.value?.firstOrNull { itemId == it.itemId }?.titleEn = name
    }

    // 仅保留状态码为 30 或 90 的作品
    val filteredMaterials: List<AiMaterialVO>
        get() {
            // A new list is built on every read. It is empty when materialList has no value, and
            // it keeps materialList's order.
            val list: MutableList<AiMaterialVO> = ArrayList()
            materialList.value?.forEach {
                if (it.status == SourceMaterialStatusEnum.MAIN_VISIBLE.index || it.status == SourceMaterialStatusEnum.SHOW.index) {
                    list.add(it)
                }
            }
            return list
        }

    /** 释放所有重量级资源 */
    override fun onCleared() {
        super.onCleared()

        // Cancels a conversion still in progress so it does not run on after the ViewModel is
        // gone.
        if (mediaHelper.isConverting()) {
            mediaHelper.cancelConversion()
        }

        stopRefreshTask()
        resetParseUrl()

        EventBus.getDefault().unregisterSafely(this)
    }

    fun hideLoadingDialog(tips: String) {
        Logger.debug(logTag, "hideLoadingDialog $tips")

        // Dismissing is also skipped while context is null, but the toast below is shown either
        // way when tips is not empty.
        context?.let { ctx ->
            ScopeLauncher.launchMainFromContext(ctx) {
                ScopeLauncher.withMainContext {
                    loadingDialog?.dismiss()
                }
            }
        }

        if (tips.isNotEmpty()) {
            ToastHelper.show(tips)
        }
    }

    /**
     * 初始化配置信息
     */
    fun initData(mContext: Context) {
        context = mContext
        // Reads the config under a fixed key; config stays null if the manager has nothing, and
        // then no cover is downloaded.
        config = AgcConfigManager.getConfigData("ai_fingerstyle_video_config", LanbeRelConfig::class.java)
        ScopeLauncher.launchIo(mContext) {
            config?.let { config ->
                // 提前下载视频封面
                ImageLoader2.loadImage(config.guideVideoCoverUrl).downloadBlocking()
            }
        }
    }

    /**
     * 使用 EventBus 监听详情页的已读事件，同步更新列表的已读状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiReadFromDetailPage(op: AiReadFromDetailEvent) {
        // Each list is posted only if at least one of its items matched. The same list instance is
        // re-posted, which still notifies observers.
        var shouldUpdateMaterial = false
        var shouldUpdateMyWork = false

        val materials = materialList.value
        if (materials != null) {
            materials.forEach { vo ->
                if (op.itemId == vo.itemId) {
                    vo.readStatus = true
                    shouldUpdateMaterial = true
                }
            }
            if (shouldUpdateMaterial) {
                materialList.postValue(materialList.value)
            }
        }

        val myWorks = myWorkList.value
        if (myWorks != null) {
            myWorks.forEach { vo ->
                if (op.itemId == vo.itemId) {
                    vo.readStatus = true
                    shouldUpdateMyWork = true
                }
            }
            if (shouldUpdateMyWork) {
                myWorkList.postValue(myWorkList.value)
            }
        }
    }

    /**
     * 使用 EventBus 监听生成结果，同步更新列表中的作品状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiWorkGenerateResult(op: AiWorkGenerateResultEvent) {
        // Drops the item's download progress entry, since the generation result supersedes it.
        DownloadProgressRegistry.statusByItemId.remove(op.itemId)

        materialList.value?.forEach { vo ->
            if (op.itemId == vo.itemId) {
                vo.status = op.status
            }
        }
        // Both lists are re-posted even when nothing matched or the value is null, so observers
        // refresh on every result event.
        materialList.postValue(materialList.value)

        // 同步更新myWorkList中的状态
        myWorkList.value?.forEach { vo ->
            if (op.itemId == vo.itemId) {
                vo.status = op.status
            }
        }
        myWorkList.postValue(myWorkList.value)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadStatus(op: UploadStatusEvent) {
        try {
            val list = materialList.value
            // 列表非空时在此抛出异常，由下方捕获后忽略
            list?.forEach {
                it.itemId
                throw NullPointerException()
            }
            materialList.postValue(list)
        } catch (e: Exception) {
        }
    }

    fun canStartNewTask(): Boolean {
        // Example with maxItems 2: pending [a, b, c] and seen [a] leave 2 unseen ids, so the
        // result is false; with seen [a, b] only 1 is unseen, so the result is true.
        if (maxItems != 0L && pendingItemIds.size >= maxItems) {
            var count = 0
            for (id in pendingItemIds) {
                if (!seenItemIds.contains(id)) {
                    count++
                }
            }
            if (count >= maxItems) {
                return false
            }
        }
        return true
    }

    suspend fun listUserItem(isRefresh: Boolean): Boolean = suspendCancellableCoroutine { cont ->
        if (!isRefresh && !myWorkHasNext) {
            // Same contract as discoverItemList, but for the my-work list, using myWorkHasNext and
            // myWorkCursor.
            try {
                if (cont.isActive) {
                    cont.resume(true)
                }
            } catch (e: Exception) {
                e.message
            }
        } else {
            viewModelScope.launch {
                if (isRefresh) {
                    myWorkCursor = null
                }
                loadUserItemList(isRefresh, cont)
            }
        }
    }

    /**
     * 处理用户选择的媒体文件，复制到本地后上传
     * @param data 授权后返回的Intent
     */
    fun mediaFileUpload(data: Intent?, callBack: (FileUploadResult) -> Unit) {
        // Nothing happens when the Intent or its uri is null. callBack is never invoked when
        // context is missing or no local path can be made from the uri.
        data?.data?.let { uri ->
            viewModelScope.launch {
                ScopeLauncher.withIoContext {
                    val ctx = context ?: return@withIoContext
                    val mFileInfo = FileUtils.getFileInfoFromUri(ctx, uri)

                    // 必须使用本地路径上传
                    val filePath = FileUtils.getLocalFilePathFromUri(ctx, uri) ?: return@withIoContext
                    // ossFileMd5 carries the content MD5 of the uploaded file, computed as MediaFileUploadCoroutine does.
                    mFileInfo?.fileMd5 = runCatching { FileAndZipUtils.computeMd5(File(filePath), 10000L) }.getOrNull()
                    // The dialog is shown before the upload starts; onUploadResult hides it and
                    // toasts the message on both success and error.
                    showLoadingDialog("正在上传原始文件...")
                    uploadFile(filePath, object : ResultCallback<UploadResponse> {
                        override fun onSuccess(result: UploadResponse?) {
                            val csObjectName = result?.csObjectName ?: ""
                            // An upload reported as successful still counts as failed when no
                            // object name comes back, and the callback then gets an empty ossId.
                            val success = csObjectName.isNotEmpty()
                            onUploadResult(success, if (success) "上传成功" else "上传失败",
                                csObjectName, mFileInfo, callBack, ossIdLocalFilePath = filePath)
                        }

                        override fun onError(e: Exception?) {
                            onUploadResult(false, "上传失败", "", mFileInfo, callBack,
                                e?.message ?: "", filePath)
                        }
                    })
                }
            }
        }
    }

    /** 上传结束后回调结果并上报埋点 */
    private fun onUploadResult(success: Boolean, msg: String, ossId: String,
                               mFileInfo: FileInfo?, callBack: (FileUploadResult) -> Unit, errorMsg: String = "",
                               ossIdLocalFilePath: String = "") {
        val fileTitle = if (ossId.isNotEmpty()) {
            try {
                ossId.substringAfterLast("/").substringBeforeLast(".")
            } catch (e: Exception) {
                ""
            }
        } else
            ""

        // The caller is notified before the metrics report and before the dialog is hidden. A
        // missing file info or md5 becomes an empty string here.
        callBack.invoke(FileUploadResult(success, ossId, mFileInfo?.fileName ?: "", mFileInfo?.fileMd5 ?: "", ossIdLocalFilePath))
        // The key order of the report is fixed; each missing file attribute is sent as an empty
        // string instead of being left out.
        val data = LinkedHashMap<String, String>()
        data["mimeType"] = mFileInfo?.mimeType ?: ""
        data["originalFileName"] = mFileInfo?.fileName ?: ""
        data["fileSize"] = mFileInfo?.fileSize?.toString() ?: ""
        data["mediaDuration"] = mFileInfo?.mediaDuration?.toString() ?: ""
        data["avgVolume"] = mFileInfo?.avgVolume?.toString() ?: ""
        data["errorMsg"] = errorMsg

        ApmReporter.report(ApmEventNames.lanbeRelUpload, success, msg, data)
        // msg is never empty on the upload paths, so a toast is always shown alongside the
        // dismissal.
        hideLoadingDialog(msg)
    }

    /**
     * Resumes with true when the server accepts the url for parsing.
     */
    suspend fun reqUrlParser(url: String): Boolean = suspendCancellableCoroutine { cont ->
        viewModelScope.launch {
            // The continuation is passed on; this function resumes only when that call resumes it.
            parseUrlAndResume(url, cont)
        }
    }

    fun searchDiscover(keyword: String, isRefresh: Boolean) {
        // A refresh resets paging to the first page. Load-more returns at once when the last page
        // said there is no next page or gave no cursor.
        if (isRefresh) {
            discoverSearchLoaded = false
            discoverSearchHasNext = false
            discoverSearchCursor = null
        } else if (!discoverSearchHasNext || discoverSearchCursor == null) {
            return
        }
        discoverKeywordLive.value = keyword
        var result = CopyOnWriteArrayList<SearchMusicScoreVO>()
        var hadRequestSuccess = false
        viewModelScope.launch {
            // Without a playlist id, a refresh of the playlist page is awaited first so an id can
            // be set; if it is still null afterwards, no request is made and an empty list is
            // published.
            if (playlistId.isNullOrEmpty()) {
                discoverItemList(true)
            }
            val id = playlistId
            if (id != null) {
                val response = LanbeRelApi.queryPlaylistMusicScore(keyword, id, discoverSearchCursor)
                if (response != null) {
                    discoverSearchCursor = response.cursor
                    discoverSearchHasNext = response.hasNext ?: false
                    // On load-more, the current results are the starting point. Example: existing
                    // ids [1, 2] with records [2, 3] give [1, 2, 3]. On refresh, or when there are
                    // no results yet, the records are taken as they come, without removing
                    // duplicates among them.
                    var list: MutableList<SearchMusicScoreVO>? = if (isRefresh) ArrayList() else searchResultList.value
                    if (!list.isNullOrEmpty()) {
                        // 追加时按 id 去重
                        val existIds = list.map { it.id }
                        response.records?.toMutableList()?.forEach { vo ->
                            if (!existIds.contains(vo.id)) {
                                list.add(vo)
                            }
                        }
                    } else {
                        list = CopyOnWriteArrayList(response.records?.toMutableList() ?: ArrayList())
                    }
                    hadRequestSuccess = response.errorCode == 0
                    result = CopyOnWriteArrayList(list)
                }
            }
            // A successful response with no matches still counts as having a result, so an empty
            // search can be told apart from a failed one. Loaded is set to true even after a
            // failed request.
            discoverSearchHasResult = result.isNotEmpty() || hadRequestSuccess
            discoverSearchLoaded = true
            // Runs on the main scope, so the direct set is allowed and observers get the merged
            // list as a new copy.
            searchResultList.value = result
        }
    }

    fun searchMyWork(keyword: String, isRefresh: Boolean) {
        if (isRefresh) {
            myWorkSearchLoaded = false
            myWorkSearchHasNext = false
            myWorkSearchCursor = null
        } else if (!myWorkSearchHasNext || myWorkSearchCursor == null) {
            return
        }
        myWorkKeywordLive.value = keyword
        var result = CopyOnWriteArrayList<AiMaterialVO>()
        var hadRequestSuccess = false
        viewModelScope.launch {
            // Only checks that a playlist id exists and never fetches one. When it is null, an
            // empty list is published to myWorkList.
            if (playlistId != null) {
                // The query is limited to the AI fingerstyle tab type, and the keyword is passed
                // as given.
                val response = LanbeRelApi.queryAiMaterial(keyword, UserMatCreateTabEnum.AI_FINGERSTYLE.type, myWorkSearchCursor)
                if (response != null) {
                    myWorkSearchCursor = response.cursor
                    myWorkSearchHasNext = response.hasNext ?: false
                    // Merges by itemId into the current myWorkList on load-more, following the
                    // same rules as searchDiscover.
                    var list: MutableList<AiMaterialVO>? = if (isRefresh) ArrayList() else myWorkList.value
                    if (!list.isNullOrEmpty()) {
                        // 追加时按 itemId 去重
                        val existIds = list.map { it.itemId }
                        response.records?.toMutableList()?.forEach { vo ->
                            if (!existIds.contains(vo.itemId)) {
                                list.add(vo)
                            }
                        }
                    } else {
                        list = CopyOnWriteArrayList(response.records?.toMutableList() ?: ArrayList())
                    }
                    hadRequestSuccess = response.errorCode == 0
                    result = CopyOnWriteArrayList(list)
                }
            }
            myWorkSearchHasResult = result.isNotEmpty() || hadRequestSuccess
            myWorkSearchLoaded = true
            // Search results replace the user's main work list, so clearing the search means
            // loading that list again with listUserItem.
            myWorkList.value = result
        }
    }
}
