/*
 * Simulates downloads of AI resources for debugging and keeps in-memory records of queued, running
 * and finished items, plus the itemId currently playing. handleDownload puts an itemId in
 * downloadQueue, shows one shared cancellable loading dialog, and launches a coroutine that raises
 * progress from 10 to 100 percent. Each step, and the final state, is reported over BLE, and
 * random cancels and failures are injected from the simulation settings. On success the material
 * moves into downloadedMaterials; the cancel, failure and success paths each drop the itemId from
 * the queue and the job map and dismiss the dialog. All dialog work is posted to the resumed
 * activity's UI thread.
 */
package com.evnofen.aimusic.debug.aires

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.common.LoadingDailog
import com.evnofen.aimusic.debug.aiplay.AiPlayDebugFlags
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.solo.ai.AiResType
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.solo.ai.DownloadResState
import com.evnofen.aimusic.utils.ScopeLauncher
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import logging.Logger

object AiResServerManager {

    // 存储当前正在播放的 itemId
    private var currentPlayItemId: String? = null
    // 存储所有已下载的 AiMaterialVO，以 itemId 为 key
    val downloadedMaterials = mutableMapOf<String, AiMaterialVO>()
    // 存储当前正在下载的 itemId 队列
    val downloadQueue = mutableListOf<String>()
    // 存储当前正在下载的协程任务，用于取消
    private val downloadJobs = mutableMapOf<String, Job>()

    /**
     * One dialog is shared by every download, and it is read and written only inside runOnUiThread
     * blocks. Starting a new download replaces it, so any later dismiss closes whichever dialog is
     * current.
     */
    private var loadingDialog: LoadingDailog? = null

    // 模拟下载配置
    var simulatedCancelRate: Float = 0f     // 模拟取消概率 (0.0-1.0)
        /**
         * These settings can be changed only through setSimulationParams.
         */
        private set
    var simulatedFailureRate: Float = 0f    // 模拟失败概率 (0.0-1.0)
        private set
    var simulationEnabled: Boolean = true   // 是否启用模拟
        private set

    // 在主线程更新 loading 标题
    private fun updateLoadingTitle(title: String) {
        // If the dialog has already been dismissed and nulled, the posted update does nothing.
        AppManager.getResumedActivity().runOnUiThread {
            loadingDialog?.setTitle(title)
        }
    }
    // 停止播放
    fun stopPlaying() {
        Logger.log("AiResServerManager", "停止播放 itemId: $currentPlayItemId")
        currentPlayItemId = null
    }
    // 取消下载
    fun cancelDownload(itemId: String) {
        Logger.log("AiResServerManager", "cancelDownload1")
        // The map entry is removed even when the job has already finished. The queue is cleared
        // and the dialog dismissed even when no job was registered.
        downloadJobs[itemId]?.let { job ->
            Logger.log("AiResServerManager", "cancelDownload2")
            if (job.isActive) {
                job.cancel()
                Logger.log("AiResServerManager", "取消下载协程 itemId: $itemId")
            }
            downloadJobs.remove(itemId)
        }
        removeFromQueue(itemId)
        postDismissDialog()
    }

    // 检查 itemId 是否已下载
    fun checkExistItemId(itemId: String): Boolean {
        // Only finished downloads count; an itemId that is still in downloadQueue returns false.
        val isExist = downloadedMaterials.containsKey(itemId)
        Logger.log("AiResServerManager", "checkExistItemId itemId ${isExist}")
        return isExist
    }

    // 删除指定 itemId
    fun deleteSpecificItemId(itemId: String): Boolean {
        val existed = if (downloadedMaterials.containsKey(itemId)) {
            downloadedMaterials.remove(itemId)
            Logger.log("AiResServerManager", "成功删除 itemId: $itemId")
            true
        } else {
            Logger.log("AiResServerManager", "itemId 不存在，无法删除: $itemId")
            false
        }
        if(existed){
            ScopeLauncher.launch {
                // The delete request is built from the resource type derived from the itemId and
                // carries only that itemId. It is sent in a launched coroutine, so this method
                // returns before the request goes out.
                BleSendDataHelper.instance.sendReq(AiResourceHelper.buildDeleteResReq(AiResourceHelper.getResTypeByItemId(itemId)).apply {
                    this.itemIds = mutableListOf(itemId)
                })
            }
        }
        return existed
    }

    private fun postDismissDialog(){
        AppManager.getResumedActivity().runOnUiThread {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    // 获取已下载的素材信息
    fun getDownloadedMaterial(itemId: String): AiMaterialVO? {
        return downloadedMaterials[itemId]
    }

    // 设置模拟下载参数
    fun setSimulationParams(
        cancelRate: Float,
        failureRate: Float,
        enableSimulation: Boolean
    ) {
        // The rates are not clamped and are compared against Random.nextFloat, which lies in [0,
        // 1). A rate of 0 never fires, and any rate of 1 or more fires on the first step.
        simulatedCancelRate = cancelRate
        simulatedFailureRate = failureRate
        simulationEnabled = enableSimulation
        Logger.log("AiResServerManager", "设置模拟参数: 取消率=$cancelRate, 失败率=$failureRate, 启用模拟=$enableSimulation")
    }

    fun handleDownload(itemId: String, aiMaterialVO: AiMaterialVO, aiResType: AiResType){
        // 先取消可能存在的旧下载任务
        if (downloadQueue.contains(itemId)) {
            // Re-requesting an itemId that is already queued cancels its old job and dismisses its
            // dialog before the new attempt starts, so the queue holds the itemId only once.
            cancelDownload(itemId)
        }
        // 添加到下载队列
        downloadQueue.add(itemId)
        // The dialog's cancel button routes into cancelDownload, which cancels this job through
        // downloadJobs.
        showCancellableDialog(itemId, "开始下载(${aiResType.type})...", aiResType){
            cancelDownload(itemId)
        }
        // 模拟下载逻辑
        val job = ScopeLauncher.launch {
            try {
                Logger.log("AiResServerManager", "开始下载 itemId: $itemId, 配置: $aiMaterialVO")
                var progress = 0
                // There are ten steps of about 100 ms each, and progress goes 10, 20 … 100. Both
                // rates are drawn at every step. For example, with both rates at 0.1 a step
                // survives with probability 0.9 × 0.9 = 0.81, so a download completes only about
                // 0.81^10 ≈ 12% of the time.
                for (i in 1..10) {
                    // 检查协程是否被取消
                    if (!isActive) {
                        // This check catches a cancellation that arrives between suspension
                        // points. A cancellation during delay throws instead and ends up in the
                        // catch block.
                        Logger.log("AiResServerManager", "下载被取消 itemId: $itemId, 进度: ${progress}%")
                        removeFromQueue(itemId)
                        BleSendDataHelper.instance.enqueue(AiResourceHelper.newCheckDownloadStateReq().apply {
                            state = DownloadResState.fail.state
                            this.itemId = itemId
                        })
                        postDismissDialog()
                        return@launch
                    }

                    // 模拟取消
                    if (simulationEnabled && Random.nextFloat() < simulatedCancelRate) {
                        Logger.log("AiResServerManager", "下载被随机取消 itemId: $itemId, 进度: ${progress}%")
                        // 调用自身的取消方法来确保所有清理工作都执行
                        cancelDownload(itemId)
                        BleSendDataHelper.instance.enqueue(AiResourceHelper.newCheckDownloadStateReq().apply {
                            state = DownloadResState.fail.state
                            this.itemId = itemId
                        })
                        postDismissDialog()
                        return@launch
                    }

                    // 模拟下载失败
                    if (simulationEnabled && Random.nextFloat() < simulatedFailureRate) {
                        Logger.log("AiResServerManager", "下载失败 itemId: $itemId, 进度: ${progress}%, 原因: 网络错误")
                        // The failure path clears the queue and the job entry itself; unlike the
                        // cancel path, it does not cancel the job.
                        removeFromQueue(itemId)
                        BleSendDataHelper.instance.enqueue(AiResourceHelper.newCheckDownloadStateReq().apply {
                            state = DownloadResState.fail.state
                            this.itemId = itemId
                        })
                        postDismissDialog()
                        return@launch
                    }

                    delay(100) // 模拟网络延迟
                    // The percentage is set only after the delay, so the cancel and failure logs
                    // report the last completed step; on the first step that value is 0.
                    progress = i * 10
                    Logger.log("AiResServerManager", "下载进度 itemId: $itemId, 进度: ${progress}%")
                    // 发送下载进度
                    BleSendDataHelper.instance.enqueue(AiResourceHelper.newCheckDownloadStateReq().apply {
                        state = DownloadResState.downloading.state
                        this.progress = progress
                        this.itemId = itemId
                    })
                    updateLoadingTitle("下载进度(${aiResType.type}): $progress%")
                }

                // 下载成功，保存到已下载列表
                Logger.log("AiResServerManager", "下载成功 itemId: $itemId, 进度: 100%")
                BleSendDataHelper.instance.enqueue(AiResourceHelper.newCheckDownloadStateReq().apply {
                    state = DownloadResState.success.state
                    this.progress = progress
                    this.itemId = itemId
                })
                // Success reports progress 100, and addDownloadedItem also removes the itemId from
                // the queue and the job map.
                addDownloadedItem(itemId, aiMaterialVO)

                // 启动 AiPlayPage
                if(AiPlayDebugFlags.enabled){
                    // When the debug flag is on, the material is passed to the route as JSON under
                    // the key "aiMaterial".
                    ARouter.getInstance().build("/evnofen/ai_play_page")
                        .withString("aiMaterial",Gson().toJson(aiMaterialVO,AiMaterialVO::class.java))
                        .navigation()
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Logger.log("AiResServerManager", "下载异常 itemId: $itemId, 错误: ${e.message}")
                // A cancellation thrown from delay is an Exception and lands here with isActive
                // false, so cleanup is left to whoever cancelled the job.
                if (isActive) removeFromQueue(itemId)
            }finally {
                // Runs on every exit path except cancellation, whose canceller already cleaned up,
                // so the dismiss posted before each return is posted twice; the null check makes
                // the second one do nothing.
                if (isActive) postDismissDialog()
            }
        }
        // 保存下载任务，用于后续取消
        downloadJobs[itemId] = job
    }

    // 检查 itemId 是否正在播放
    fun isCurrentlyPlaying(itemId: String): Boolean {
        // While nothing is playing, currentPlayItemId is null, so every itemId returns false.
        return currentPlayItemId == itemId
    }

    // 添加已下载的 item
    private fun addDownloadedItem(itemId: String, aiMaterial: AiMaterialVO) {
        removeFromQueue(itemId)
        // Downloading the same itemId again overwrites the stored material.
        downloadedMaterials[itemId] = aiMaterial
        Logger.log("AiResServerManager", "添加到已下载列表 itemId: $itemId, 配置: $aiMaterial")
    }

    // 从下载队列移除
    private fun removeFromQueue(itemId: String) {
        if (downloadQueue.contains(itemId)) {
            downloadQueue.remove(itemId)
            Logger.log("AiResServerManager", "从下载列表移除 itemId: $itemId")
        }
        // The job entry is dropped even when the itemId was not in the queue.
        downloadJobs.remove(itemId)
    }

    // 设置当前播放的 item
    fun setPlayingItemId(itemId: String) {
        // Only one itemId is tracked as playing; setting another replaces it.
        currentPlayItemId = itemId
        Logger.log("AiResServerManager", "设置当前播放 itemId: $itemId")
    }

    private fun showCancellableDialog(itemId: String, text: String, aiResType: AiResType, onCancel: (() -> Unit)?) {
        val activity = AppManager.getResumedActivity()
        activity.runOnUiThread {
            // Any previous dialog is dismissed before the field is replaced, so only one dialog
            // stays referenced.
            loadingDialog?.dismiss()

            // 创建可取消的LoadingDialog
            loadingDialog = LoadingDailog(activity, text, "取消").apply {
                // 设置可取消的对话框属性
                setCancelable(true)
                // Under Android Dialog rules, the back key may cancel this dialog but a touch
                // outside it does not.
                setCanceledOnTouchOutside(false)
                // 设置取消监听器
                setCancelListener(object : LoadingDailog.CancelListener {
                    override fun onCancel() {
                        Logger.log("AiResServerManager", "用户取消了loading dialog")
                        // 发送取消操作
                        ScopeLauncher.launch {
                            // The BLE cancel request is sent asynchronously, while the local
                            // cleanup callback below runs at once.
                            BleSendDataHelper.instance.sendReq(AiResourceHelper.buildCancelResReq(aiResType).apply {
                                itemIds = mutableListOf(itemId ?: "")
                            })
                            Logger.log("AiResServerManager", "CancelResReq")
                        }
                        // 执行取消回调
                        onCancel?.invoke()
                    }
                })

                show()
            }
        }
    }

}
