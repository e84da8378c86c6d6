/*
 * Tracks which AI material ids the connected device holds and which are being transferred, and
 * exposes both through LiveData. EventBus events drive the state: progress events add ids to the
 * in-flight set, and success or fail events empty that set. A success event also appends its id,
 * and delete events remove ids. BLE connect and auto-sync events trigger a full query of the
 * device's ai and fsai lists over chunked requests with retries, and the merged result replaces
 * the id list. Each published list is also kept in cachedItemIds, so a quick reconnect to the same
 * device can reuse it without querying. init must run once, on the main thread, to register for
 * events and to clear both sets on disconnect.
 */
package com.evnofen.aimusic.solo.ai

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.game.GameModelEnum
import com.evnofen.aimusic.kex.fRetry
import com.evnofen.aimusic.main.MainActivity
import com.evnofen.aimusic.main.TabPageFactory
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.solo.stat.AiStatLogHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import events.AiResAddEvent
import events.AiResDeleteEvent
import events.AiResUpdateEvent
import events.AiResUpdateProgressEvent
import events.AutoSyncAiResEvent
import events.BleConnectedEvent
import kotlinx.coroutines.delay
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * As an object, one instance holds this state for the whole process, so its LiveData are not tied
 * to any screen's lifecycle.
 */
object AiResViewModel : ViewModel() {
    val TAG = AiResViewModel::class.java.simpleName

    //同步中的素材ids
    val syncedIdsLiveData: MutableLiveData<Set<String>> = MutableLiveData(mutableSetOf())

    //已同步的素材ids
    val itemIdsLiveData: MutableLiveData<List<String>> = MutableLiveData(mutableListOf())

    //上一次同步的素材ids的缓存
    private var cachedItemIds: List<String>? = null

    val aiMaterials = mutableListOf<AiMaterialVO>()

    /**
     * 这个是监听的素材更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiResUpdate(onAiResUpdate: AiResUpdateEvent) {
        val state = onAiResUpdate.status
        val progress = onAiResUpdate.progress
        val itemId = onAiResUpdate.itemId
        Logger.i(TAG, "onAiResUpdate status:${state} progress:${progress}")
        // A finished transfer, successful or not, empties the whole in-flight set rather than
        // removing only itemId. Only success appends the id to the held list, and any other status
        // changes nothing.
        if (state == DownloadResState.success.state) {
            clearSyncedIds()
            addItem(itemId) // 加到队列里面
        } else if (state == DownloadResState.fail.state) {
            clearSyncedIds()
        }
    }

    /**
     * 这个是监听的素材更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiResUpdateProgress(onAiResUpdateProgress: AiResUpdateProgressEvent) {
        val status = onAiResUpdateProgress.status
        val progress = onAiResUpdateProgress.progress
        val itemId = onAiResUpdateProgress.itemId
        Logger.i(TAG, "onAiResUpdateProgress status:${status} progress:${progress}")
        // A fresh copy is published so observers receive a new set instance. set.add returns false
        // for an id already present, so repeated progress events for one item notify observers
        // only once.
        val set = syncedIdsLiveData.value?.toMutableSet() ?: mutableSetOf()
        val isAdd = set.add(itemId)
        if (isAdd) {
            syncedIdsLiveData.value = set
        }
    }

    fun init() {
        EventBus.getDefault().registerSafely(this)
        // observeForever is not bound to any lifecycle and must be called on the main thread. Only
        // Disconnect resets state; every other status is ignored here.
        BleController.connectStatusLiveData.observeForever { state ->
            when (state) {
                ConnectStatusEnum.Disconnect -> {
                    clearSyncedIds()
                    clearItemIds()
                }

                else -> {
                }
            }
        }
    }

    fun removeItems(itemId: List<String>) {
        Logger.i(TAG, "removeItems $itemId")
        // removeAll drops every occurrence of each given id and ignores ids not present. Even when
        // nothing matches, the list is republished and the cache refreshed.
        val ids = itemIdsLiveData.value?.toMutableList() ?: mutableListOf()
        ids.removeAll(itemId)
        updateItemIds(ids)
    }

    fun updateItemIds(itemIds: List<String>) {
        Logger.i(TAG, "size:${itemIds.size} updateItemIds$itemIds")
        // setValue is only allowed on the main thread, so other threads use postValue. Posting is
        // asynchronous, so itemIdsLiveData.value may briefly lag behind cachedItemIds, which is
        // updated at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            itemIdsLiveData.value = itemIds
        } else {
            itemIdsLiveData.postValue(itemIds)
        }
        // toMutableList copies the list, so later changes to the caller's list do not alter the
        // cache.
        cachedItemIds = itemIds.toMutableList() // 更新缓存
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun OnAutoSyncAiRes(onAutoSyncAiRes: AutoSyncAiResEvent) {
        Logger.i(TAG, "OnAutoSyncAiRes")
        // autoSync suspends on delays and BLE round trips, so it runs on the IO launcher instead
        // of blocking the main-thread subscriber.
        ScopeLauncher.launchIo {
            autoSync()
        }
    }

    /**
     * 这个是监听的素材更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiResAdd(onAiResAdd: AiResAddEvent) {
        Logger.i(TAG, "onAiResAdd")
        throw NullPointerException()
    }

    /**
     * 这个是监听的素材更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiResDelete(onAiResDelete: AiResDeleteEvent) {
        Logger.i(TAG, "onAiResDelete")
        removeItems(onAiResDelete.itemIds)
    }

    /**
     * Without a threadMode, EventBus runs this handler on the thread that posted the event.
     */
    @Subscribe
    fun onOnBleConnected(onBleConnectedAndSyncDatas: BleConnectedEvent) {
        val isConnected = onBleConnectedAndSyncDatas.isConnected
        val reconnectIntervalMs = onBleConnectedAndSyncDatas.reconnectIntervalMs
        val isSameWithLastDevice = BleController.isSameWithLastDevice
        Logger.i(
            TAG,
            "onBleConnectedAndSyncDatas $isConnected:$isConnected reconnectIntervalMs:$reconnectIntervalMs isSameWithLastDevice:$isSameWithLastDevice"
        )

        // 首先清空同步素材ids
        clearSyncedIds()

        // With the same device, reconnectIntervalMs of 3000 and connectTimeout of 10000,
        // withinWindow is true and the cache is reused. An interval of 0 or less, or one above
        // connectTimeout, always falls through to a full autoSync.
        ScopeLauncher.launchIo {
            // 根据reconnectIntervalMs判断是否可以直接使用上次缓存的ids
            // reconnectIntervalMs: ＜ window 说明在指定窗口的时间内重连
            val withinWindow = (reconnectIntervalMs > 0
                    && reconnectIntervalMs <= BleController.connectTimeout
                    && isSameWithLastDevice)
            Logger.i(
                TAG,
                "reconnect logic (by reconnectIntervalMs) withinWindow:$withinWindow interval:$reconnectIntervalMs window:${BleController.connectTimeout}ms"
            )

            if (withinWindow) {
                val cache = cachedItemIds
                // A null or empty cache inside the window does nothing, so the id list keeps
                // whatever value it currently has. A non-empty cache is posted as a copy, and
                // cachedItemIds stays unchanged.
                if (cache != null && cache.isNotEmpty()) {
                    val size = cache.size
                    val json = Gson().toJson(cache, List::class.java)
                    Logger.i(TAG, "within window, use last cache only: $size, cache content: $json")
                    itemIdsLiveData.postValue(cache.toMutableList())
                } else {
                    Logger.i(TAG, "within window but no cache, skip autoSync")
                }
            } else {
                when (onBleConnectedAndSyncDatas.gameModel) {
                    GameModelEnum.GAME_AI_CHORD -> {
                    }

                    GameModelEnum.GAME_CHORD -> {
                    }

                    else -> {
                    }
                }
                autoSync()
            }
        }
    }

    fun addItem(itemId: String) {
        Logger.i(TAG, "addItem$itemId")
        val ids = itemIdsLiveData.value?.toMutableList() ?: mutableListOf()
        ids.add(itemId)
        updateItemIds(ids)
    }

    /**
     * If GATT is not connected, the function returns before publishing anything, leaving the list
     * as it was. Otherwise both queries append into one shared list, which then replaces the held
     * ids. A failed query contributes nothing, so if both fail an empty list is published.
     */
    suspend fun autoSync() {
        val connected = BleController.isGattConnectedState
        Logger.i(TAG, "autoSync isConnected:$connected")
        if (!connected) {
            return
        }
        val ids = mutableListOf<String>()
        val activity = AppManager.getResumedActivity()
        if (activity is MainActivity) {
            val type = activity.currentTab
            Logger.i(TAG, activity.currentTab.toString())
            when (type) {
                // The handled tabs differ only in the wait before querying and in whether ai or
                // fsai is asked first. LanbeRel and AiCreation also pause 200 ms between the two
                // queries.
                TabPageFactory.Type.Main -> {      // 主页
                    delay(200)
                    checkSyncStateWithRetryAi(ids)
                    checkSyncStateWithRetryAiFs(ids)
                }

                TabPageFactory.Type.ChordMidi -> {   // 和弦 MIDI
                    delay(500)
                    checkSyncStateWithRetryAi(ids)
                    checkSyncStateWithRetryAiFs(ids)
                }

                TabPageFactory.Type.HummingTranscription -> {// 哼唱转谱
                    delay(500)
                    checkSyncStateWithRetryAi(ids)
                    checkSyncStateWithRetryAiFs(ids)
                }

                TabPageFactory.Type.LanbeRel -> {  // AI指弹
                    delay(200)
                    checkSyncStateWithRetryAiFs(ids)
                    delay(200)
                    checkSyncStateWithRetryAi(ids)
                }

                TabPageFactory.Type.AiCreation -> {    // AI创作

                    delay(200)
                    checkSyncStateWithRetryAi(ids)
                    delay(200)
                    checkSyncStateWithRetryAiFs(ids)
                }

                else -> {
                    // 其他情况不做处理（不用校验同步状态）
                }
            }
        } else {
            // This branch covers any resumed activity that is not MainActivity, including none at
            // all.
            Logger.i(TAG, "other")
            // 其他情况，同时校验ai和fsai的同步状态
            delay(500)
            checkSyncStateWithRetryAi(ids)
            checkSyncStateWithRetryAiFs(ids)
        }
        // For a MainActivity tab not matched above, no request is made, yet this still publishes
        // the empty list and caches it.
        updateItemIds(ids)
    }

    /**
     * Runs up to maxCount 3 attempts through fRetry, waiting 1000 ms between them. Any exception
     * thrown in block counts as a failed attempt, and onFailure returning true keeps retrying. If
     * every attempt fails, getOrNull yields null, which callers treat as failure. A successful
     * reply with no ids yields an empty list instead.
     */
    private suspend fun checkSyncStateWithRetry(aiResType: AiResType, logTag: String): List<String>? {
        return fRetry(
            maxCount = 3,
            block = {
                Logger.i(TAG, "$logTag start (attempt $count)")
                // 先检查连接状态
                if (BleController.connectStatus != ConnectStatusEnum.Connected) {
                    Logger.w(
                        TAG,
                        "$logTag device not connected, current status: ${BleController.connectStatus}"
                    )
                    // Throwing here makes a disconnected device a failed attempt that fRetry
                    // retries rather than a request sent blindly.
                    throw Exception("Device not connected, status: ${BleController.connectStatus}")
                }
                val start = System.currentTimeMillis()
                val pbRequest = AiResourceHelper.buildCheckAllSyncStateReq(aiResType)
                val response =
                    SendDataInChunksHelper.sendRequest(pbRequest, timeoutMs = 15000L)
                val resultCode = response?.resultCode
                val errCode = response?.errCode
                val errMsg = response?.errMsg
                AiStatLogHelper.reportAiRequestResult(
                    start,
                    response,
                    aiResType = aiResType,
                    resultCode,
                    errCode,
                    errMsg
                )
                if (resultCode != ErrorCodeEnum.Success) {
                    // Also reached when response is null, because resultCode is then null and
                    // never equals Success.
                    throw Exception("Request failed with resultCode: ${resultCode} errCode:$errCode errMsg:$errMsg")
                }
                val listResponse = AiResourceHelper.newCheckAllSyncStateRsp().apply {
                    // The !! holds because reaching this point requires resultCode == Success,
                    // which a null response cannot produce. A missing body is parsed as an empty
                    // byte array.
                    fromByteArray(response!!.body ?: ByteArray(0))
                }
                listResponse.itemIds ?: ArrayList()
            },
            getDelay = { 1000L },  // 3次重试，1秒间隔
            onFailure = { exception ->
                Logger.w(TAG, "$logTag retry $count/3 failed: ${exception.message}")
                true  // 继续重试
            }
        ).onSuccess { result ->
            val json = Gson().toJson(result, List::class.java)
            val size = result.size
            Logger.i(TAG, "$logTag size:$size success: $json")
        }.onFailure {
            Logger.e(TAG, "$logTag final failure: ${it.message}")
        }.getOrNull()
    }

    /**
     * Appends the ai list to the caller's shared list. On failure the list is left untouched and
     * an APM exception is reported with the ai type code.
     */
    suspend fun checkSyncStateWithRetryAi(itemIds: MutableList<String>) {
        val checkSyncStateWithRetryAi = checkSyncStateWithRetry(AiResType.ai, "ai")
        if (checkSyncStateWithRetryAi != null) {
            itemIds.addAll(checkSyncStateWithRetryAi)
        } else {
            Logger.e(TAG, "error ${AiResType.ai}")
            ApmReporter.reportException(
                ApmEventNames.airesSyncallTryResultError,
                "",
                mutableMapOf<String, String>().apply {
                    put("type", AiResType.ai.type.toString())
                })
        }
    }

    /**
     * Same as the ai variant but for fsai; on failure it reports the fsai type code instead.
     */
    suspend fun checkSyncStateWithRetryAiFs(itemIds: MutableList<String>) {
        val checkSyncStateWithRetryAiFs = checkSyncStateWithRetry(AiResType.fsai, "fsai")
        if (checkSyncStateWithRetryAiFs != null) {
            itemIds.addAll(checkSyncStateWithRetryAiFs)
        } else {
            Logger.e(TAG, "error ${AiResType.fsai}")
            ApmReporter.reportException(
                ApmEventNames.airesSyncallTryResultError,
                "",
                mutableMapOf<String, String>().apply {
                    put("type", AiResType.fsai.type.toString())
                })
        }
    }

    /**
     * setValue requires the main thread, so callers must be on it.
     */
    fun clearSyncedIds() {
        val ids = mutableSetOf<String>()
        syncedIdsLiveData.value = ids
    }

    /**
     * cachedItemIds is not cleared here, so after a disconnect the last list survives for the
     * reconnect-window check.
     */
    private fun clearItemIds() {
        val ids = mutableListOf<String>()
        itemIdsLiveData.value = ids
    }
}
