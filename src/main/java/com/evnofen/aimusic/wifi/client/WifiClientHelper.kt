/*
 * Runs a TCP client over Netty that frames protocol requests, queues them and writes them one at a
 * time to a single connected channel, with replies resolved through callbacks kept in
 * WifiClientRegistry. start() builds the pipeline and the connection. sendRequest and
 * sendHeartbeat frame a whole packet and go through enqueueData, while sendFileRequest splits its
 * payload into segments added straight to sendQueue. triggerPoll, guarded by sendMutex and the
 * isSending/lastSendTime pair, takes the tail of sendQueue and hands it to sendRawData. A 5 s
 * sweep started by startHeartbeat fails expired registry entries with Timeout, and cancelSend
 * removes queued items and fires Cancel.
 */
package com.evnofen.aimusic.wifi.client

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import app.network.CryptoUtils
import com.google.gson.Gson
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.evnofen.aimusic.AppInitializer
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.client.BleRequestWrap
import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.ble.client.ResponseWrap
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.Crc32Utils
import com.evnofen.aimusic.proto.base.utils.formatBytes
import com.evnofen.aimusic.proto.base.utils.bytesToHex
import com.evnofen.aimusic.proto.common.RequestType
import com.evnofen.aimusic.utils.GzipUtils
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import logging.Logger
import io.netty.bootstrap.Bootstrap
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelInitializer
import io.netty.channel.EventLoopGroup
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.handler.codec.bytes.ByteArrayDecoder
import io.netty.handler.codec.bytes.ByteArrayEncoder
import io.netty.handler.stream.ChunkedFile
import io.netty.handler.stream.ChunkedWriteHandler
import io.netty.handler.timeout.IdleStateHandler
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.TestFileCreator

/**
 * Single shared instance: every field below is process-wide state, read and written by the
 * coroutines launched from here and by Netty listener callbacks.
 */
object WifiClientHelper {
    /**
     * Target address read by start(). It is set only through setHost and cleared by disconnect, so
     * a start() after disconnect() has no host unless setHost is called again.
     */
    private var host: String? = null

    fun setHost(mHost: String?) {
        AppLogger.logWarn(TAG, "setHost:$mHost")
        host = mHost
    }

    /**
     * Port passed to bootstrap.connect together with host.
     */
    var port = 8080

    /**
     * Segment size in bytes used by sendFileRequest and triggerPoll whenever no chunkSize is
     * given; it is also stored on every F0F7 item built by enqueueData.
     */
    var defaultChunkSize = 1000

    /**
     * Replaced on each connection attempt in start() after the previous group is shut down, and
     * shut down and cleared by disconnect.
     */
    var eventLoopGroup: EventLoopGroup? = null

    val TAG = "WifiClientHelper"

    val LOG_TAG = "WifiClientLog"

    /**
     * Result of the last successful connect. writeData and sendRawData write through its channel
     * and resolve false when it is null.
     */
    var channelFuture: ChannelFuture? = null

    /**
     * Created anew by each connection attempt in start() and placed last in the pipeline; the
     * previous instance is reset before it is replaced.
     */
    var handler: WifiClientHandler? = null

    /**
     * Time of the latest connection attempt, set just before the bootstrap is built.
     */
    var connectStartTime = 0L

    /**
     * Start of the current connection attempt; start() uses it to skip a new attempt while a
     * Connecting status is under 10 s old.
     */
    var connectingSince: Long = 0

    /**
     * Last SSID read by getCurrentWifiSsid, already stripped of quotes, or an empty string when
     * the system reports an unknown SSID.
     */
    var currentSsid: String? = null

    /**
     * Counter behind nextSeqId; only that synchronized method changes it.
     */
    private var seqIdCount = 0

    /**
     * Maps each SSID seen by getCurrentWifiSsid to whether its frequency was in 4900..5900; a
     * later reading of the same SSID overwrites the entry.
     */
    val ssidMap = mutableMapOf<String, Boolean>()

    /**
     * Queues the fixed seven-byte frame shown below as a no-response, Normal-priority item with an
     * empty header command and no callback. When the status is not Connected, it is dropped with
     * no notice.
     */
    fun sendHeartbeat() {
        AppLogger.logDebug(TAG, "准备发送心跳")
        // F0 01 00 00 00 00 F7
        val bd = Unpooled.buffer(7)
        bd.writeBytes(byteArrayOf(-16, 1, 0, 0, 0, 0, -9))
        enqueueData(bd.array(), "心跳", byteArrayOf(), nextSeqId(), true, PriorityEnum.Normal)
    }

    /**
     * Returns 1 on the first call and one more on each later call; synchronized so two threads
     * never get the same value. Past Int.MAX_VALUE the counter wraps to negative values.
     */
    @Synchronized
    fun nextSeqId(): Int = ++seqIdCount

    /**
     * Registered by registerWifiReceiver for network state broadcasts.
     */
    private val wifiStateReceiver = WifiStateReceiver()

    /**
     * Holds only the most recently launched send job; earlier jobs from triggerPoll are not kept.
     */
    private var pollJob: Job? = null

    /**
     * Together with lastSendTime this gates triggerPoll: while isSending is true and less than
     * 5000 ms have passed since lastSendTime, a new poll returns at once. It is cleared after each
     * F0F7 item but left set after an F1F8 segment.
     */
    var isSending = false
    var lastSendTime = 0L

    /**
     * Pending items. triggerPoll always removes the last element, so the tail is the next item
     * sent. Copy-on-write gives readers such as cancelSend's filter a stable snapshot.
     */
    val sendQueue = CopyOnWriteArrayList<ProtoRequest>()

    /**
     * Serialises the body of each triggerPoll job and cancelSend, so a removal from the tail and a
     * cancellation never interleave.
     */
    val sendMutex = Mutex()

    /**
     * Drives the 5 s timeout sweep in startHeartbeat.
     */
    private var heartbeatTask = Task.create()

    /**
     * Drives the 1 s poll loop in startPolling.
     */
    private var pollTask = Task.create()

    /**
     * Schedules a block at 1000 ms intervals that calls triggerPoll while the connection status is
     * Connected. It returns Stop as soon as the status is anything else, and Next otherwise.
     */
    fun startPolling() {
        pollTask.schedule(1000, 1000) {
            if (WifiClientHandler.connectStatus != ConnectStatusEnum.Connected) return@schedule Task.Result.Stop
            triggerPoll()
            return@schedule Task.Result.Next
        }
    }

    /**
     * Despite its name, this sends nothing. It schedules a 5 s sweep of WifiClientRegistry that
     * fails stale requests with Timeout. It returns early unless isScheduled() reports false, so
     * the repeated calls from start() do not stack sweeps.
     */
    fun startHeartbeat() {
        if (heartbeatTask?.isScheduled() != false) return
        heartbeatTask.schedule(5 * 1000, 5 * 1000) {
            // Expired keys are collected first and removed in a second pass, so the map is not
            // changed while its keys are being walked.
            val expiredKeys = mutableListOf<Int>()
            WifiClientRegistry.getClients().keys.forEach {
                val current = WifiClientRegistry.getClients()[it]
                // A request's own timeoutMs wins; without one, the registry-wide timeoutMillis
                // applies. For example, requestTime 10 000 with timeoutMs 3 000 expires on the
                // first sweep after 13 000.
                val timeoutMs = current?.timeoutMs ?: WifiClientRegistry.timeoutMillis
                current?.let { e ->
                    if (e.requestTime + timeoutMs < System.currentTimeMillis()) {
                        expiredKeys.add(it)
                    }
                }
            }
            expiredKeys.forEach {
                // The entry is looked up again because it may have been resolved and removed since
                // the first pass; a missing entry is skipped.
                val current = WifiClientRegistry.getClients()[it]
                current?.callback?.invoke(
                    null,
                    null,
                    ResponseResultCodeEnum.Timeout,
                    null, null
                )
                WifiClientRegistry.getClients().remove(it)
            }
            return@schedule Task.Result.Next
        }
    }

    /**
     * Cancels only the 1 s poll task; queued items stay in sendQueue.
     */
    fun stopPolling() {
        pollTask.cancel()
    }

    /**
     * Connects to host:port only when the config value cms_open_wifi_client is "1"; any other
     * value returns without changing state. The work runs in an IO coroutine, so the synchronized
     * lock covers only the config check and the launch, not the connection itself.
     */
    @Synchronized
    fun start(isAutoConnect: Boolean = false) {
        val needOpen = ConfigFacade.getConfigValueOrDefault("cms_open_wifi_client", "0")
        if ("1" == needOpen) {
            WifiClientHandler.connected = false
        } else {
            return
        }
        ScopeLauncher.launchIo {
            // The timeout sweep is started on every call, before any early return, so registry
            // entries expire even while already connected.
            startHeartbeat()
            // When already Connected, the status is posted again to observers and no new
            // connection is made.
            if (WifiClientHandler.connectStatus == ConnectStatusEnum.Connected) {
                WifiClientHandler.connectStatusLiveData.postValue(ConnectStatusEnum.Connected)
                AppLogger.logWarn(TAG, "已连接")
                return@launchIo
            }
            // The existing handler is reset before deciding whether to reconnect; this happens
            // even when the in-progress guard below returns.
            handler?.setExpectedLength(-1)
            handler?.reset()

            // A second call while Connecting is ignored for 10 s; after that the attempt is
            // treated as stale and a new one starts. connectingSince starts at 0, so the first
            // call always passes.
            if (WifiClientHandler.connectStatus == ConnectStatusEnum.Connecting &&
                System.currentTimeMillis() - connectingSince < 10 * 1000L
            ) {
                AppLogger.logWarn(TAG, "正在连接中，不要重复连接")
                return@launchIo
            }
            connectingSince = System.currentTimeMillis()
            AppLogger.logWarn(TAG, "start $host:$port")
            val map = mutableMapOf<String, String>()
            map["isAutoConnect"] = "$isAutoConnect"
            // This APM start is paired with exactly one reportResult, made either in the future
            // listener or in the catch block.
            ApmReporter.reportStart(ApmEventNames.wifiConnectEvent, map)
            // Connecting is set before connecting; this method never sets Connected itself.
            WifiClientHandler.updateStatus(ConnectStatusEnum.Connecting)
            connectStartTime = System.currentTimeMillis()
            try {
                val bootstrap = Bootstrap()
                // Any previous group is shut down before a fresh one is made, so repeated starts
                // do not keep old event loops alive.
                eventLoopGroup?.shutdownGracefully()
                eventLoopGroup = NioEventLoopGroup()
                // A new handler for each attempt, held in the field so later calls can reset it.
                handler = WifiClientHandler()
                bootstrap.group(eventLoopGroup)
                    .channel(NioSocketChannel::class.java)
                    .handler(object : ChannelInitializer<SocketChannel>() {
                        // Pipeline order: ChunkedWriteHandler lets the ChunkedFile writes from
                        // sendFileToServer stream out. IdleStateHandler raises a reader-idle event
                        // after 10 s without input. The byte-array codecs turn frames into
                        // ByteArray and back, and the handler receives the decoded bytes last.
                        override fun initChannel(ch: SocketChannel?) {
                            ch?.pipeline()
                                ?.addLast(ChunkedWriteHandler())
                            ch?.pipeline()
                                ?.addLast(IdleStateHandler(10, 0, 0, TimeUnit.SECONDS))
                            ch?.pipeline()
                                ?.addLast(
                                    ByteArrayDecoder(),
                                    ByteArrayEncoder(),
                                    handler
                                )
                        }
                    })
                // sync() blocks this IO coroutine until the attempt finishes and rethrows its
                // failure, so a refused connection lands in the catch block below.
                channelFuture = bootstrap.connect(host, port).sync()

                channelFuture?.let {
                    // The future is already complete here, so Netty notifies this listener as soon
                    // as it is added; the success branch only logs and reports.
                    it.addListener(ChannelFutureListener { cf ->
                        val map = mutableMapOf<String, String>()
                        map["isAutoConnect"] = "$isAutoConnect"
                        if (cf.isSuccess) {
                            AppLogger.logWarn(TAG, "Connected to server: ${cf.channel().remoteAddress()}")
                            ApmReporter.reportResult(ApmEventNames.wifiConnectEvent, true, null, map)
                        } else {
                            WifiClientHandler.updateStatus(ConnectStatusEnum.Disconnect)
                            AppLogger.logWarn(TAG, "Connection failed: ${cf.cause().message}")
                            if (cf.cause() is Exception) {
                                AppLogger.logWarn(TAG, "Server is not available or connection refused.${cf.cause()}")
                            }
                            ApmReporter.reportResult(
                                ApmEventNames.wifiConnectEvent,
                                false,
                                cf.cause().message,
                                map
                            )
                        }
                    })
                }
            } catch (e: Exception) {
                // A failed attempt sets Disconnect and reports the failure to APM with the
                // exception text.
                AppLogger.logInfo(TAG, e.toString())
                WifiClientHandler.updateStatus(ConnectStatusEnum.Disconnect)
                val map = mutableMapOf<String, String>()
                map["isAutoConnect"] = "$isAutoConnect"
                ApmReporter.reportResult(ApmEventNames.wifiConnectEvent, false, e.toString(), map)
                e.toString()
                    .let {
                        Log.e(TAG, it)
                    }
            }
        }
    }

    /**
     * Suspends until an SSID or null is known. From Android Q, the fine location permission is
     * needed. If it is granted, the SSID is read at once. Otherwise it is requested through
     * XXPermissions only when isRequestPermission is true, and the call resolves null when it is
     * false. Below Q the SSID is read directly.
     */
    suspend fun requestWifiSsid(context: Context, isRequestPermission: Boolean): String? {
        return suspendCancellableCoroutine { cont ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val ssid = getCurrentWifiSsid(context, isRequestPermission)
                    try {
                        // Every resume is guarded by isActive and a try, so a cancelled caller or
                        // a late permission callback does not raise an error.
                        if (cont.isActive) cont.resume(ssid)
                    } catch (e: Exception) {
                        e.message
                    }
                } else {
                    if (isRequestPermission) {
                        XXPermissions.with(context)
                            .permission(listOf(Manifest.permission.ACCESS_FINE_LOCATION))
                            .request(object : OnPermissionCallback {
                                override fun onGranted(
                                    permissions: List<String>,
                                    allGranted: Boolean
                                ) {
                                    // A partial grant resolves null, the same as a denial but
                                    // without the toast.
                                    if (allGranted) {
                                        val ssid = getCurrentWifiSsid(context, isRequestPermission)
                                        try {
                                            if (cont.isActive) cont.resume(ssid)
                                        } catch (e: Exception) {
                                            e.message
                                        }
                                    } else {
                                        try {
                                            if (cont.isActive) cont.resume(null)
                                        } catch (e: Exception) {
                                            e.message
                                        }
                                    }
                                }

                                override fun onDenied(
                                    permissions: List<String>,
                                    doNotAskAgain: Boolean
                                ) {
                                    ToastHelper.showShort("权限拒绝无法获取Wifi名称")
                                    AppLogger.logWarn(TAG, "获取Wifi名称失败，无权限")
                                    try {
                                        if (cont.isActive) cont.resume(null)
                                    } catch (e: Exception) {
                                        e.message
                                    }
                                }
                            })
                    } else {
                        try {
                            if (cont.isActive) cont.resume(null)
                        } catch (e: Exception) {
                            e.message
                        }
                    }
                }
            } else {
                val ssid = getCurrentWifiSsid(context, isRequestPermission)
                try {
                    if (cont.isActive) cont.resume(ssid)
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }

    /**
     * Frames one request with buildProtoPacket and queues it through enqueueData, suspending until
     * the callback fires. With withoutRsp, the callback runs after the write. Otherwise it waits
     * in WifiClientRegistry under seqId until that entry is invoked, cancelled or failed by the
     * timeout sweep.
     */
    suspend fun sendRequest(
        wifiBaseReq: CommonProtoBase,
        checkTypeEnum: CheckTypeEnum = CheckTypeEnum.CRC_16,
        encryptType: EncryptTypeEnum = EncryptTypeEnum.ENCRYPT_NO_GZIP,
        withoutRsp: Boolean = false,
        priorityEnum: PriorityEnum = PriorityEnum.Normal,
        timeoutMs: Long? = null,
        isShowMinVersionSupportDialog: Boolean? = true,
        seqIdCallback: ((Int) -> Unit)? = null,
    ): ResponseWrap {
        // seqIdCallback runs before the version check, so the caller learns the seqId, which
        // cancelSend accepts, even for a request that is never sent.
        return suspendCancellableCoroutine { cont ->
            seqIdCallback?.invoke(wifiBaseReq.seqId)
            // When the command's minVersion exceeds DeviceModel.retryCount, nothing is sent; the
            // call resolves with DeviceVersionNotSupport and may show a dialog.
            if (BLEServiceRequestHandler.findCmd(wifiBaseReq.cmd).minVersion > DeviceModel.retryCount) {
                try {
                    if (cont.isActive) {
                        cont.resume(
                            ResponseWrap(
                                null,
                                null,
                                ResponseResultCodeEnum.DeviceVersionNotSupport,
                                "固件版本太低不支持",
                                null
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.message
                }

                if (isShowMinVersionSupportDialog == true)
                    DeviceModel.tryShowMinVersionSupportDialog()
            } else {
                // The request is serialised with Gson only for this log line.
                AppLogger.logWarn(
                    LOG_TAG,
                    "${BLEServiceRequestHandler.findCmd(wifiBaseReq.cmd).protoName} 准备发送 ${Gson().toJson(wifiBaseReq)}"
                )
                val bytes = buildProtoPacket(wifiBaseReq, checkTypeEnum, encryptType)
                // If the status is not Connected, enqueueData invokes the callback at once with
                // DisConnect, so the call resolves without queueing anything.
                enqueueData(
                    bytes,
                    BLEServiceRequestHandler.findCmd(wifiBaseReq.cmd).protoName,
                    wifiBaseReq.cmd,
                    wifiBaseReq.seqId,
                    withoutRsp,
                    priorityEnum,
                    timeoutMs
                ) { data, body, resultCode, errorMsg, code ->
                    val response = ResponseWrap(data, body, resultCode, errorMsg, code)
                    try {
                        if (cont.isActive) cont.resume(response)
                    } catch (e: Exception) {
                        e.message
                    }
                }
            }
        }
    }

    /**
     * Sends a request as F1F8 segments instead of one framed packet. Without filePath, the whole
     * encoded request is split in memory. With filePath, only segment 0 carries the encoded
     * request, and triggerPoll reads each file chunk when its segment is sent. Only the last
     * segment holds the callback that resumes the caller. Any Throwable while building resolves
     * the call with WriteFailure and InnerSendError.
     */
    suspend fun sendFileRequest(
        wifiBaseReq: CommonProtoBase,
        checkTypeEnum: CheckTypeEnum = CheckTypeEnum.CRC_16,
        encryptType: EncryptTypeEnum = EncryptTypeEnum.ENCRYPT_NO_GZIP,
        withoutRsp: Boolean = false,
        priorityEnum: PriorityEnum = PriorityEnum.Normal,
        timeoutMs: Long? = null,
        isShowMinVersionSupportDialog: Boolean? = true,
        filePath: String? = null,
        chunkSize: Int? = null,
        seqIdCallback: ((Int) -> Unit)? = null,
    ): ResponseWrap {
        return suspendCancellableCoroutine { cont ->
            try {
                seqIdCallback?.invoke(wifiBaseReq.seqId)
                // Same version check as sendRequest; the early return keeps anything from being
                // queued.
                if (BLEServiceRequestHandler.findCmd(wifiBaseReq.cmd).minVersion > DeviceModel.retryCount) {
                    try {
                        if (cont.isActive) {
                            cont.resume(
                                ResponseWrap(
                                    null,
                                    null,
                                    ResponseResultCodeEnum.DeviceVersionNotSupport,
                                    "固件版本太低不支持",
                                    null
                                )
                            )
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                    if (isShowMinVersionSupportDialog == true)
                        DeviceModel.tryShowMinVersionSupportDialog()
                    return@suspendCancellableCoroutine
                }
                // The encoding mirrors buildProtoPacket: an optional codeByte prefix, encryption
                // before gzip, then a check value over the final body.
                val checkTypeAndEncrypt = ByteUtils.packCheckAndEncrypt(checkTypeEnum.value, encryptType.value)
                var bodyBytes = wifiBaseReq.toByteArray()
                // cmd must hold at least four bytes; a byte 3 equal to 1 puts codeByte in front of
                // the body.
                if (wifiBaseReq.cmd[3] == 1.toByte()) {
                    bodyBytes = byteArrayOf(wifiBaseReq.codeByte) + wifiBaseReq.toByteArray()
                }

                val isGzip = encryptType == EncryptTypeEnum.NO_ENCRYPT_GZIP || encryptType == EncryptTypeEnum.ENCRYPT_GZIP
                if (encryptType == EncryptTypeEnum.ENCRYPT_NO_GZIP || encryptType == EncryptTypeEnum.ENCRYPT_GZIP) {
                    bodyBytes = CryptoUtils.hwEncode(bodyBytes)
                }
                if (isGzip) {
                    bodyBytes = GzipUtils.gzipCompress(bodyBytes)
                }
                var checkBytes = byteArrayOf()
                if (checkTypeEnum == CheckTypeEnum.CRC_16)
                    checkBytes = ByteUtils.crc16(bodyBytes)
                else if (checkTypeEnum == CheckTypeEnum.CRC_32) {
                    checkBytes = Crc32Utils.crc32Bytes(bodyBytes)
                } else if (checkTypeEnum == CheckTypeEnum.MD5) {
                    checkBytes = ByteUtils.md5(bodyBytes)
                }
                // Unlike buildProtoPacket, this has no start byte, length, seqId or end byte; each
                // segment adds its own header instead.
                val bytes =
                    wifiBaseReq.cmd + checkTypeAndEncrypt + checkBytes + bodyBytes

                val list = CopyOnWriteArrayList<ProtoRequest>()
                var lastCallback: ((ByteArray?, ByteArray?, ResponseResultCodeEnum?, String?, ErrorCodeEnum?) -> Unit)? =
                    null
                if (filePath.isNullOrEmpty()) {
                    // Example: 2500 bytes with realSize 1000 give three pieces of 1000, 1000 and
                    // 500 bytes, indices 0 to 2, framed with length fields 1008, 1008 and 508. A
                    // realSize of zero or less makes chunked throw, which ends in the outer catch.
                    val realSize = chunkSize ?: defaultChunkSize
                    val subRequestList = bytes.toList().chunked(realSize).map { it.toByteArray() }
                    subRequestList.forEachIndexed { idx, bs ->
                        var data = byteArrayOf((-15).toByte())
                        data += ByteUtils.intToBytes(bs.size + 8)
                        data += ByteUtils.indexToBytes(subRequestList.size)
                        data += ByteUtils.indexToBytes(idx)
                        // Segments and the registry entry use wifiBaseReq.seqId, which is what
                        // seqIdCallback reports, so cancelSend and the timeout sweep find these
                        // segments by that value.
                        data += ByteUtils.intToBytes(wifiBaseReq.seqId)
                        data += bs
                        data += byteArrayOf((-8).toByte())
                        // Only the final index carries the callback, so intermediate segments
                        // never resume the caller.
                        val callback: ((ByteArray?, ByteArray?, ResponseResultCodeEnum?, String?, ErrorCodeEnum?) -> Unit)? =
                            if (idx == subRequestList.size - 1) {
                                { bd, body, resultCode, errorMsg, code ->
                                    val response = ResponseWrap(bd, body, resultCode, errorMsg, code)
                                    try {
                                        if (cont.isActive) cont.resume(response)
                                    } catch (e: Exception) {
                                        e.message
                                    }
                                }
                            } else {
                                null
                            }
                        lastCallback = callback
                        list.add(
                            ProtoRequest(
                                data,
                                BLEServiceRequestHandler.findCmd(wifiBaseReq.cmd).protoName,
                                wifiBaseReq.cmd,
                                wifiBaseReq.seqId,
                                withoutRsp,
                                priorityEnum,
                                RequestType.F1F8,
                                timeoutMs,
                                null,
                                idx,
                                subRequestList.size,
                                realSize,
                                callback
                            )
                        )
                    }
                } else {
                    val realSize = chunkSize ?: defaultChunkSize
                    // The chunk count comes from FileChunkReader for this path and size; the file
                    // bytes themselves are read later, one segment at a time, in triggerPoll.
                    val segmentCount = FileChunkReader.getChunkCount(filePath, realSize)
                    val callback: (ByteArray?, ByteArray?, ResponseResultCodeEnum?, String?, ErrorCodeEnum?) -> Unit =
                        { bd: ByteArray?, body: ByteArray?, resultCode: ResponseResultCodeEnum?, errorMsg: String?, code: ErrorCodeEnum? ->
                            val response =
                                ResponseWrap(bd, body, resultCode, errorMsg, code)
                            try {
                                if (cont.isActive) cont.resume(response)
                            } catch (e: Exception) {
                                e.message
                            }
                        }
                    (0 .. segmentCount-1).forEach {
                        // The last index gets the resuming callback, which also becomes
                        // lastCallback for the registry.
                        val realCallback = if (it == segmentCount - 1) {
                            lastCallback = callback
                            callback
                        } else {
                            null
                        }
                        // Segment 0 carries the encoded request ahead of its file chunk; later
                        // segments start empty and get only their chunk.
                        list.add(
                            ProtoRequest(
                                if (it == 0) bytes else byteArrayOf(),
                                BLEServiceRequestHandler.findCmd(wifiBaseReq.cmd).protoName,
                                wifiBaseReq.cmd,
                                wifiBaseReq.seqId,
                                withoutRsp,
                                priorityEnum,
                                RequestType.F1F8,
                                timeoutMs,
                                filePath,
                                it,
                                segmentCount,
                                chunkSize ?: defaultChunkSize,
                                realCallback
                            )
                        )
                    }
                }
                // The whole request is registered once under seqId. With withoutRsp, the last
                // segment's own callback reports the write result instead.
                if (!withoutRsp && lastCallback != null) {
                    WifiClientRegistry.getClients()[wifiBaseReq.seqId] =
                        BleRequestWrap(System.currentTimeMillis(), timeoutMs, null, lastCallback)
                }
                // Segments are built in index order and reversed before being appended, so index 0
                // sits at the tail and triggerPoll sends 0, 1, 2 in turn. Items appended later go
                // to the tail and are taken before the remaining segments.
                list.reverse()
                sendQueue.addAll(list)
                AppLogger.logWarn(
                    LOG_TAG,
                    "${BLEServiceRequestHandler.findCmd(wifiBaseReq.cmd).protoName} 准备发送 ${Gson().toJson(wifiBaseReq)}"
                )
                // triggerPoll may return at once while isSending is set; the segments then wait in
                // the queue for a later poll.
                triggerPoll()
            } catch (t: Throwable) {
                Logger.logThrowable(TAG, t)
                try {
                    if (cont.isActive) cont.resume(
                        ResponseWrap(null, null, ResponseResultCodeEnum.WriteFailure, t.toString(), ErrorCodeEnum.InnerSendError)
                    )
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }

    /**
     * Writes raw bytes to the current channel and resolves true only when Netty reports the write
     * succeeded. With no channel, it resolves false at once, as it does for any exception thrown
     * while writing.
     */
    suspend fun writeData(data: ByteArray): Boolean {
        return suspendCancellableCoroutine { cont ->
            try {
                AppLogger.logWarn(LOG_TAG, "发送数据 ${bytesToHex(data)}")
                val bd = Unpooled.buffer(data.size)
                bd.writeBytes(data)
                val future = channelFuture?.channel()?.writeAndFlush(bd)
                future?.addListener(object : ChannelFutureListener {
                    override fun operationComplete(future: ChannelFuture) {
                        if (future.isSuccess) {
                            try {
                                if (cont.isActive) cont.resume(true)
                            } catch (e: Exception) {
                                e.message
                            }
                        } else {
                            try {
                                if (cont.isActive) cont.resume(false)
                            } catch (e: Exception) {
                                e.message
                            }
                        }
                    }
                })
                if (future == null) {
                    try {
                        if (cont.isActive) cont.resume(false)
                    } catch (e: Exception) {
                        e.message
                    }
                }
            } catch (e: Exception) {
                AppLogger.logInfo(TAG, e.message.toString())
                try {
                    if (cont.isActive) cont.resume(false)
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }

    /**
     * Works like writeData, but also reports a wifiTransferEvent to APM with the size, the command
     * name plus hex, the elapsed ms, the rate from calcSpeedKbps, and code 0 or 1. triggerPoll
     * awaits it for each queued item.
     */
    suspend fun sendRawData(
        data: ByteArray,
        headerCmd: ByteArray,
        seqId: Int,
        protoName: String
    ): Boolean {
        return suspendCancellableCoroutine { cont ->
            try {
                AppLogger.logWarn(LOG_TAG, "发送数据 $protoName seqId：$seqId 内容长度：${data.size}")
                val bd = Unpooled.buffer(data.size)
                bd.writeBytes(data)
                val startTime = System.currentTimeMillis()
                ApmReporter.markStart(ApmEventNames.wifiTransferEvent)
                val future = channelFuture?.channel()?.writeAndFlush(bd)
                future?.addListener(object : ChannelFutureListener {
                    override fun operationComplete(future: ChannelFuture) {
                        val map = mutableMapOf<String, String>()
                        map["size"] = "${data.size}"
                        map["command"] =
                            "${BLEServiceRequestHandler.findCmd(headerCmd).protoName}${bytesToHex(headerCmd)}"
                        // Elapsed time runs from just before writeAndFlush until Netty completes
                        // the future.
                        val costMs = System.currentTimeMillis() - startTime
                        map["time"] = "$costMs"
                        map["kb/s"] = "${SendDataInChunksHelper.calcSpeedKbps(data.size, costMs)}"
                        if (future.isSuccess) {
                            map["code"] = "0"
                            ApmReporter.reportResult(ApmEventNames.wifiTransferEvent, true, null, map)
                            try {
                                if (cont.isActive) cont.resume(true)
                            } catch (e: Exception) {
                                e.message
                            }
                        } else {
                            map["code"] = "1"
                            ApmReporter.reportResult(
                                ApmEventNames.wifiTransferEvent,
                                false,
                                future.cause().message,
                                map
                            )
                            try {
                                if (cont.isActive) cont.resume(false)
                            } catch (e: Exception) {
                                e.message
                            }
                        }
                    }
                })
                if (future == null) {
                    try {
                        if (cont.isActive) cont.resume(false)
                    } catch (e: Exception) {
                        e.message
                    }
                }
                AppLogger.logWarn(TAG, "sendFile ${formatBytes(data)}")
            } catch (e: Exception) {
                AppLogger.logInfo(TAG, e.message.toString())
                try {
                    if (cont.isActive) cont.resume(false)
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }

    /**
     * Builds one F0F7 frame: start byte -16, four-byte little-endian length, cmd, four-byte
     * little-endian seqId, packed check and encrypt types, check bytes, body, end byte -9. The
     * body is prefixed with codeByte when cmd[3] is 1, encrypted for both ENCRYPT types, then
     * gzipped for both GZIP types. A check type other than the three listed adds no check bytes.
     */
    private fun buildProtoPacket(
        wifiBaseReq: CommonProtoBase,
        checkTypeEnum: CheckTypeEnum,
        encryptType: EncryptTypeEnum
    ): ByteArray {
        val checkTypeAndEncrypt = ByteUtils.packCheckAndEncrypt(checkTypeEnum.value, encryptType.value)
        var checkBytes = byteArrayOf()
        var bodyBytes = wifiBaseReq.toByteArray()
        if (wifiBaseReq.cmd[3] == 1.toByte()) {
            bodyBytes = byteArrayOf(wifiBaseReq.codeByte) + wifiBaseReq.toByteArray()
        }
        val isGzip = encryptType == EncryptTypeEnum.NO_ENCRYPT_GZIP || encryptType == EncryptTypeEnum.ENCRYPT_GZIP
        if (encryptType == EncryptTypeEnum.ENCRYPT_NO_GZIP || encryptType == EncryptTypeEnum.ENCRYPT_GZIP) {
            bodyBytes = CryptoUtils.hwEncode(bodyBytes)
        }
        if (isGzip) {
            bodyBytes = GzipUtils.gzipCompress(bodyBytes)
        }
        if (checkTypeEnum == CheckTypeEnum.CRC_16)
            checkBytes = ByteUtils.crc16(bodyBytes)
        else if (checkTypeEnum == CheckTypeEnum.CRC_32) {
            checkBytes = Crc32Utils.crc32Bytes(bodyBytes)
        } else if (checkTypeEnum == CheckTypeEnum.MD5) {
            checkBytes = ByteUtils.md5(bodyBytes)
        }

        var data = byteArrayOf((-16).toByte())
        // Example: a 20-byte body with a check length of 2 writes 31 into the length field.
        val bdLength = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(bodyBytes.size + 9 + checkTypeEnum.length).array()
        // 数据包长度等于 协议头+校验+编码+数据
        data += bdLength
        data += wifiBaseReq.cmd
        data += ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(wifiBaseReq.seqId).array()
        data += checkTypeAndEncrypt
        data += checkBytes
        data += bodyBytes
        data += byteArrayOf((-9).toByte())
        return data
    }

    /**
     * Removes every queued item with this seqId, which covers all segments of a file request, and
     * fires the registry callback with Cancel. It runs under sendMutex, so triggerPoll cannot take
     * an item in the middle. Returns true only if something was still queued; an item already
     * taken is not recalled, though its registry callback is still fired and removed.
     */
    suspend fun cancelSend(seqId: Int): Boolean {
        sendMutex.withLock {
            val arr = sendQueue.filter {
                it.seqId == seqId
            }
            WifiClientRegistry.getClients()[seqId]?.let {
                it.callback?.invoke(
                    null, null, ResponseResultCodeEnum.Cancel, "发送取消", ErrorCodeEnum.InnerSendError
                )
                WifiClientRegistry.getClients().remove(seqId)
            }
            if (arr.isNotEmpty()) {
                sendQueue.removeAll(arr)
                return true
            } else {
                return false
            }
        }
    }


    // File upload
    fun sendFileToServer() {
        // Creates a 10 MiB test file (10 × 1024 × 1024 = 10 485 760 bytes) and streams it as a
        // ChunkedFile, which relies on the ChunkedWriteHandler added in start(). The file is
        // closed here only when there is no channel to write to.
        ScopeLauncher.launchIo {
            try {
                val file = TestFileCreator.createTestFile(
                    AppInitializer.getApplication()!!,
                    "file" + System.currentTimeMillis(), 10 * 1024L * 1024L
                )
                if (file != null && file.exists()) {
                    val rf = RandomAccessFile(file, "r")
                    val future = channelFuture?.channel()?.writeAndFlush(ChunkedFile(rf))
                    if (future == null) rf.close()
                    val startTime = System.currentTimeMillis()
                    future?.addListener(ChannelFutureListener { f ->
                        if (f.isSuccess) {
                            AppLogger.logWarn(
                                TAG,
                                "sendFile to server success: ${System.currentTimeMillis() - startTime}"
                            )
                        } else {
                            AppLogger.logWarn(TAG, "sendFile to server success: ${f.cause().message}")
                        }
                    })
                    // await() keeps the launched coroutine alive until the whole file has been
                    // written or the write has failed.
                    future?.await()
                }
            } catch (e: Exception) {
                e.message
            }
        }
    }

    /**
     * True only when the active network reports Wi-Fi transport; no active network or no
     * capabilities gives false. It requires the application from AppInitializer to be set.
     */
    fun isWifiConnected(): Boolean {
        val context = AppInitializer.getApplication()!!
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
        return networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
    }

    /**
     * Closes the channel and shuts down the event loop, clearing host, channelFuture and
     * eventLoopGroup, and sets WifiClientHandler.connected to false. It does not itself change
     * connectStatus, clear sendQueue or fail registry entries; the timeout sweep handles those
     * entries.
     */
    fun disconnect() {
        host = null
        WifiClientHandler.connected = false
        try {
            channelFuture?.channel()?.close()
            channelFuture = null
        } catch (e: Exception) {
            e.toString()
        }
        try {
            eventLoopGroup?.shutdownGracefully()
            eventLoopGroup = null
        } catch (e: Exception) {
            e.toString()
        }
    }

    /**
     * Launches one IO job that sends at most one item, the tail of sendQueue. While isSending is
     * true, it does nothing unless 5000 ms have passed since lastSendTime. After an F1F8 segment,
     * the next one therefore goes out once isSending is set false or 5000 ms have passed.
     */
    fun triggerPoll() {
        if (isSending) {
            if (System.currentTimeMillis() - lastSendTime < 5000) {
                return
            }
        }
        pollJob = ScopeLauncher.launchIo() {
            sendMutex.withLock {
                if (sendQueue.size > 0) {
                    lastSendTime = System.currentTimeMillis()
                    isSending = true
                    val item = sendQueue.removeAt(sendQueue.size - 1)
                    item.let {
                        var bd = it.data
                        val filePath = it.filePath
                        if (!filePath.isNullOrEmpty()) {
                            // File segments carry the chunk read at their offset, framed like in-memory chunks
                            val chunk = FileChunkReader.readChunk(
                                filePath,
                                (it.chunkSize ?: defaultChunkSize).toLong() * (it.subpackageId ?: 0),
                                it.chunkSize ?: defaultChunkSize
                            )
                            // Example: segment 2 with chunk size 1000 reads up to 1000 bytes at
                            // offset 2000; segment 0 also keeps the encoded request in front of
                            // its chunk.
                            bd = bd + chunk
                            var data = byteArrayOf((-15).toByte())
                            data += ByteUtils.intToBytes(bd.size + 8)
                            data += ByteUtils.indexToBytes(it.totalSize?:1)
                            data += ByteUtils.indexToBytes(it.subpackageId ?: 0)
                            data += ByteUtils.intToBytes(it.seqId)
                            data += bd
                            data += byteArrayOf((-8).toByte())
                            bd = data
                        }
                        // Suspends until Netty finishes the write while still holding the mutex,
                        // so only one item from this queue is being written at a time.
                        val requestData = sendRawData(bd, it.headerCmd, it.seqId, it.protoName)
                        val requestCallback = it.callback
                        // Only no-response items learn the write result here; the others wait for
                        // their registry entry.
                        if (it.withoutRsp) {
                            if (requestData) {
                                requestCallback?.invoke(null, null, ResponseResultCodeEnum.Success, "", null)
                                AppLogger.logWarn(LOG_TAG, "发送成功 seqId:${it.seqId}")
                            } else {
                                requestCallback?.invoke(
                                    null, null,
                                    ResponseResultCodeEnum.WriteFailure, "", null
                                )
                                AppLogger.logWarn(LOG_TAG, "发送失败 seqId:${it.seqId}")
                            }
                        }
                        // After a whole F0F7 packet, the gate is reopened and the next item is
                        // pulled straight away. The recursive call only launches a new job, which
                        // waits for this one to release sendMutex.
                        if (it.type == RequestType.F0F7) {
                            isSending = false
                            triggerPoll()
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the SSID only when the active network has Wi-Fi transport. Quotes are removed, and
     * "<unknown ssid>" becomes an empty string. The SSID is stored in currentSsid, and in ssidMap
     * together with whether the frequency lies in 4900..5900. Returns null when that frequency
     * check holds, when no Wi-Fi network is active, or on any exception, and the SSID otherwise.
     */
    @SuppressLint("ServiceCast")
    fun getCurrentWifiSsid(context: Context, isRequestPermission: Boolean): String? {
        try {
            val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        network?.let {
            val capabilities = connectivityManager.getNetworkCapabilities(it)
            capabilities?.let { cap ->
                if (cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    val wifiManager =
                        context
                        .applicationContext
                        .getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val wifiInfo = wifiManager.connectionInfo
                    val wifiFreq = wifiInfo.frequency
                    val ssid =  if ("<unknown ssid>" == wifiInfo.ssid) "" else wifiInfo.ssid
                        ?.replace("\"", "")
                    val ok = (wifiFreq in (4900..5900)) ?: false
                    currentSsid = ssid
                    ssid?.let {
                        ssidMap[ssid] = ok
                    }
                    if (isRequestPermission) {
                        if (ok) {
                            return null
                        }
                    } else {
                        if (ok) {
                            return null
                        }
                    }
                    return ssid
                }
            }
        }
        } catch (e: Exception) {
            e.toString()
        }
        return null
    }

    /**
     * Registers wifiStateReceiver on the application context for network state change broadcasts.
     */
    fun registerWifiReceiver() {
        val intentFilter = IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        AppInitializer.getApplication()!!.registerReceiver(wifiStateReceiver, intentFilter)
    }

    /**
     * Adds one F0F7 item to sendQueue and calls triggerPoll; synchronized so concurrent callers
     * choose insertion slots against the same queue state. A status other than Connected fails the
     * callback with DisConnect and queues nothing. A callback for a request that expects a
     * response is registered under seqId before the item is queued.
     */
    @Synchronized
    fun enqueueData(
        data: ByteArray,
        protoName: String,
        headerCmd: ByteArray,
        seqId: Int,
        withoutRsp: Boolean,
        priorityEnum: PriorityEnum,
        timeoutMs: Long? = null,
        callback: ((ByteArray?, ByteArray?, ResponseResultCodeEnum?, String?, ErrorCodeEnum?) -> Unit)? = null
    ) {
        try {
            if (WifiClientHandler.connectStatus != ConnectStatusEnum.Connected) {
                callback?.invoke(null, null, ResponseResultCodeEnum.DisConnect, "Wifi未连接", null)
                return
            }
            if (!withoutRsp && callback != null) {
                WifiClientRegistry.getClients()[seqId] =
                    BleRequestWrap(System.currentTimeMillis(), timeoutMs, null, callback)
            }
            // A prioritised item goes to size by default, after the current tail, so it is the
            // next item taken. For example, with three queued items and none weighing at least
            // priorityEnum, it is inserted at index 3.
            val baseIndex = sendQueue.size
            var index = baseIndex
            // Normal items, and any item added to an empty queue, are appended at the tail, which
            // makes them the next item taken.
            if (priorityEnum != PriorityEnum.Normal && sendQueue.size != 0) {
                for (idx in 0 until sendQueue.size) {
                    val item = sendQueue[idx]
                    // The first entry from the front whose weight is at least the new priority
                    // decides the slot. The new item is inserted at that entry's index.
                    if (item.priorityEnum.weight >= priorityEnum.weight) {
                        // Example: front-to-back weights 1, 3, 2 and a new weight 2 stop at index
                        // 1, giving 1, 2, 3, 2.
                        index = idx
                        break
                    }
                }
                sendQueue.add(
                    index,
                    ProtoRequest(
                        data,
                        protoName,
                        headerCmd,
                        seqId,
                        withoutRsp,
                        priorityEnum,
                        RequestType.F0F7,
                        timeoutMs,
                        null,
                        null,
                        null,
                        defaultChunkSize,
                        callback
                    )
                )
            } else {
                sendQueue.add(
                    ProtoRequest(
                        data,
                        protoName,
                        headerCmd,
                        seqId,
                        withoutRsp,
                        priorityEnum,
                        RequestType.F0F7,
                        timeoutMs,
                        null,
                        null,
                        null,
                        defaultChunkSize,
                        callback
                    )
                )
            }
            triggerPoll()
        } catch (e: Exception) {
            AppLogger.logInfo(TAG, e.toString())
            // Only no-response callers are told of the failure here. A request that expects a
            // response and was already registered stays until the timeout sweep.
            if (withoutRsp) {
                callback?.invoke(
                    null,
                    null,
                    ResponseResultCodeEnum.WriteFailure,
                    e.toString(),
                    null
                )
            }
        }

    }
}
