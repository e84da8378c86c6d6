/*
 * Tracks BLE requests waiting for a reply or for completion, keyed by integer command code, and
 * finishes them from the receive path, on disconnect or on timeout. Each command has its own list;
 * completeResponse, completeResponseBytes and completeRequest each take the newest entry from that
 * list, call its callback and drop the list once it is empty. startTimeoutCheck schedules
 * TimeoutChecker on the shared task; it drops expired chunked and whole-packet sends and reports
 * Timeout to expired response waiters. A Wi-Fi setting reply is decoded here to configure and
 * start the Wi-Fi client.
 */
package com.evnofen.aimusic.ble.client

import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.features.upgrade.UpgradeManager
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.WifiSettingCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiInfoRsp
import com.evnofen.aimusic.wifi.client.WifiClientHandler
import com.evnofen.aimusic.wifi.client.WifiClientHelper
import logging.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object BleRequestQueueHandler {

    val logTag = "BleRequestQueueHandler"

    // 默认超时时间
    val timeoutMs: Long = 10 * 1000L
    /**
     * Shared by every call to startTimeoutCheck, so the checker is scheduled at most once while
     * the task reports it is scheduled.
     */
    val checkTask: Task? = Task.create()
    /**
     * Maps a response command code to its waiters; the last one added is the first one completed.
     */
    val responseQueues = ConcurrentHashMap<Int, CopyOnWriteArrayList<BleRequestWrap>>() // 响应命令队列
    val requestQueues = ConcurrentHashMap<Int, CopyOnWriteArrayList<BleRequestWrap>>() // 请求命令队列

    /**
     * 取消指定命令的待发送请求（同时检查分包和整包）
     *
     * @param cmd 命令码
     * @param seqId 包序号
     * @return true表示成功取消了请求，false表示没找到待取消的请求
     */

    fun cancelPendingSend(cmd: ByteArray, seqId: Int): Boolean {
        // Both helpers are called before the results are combined, so a request queued in both is
        // cancelled in both.
        val cancelledFromChunks = SendDataInChunksHelper.cancelRequest(cmd, seqId)
        val cancelledFromWhole = SendDataWholeHelper.cancelRequest(cmd, seqId)
        return cancelledFromChunks || cancelledFromWhole
    }

    /**
     * 校验是否为合法的BLE数据帧
     * 规则：至少6字节；第一个字节为0xF0，最后一个字节为0xF7
     */
    fun isValidFrame(byteArray: ByteArray?): Boolean {
        // For example, the five bytes F0 01 02 03 F7 are rejected even though both markers match.
        return byteArray != null &&
                byteArray.size > 5 &&
                byteArray[0] == 0xF0.toByte() &&
                byteArray[byteArray.size - 1] == 0xF7.toByte()
    }

    /**
     * 处理特定类型的响应回复（wifi设置类）
     */
    fun handleWifiSettingRsp(headerCmd: ByteArray, data: ByteArray, body: ByteArray, codeResult: ErrorCodeEnum) {
        // A header command with no entry in the Wi-Fi command map is ignored.
        val wifiCmd = BLEServiceRequestHandler.wifiSettingCmdMap[ByteUtils.bytesToInt(headerCmd)] ?: return
        when (wifiCmd) {
            WifiSettingCmdEnum.UpdateWifiInfoRspCMD -> {
                val updateWifi = UpdateWifiInfoRsp().apply { fromByteArray(body) }
                updateWifi.deviceWifiBean?.let { bean ->
                    if (bean.ip0 > 0 || bean.ip1 > 0 || bean.ip2 > 0 || bean.ip3 > 0) {
                        val hostIp = "${bean.ip3}.${bean.ip2}.${bean.ip1}.${bean.ip0}"
                        // A non-empty ipAddress from the device takes priority over the address
                        // built from the octets.
                        val addr = bean.ipAddress?.takeIf { it.isNotEmpty() } ?: hostIp

                        // Port, host and credentials are all written before start() is called.
                        bean.port?.let { WifiClientHelper.port = it.toInt() }
                        WifiClientHelper.setHost(addr)
                        WifiClientHandler.wifiPassword = bean.wifiPassword
                        WifiClientHandler.deviceAddress = bean.wifiAccount
                        WifiClientHelper.start()
                    }
                }
            }
            else -> { /* 其他类型忽略 */ }
        }
    }

    /**
     * 完成等待响应的请求，不需要传递返回数据
     */
    public fun completeResponse(rspHeardCmd: Int?, status: ResponseResultCodeEnum, msg: String?) {
        try {
            // A null or unknown command, or an empty list, makes the call a no-op.
            if (rspHeardCmd == null) {
                return
            }
            val requestList = responseQueues[rspHeardCmd]
            if (requestList == null || requestList.size <= 0) {
                return
            }
            // 获取、移除最后一条请求，LIFO
            val request = requestList.removeAt(requestList.size - 1)
            // The status and message come from the caller, and no data or device error code is
            // passed on.
            request?.callback?.let { invoke -> invoke(null, null, status, msg, null) }
            // 移除空的队列
            if (requestList.isEmpty()) {
                // Dropping the empty list makes the next lookup for this command return null.
                responseQueues.remove(rspHeardCmd)
            }
        } catch (e: Exception) {
            // Exceptions are logged and not rethrown, so the receive path carries on.
            Logger.logError(logTag, e.toString())
        }
    }

    /**
     * 完成等待响应的请求，需要传递返回数据
     */
    public fun completeResponseBytes(rspHeardCmd: Int, data: ByteArray, body: ByteArray, codeResult: ErrorCodeEnum, errorMsg: String?) {
        try {
            val requestList = responseQueues[rspHeardCmd]
            if (requestList == null || requestList.size <= 0) {
                return
            }
            // 获取、移除最后一条请求，LIFO
            val request = requestList.removeAt(requestList.size - 1)
            // The status is always Success here; the device's own result goes in the last
            // argument, codeResult.
            request?.callback?.let { invoke -> invoke(data, body, ResponseResultCodeEnum.Success, errorMsg, codeResult) }
            // 移除空的队列
            if (requestList.isEmpty()) {
                responseQueues.remove(rspHeardCmd)
            }
        } catch (e: Exception) {
            Logger.logError(logTag, e.toString())
        }
    }

    /**
     * 完成请求
     */
    public fun completeRequest(reqCmd: Int) {
        // Same removal as completeResponse, but on requestQueues, and the callback always gets
        // Success with no data.
        try {
            val requestList = requestQueues[reqCmd]
            if (requestList == null || requestList.size <= 0) {
                return
            }
            // 获取、移除最后一条请求，LIFO
            val request = requestList.removeAt(requestList.size - 1)
            request?.callback?.let { invoke -> invoke(null, null, ResponseResultCodeEnum.Success, null, null) }
            // 移除空的队列
            if (requestList.isEmpty()) {
                requestQueues.remove(reqCmd)
            }
        } catch (e: Exception) {
            Logger.logError(logTag, e.toString())
        }
    }


    fun onDisconnect() {
        // Every waiter in responseQueues, whatever its command, gets DisConnect and InnerSendError
        // before the map is cleared.
        responseQueues.forEach { it.value.forEach { it.callback?.invoke(null, null, ResponseResultCodeEnum.DisConnect, null, ErrorCodeEnum.InnerSendError) } }
        responseQueues.clear()
    }

    // 开始检查
    fun startTimeoutCheck() {
        // The check and the schedule are not atomic, so two callers racing here could both pass
        // the test.
        if (null !== checkTask && !checkTask.isScheduled()) {
            val bleQueueTaskCheckDuration: Int = UpgradeManager.getCommonConfig().bleQueueTaskCheckDuration
            Logger.logInfo(logTag, "bleQueueTaskCheckDuration:" + bleQueueTaskCheckDuration)
            // The second argument is the bleQueueTaskCheckDuration value from the common config.
            checkTask.schedule(1000, bleQueueTaskCheckDuration.toLong(), TimeoutChecker())
        }
    }

    // 检查事件
    class TimeoutChecker : Task.TaskAction {
        override fun run(): Task.Result {
            // 检查分包发送超时
            val timedOutChunks = ArrayList<BleDataWrap>()
            SendDataInChunksHelper.sendQueue.forEach { request ->
                val requestTimeoutMs = request.timeoutMs ?: timeoutMs
                // For example, requestTime 1000 with the 10,000 ms default expires once the clock
                // passes 11000.
                if (request.requestTime + requestTimeoutMs < System.currentTimeMillis()) {
                    // 获取命令名
                    val cmdName = request.reqCmd?.let { cmd ->
                        BLEServiceRequestHandler.findCmd(cmd).desc
                    } ?: "Unknown"
                    val nowDiffTime = System.currentTimeMillis() - request.requestTime
                    Logger.logWarn(logTag, "⏱️ [分包超时] seqId:${request.seqId} $cmdName 等待:${nowDiffTime}ms 超时阈值:${requestTimeoutMs}ms")
                    timedOutChunks.add(request)
                }
            }
            // 批量清理超时块
            SendDataInChunksHelper.sendQueue.removeAll(timedOutChunks)

            // 检查整包发送超时
            val timedOutWhole = ArrayList<WriteListWrap>()
            SendDataWholeHelper.sendQueue.forEach { request ->
                val requestTimeoutMs = request.timeoutMs ?: timeoutMs
                if (request.requestTime + requestTimeoutMs < System.currentTimeMillis()) {
                    val cmdName = request.reqcmd?.let { BLEServiceRequestHandler.findCmd(it).desc } ?: "Unknown"
                    val nowDiffTime = System.currentTimeMillis() - request.requestTime
                    Logger.logWarn(logTag, "⏱️ [整包超时] seqId:${request.seqId} $cmdName 等待:${nowDiffTime}ms 超时阈值:${requestTimeoutMs}ms")
                    timedOutWhole.add(request)
                }
            }
            // 批量清理超时整包
            SendDataWholeHelper.sendQueue.removeAll(timedOutWhole)

            SendDataInChunksHelper.checkTimeout()

            // 检查等待响应
            responseQueues.keys.forEach { cmd ->
                val cmdQueue = responseQueues[cmd] ?: return@forEach
                val cmdTimeoutRequests = ArrayList<BleRequestWrap>()
                // The list is a CopyOnWriteArrayList, so this loop walks a snapshot and removing
                // entries during it is allowed.
                cmdQueue.forEach { request ->
                    val requestTimeoutMs = request.timeoutMs ?: timeoutMs
                    if (request.requestTime + requestTimeoutMs < System.currentTimeMillis()) {
                        // Expired waiters are removed from their list first and told Timeout only if still there.
                        if (cmdQueue.remove(request)) {
                            request.callback?.invoke(null, null, ResponseResultCodeEnum.Timeout, null, null)
                        }
                        cmdTimeoutRequests.add(request)
                    }
                }
                // 批量清理超时的请求
                cmdQueue.removeAll(cmdTimeoutRequests)
            }


            // Next is returned on every pass, even when nothing has expired.
            return Task.Result.Next
        }
    }
}
