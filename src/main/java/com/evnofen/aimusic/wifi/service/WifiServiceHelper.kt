/*
 * Runs a Netty TCP server on port 8080 for a device that connects over Wi-Fi, and builds the byte
 * frames sent to it. startServer checks that the active network is Wi-Fi, creates one
 * WifiServerHandler and two NIO event loop groups, then binds. Each accepted connection gets idle
 * detection, byte-array codecs and that one shared handler. sendMessage frames a request with
 * encodeFrame and queues it on the handler, so it only sends after startServer has set
 * serverHandler. stopServer closes the listener, shuts down both groups and sets status
 * Disconnect; restartServer waits for the old channel to close before binding again.
 */
package com.evnofen.aimusic.wifi.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import com.google.gson.Gson
import com.evnofen.aimusic.AppInitializer
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.Crc32Utils
import com.evnofen.aimusic.proto.base.utils.bytesToHex
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.ConnectWifiBean
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiInfoReq
import com.evnofen.aimusic.utils.GzipUtils
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import com.evnofen.aimusic.wifi.client.WifiClientHelper
import app.network.CryptoUtils
import io.netty.bootstrap.ServerBootstrap
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.EventLoopGroup
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.bytes.ByteArrayDecoder
import io.netty.handler.codec.bytes.ByteArrayEncoder
import io.netty.handler.timeout.IdleStateHandler
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit

object WifiServiceHelper {

    val TAG: String = "WifiServiceHelper"
    val LOG_TAG: String = "WifiServiceLog"
    /**
     * Created together with bossGroup in startServer; both are shut down and nulled in stopServer
     * or in startServer's failure path.
     */
    private var workerGroup: EventLoopGroup? = null
    private var bossGroup: EventLoopGroup? = null
    /**
     * Result of the bind. While its channel is open, startServer returns early; stopServer sets it
     * to null.
     */
    private var serverFuture: ChannelFuture? = null
    /**
     * Replaced on every start attempt that gets past the guards and not cleared by stopServer. The
     * same object serves every accepted channel.
     */
    var serverHandler: WifiServerHandler? = null
        private set


    /**
     * 获取手机 Wi-Fi IP 地址
     *
     * @return Wi-Fi IP 地址的整数形式
     */
    fun getWifiIpInt(): Int? {
        val wifiManager =
            AppInitializer.getApplication()!!.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        val ipAddress = wifiInfo.ipAddress
        String.format(
            "%d.%d.%d.%d",
            (ipAddress and 0xff),
            (ipAddress shr 8 and 0xff),
            (ipAddress shr 16 and 0xff),
            (ipAddress shr 24 and 0xff)
        )
        return ipAddress
    }

    /**
     * 获取手机 Wi-Fi IP 地址
     *
     * @return Wi-Fi IP 地址字符串
     */
    fun getWifiIpAddress(): String? {
        val wifiManager =
            AppInitializer.getApplication()!!.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        val ipAddress = wifiInfo.ipAddress
        return String.format(
            "%d.%d.%d.%d",
            (ipAddress and 0xff),
            (ipAddress shr 8 and 0xff),
            (ipAddress shr 16 and 0xff),
            (ipAddress shr 24 and 0xff)
        )
    }

    /**
     * 判断当前活动网络是否为 Wi-Fi
     *
     * @return 当前活动网络是否为 Wi-Fi
     */
    fun isWifiConnected(): Boolean {
        val connectivityManager = AppInitializer.getApplication()!!.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)

        // True only when capabilities exist for the active network and include the Wi-Fi
        // transport.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    /**
     * 服务端 编码：加上帧头、序号、标志位、校验和帧尾
     */
    fun encodeFrame(
        wifiBaseReq: CommonProtoBase,
        seqId: Int?,
        checkTypeEnum: CheckTypeEnum = CheckTypeEnum.Null,
        encryptType: EncryptTypeEnum = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
    ): ByteArray {
        // Packs the check type and encrypt type values into the single flag byte of the frame
        // header.
        val flagByte = ByteUtils.buildFlagByte(checkTypeEnum.value, encryptType.value)
        val retbuf: ByteArray = byteArrayOf()

        var bodyBytes = wifiBaseReq.toByteArray();
        // When the fourth command byte is 0x01, the message's codeByte is prepended to the
        // serialized body.
        if (wifiBaseReq.cmd[3] == 0x01.toByte()) {
            bodyBytes = byteArrayOf(wifiBaseReq.codeByte) + wifiBaseReq.toByteArray()
        }
        var gzip = false
        if (encryptType == EncryptTypeEnum.NO_ENCRYPT_GZIP || encryptType == EncryptTypeEnum.ENCRYPT_GZIP) {
            gzip = true
        }
        var encode = false
        if (encryptType == EncryptTypeEnum.ENCRYPT_NO_GZIP || encryptType == EncryptTypeEnum.ENCRYPT_GZIP) {
            encode = true
        }
        // The body is encrypted first and then gzipped, so a receiver must decompress before
        // decrypting.
        if (encode) {
            bodyBytes = CryptoUtils.hwEncode(bodyBytes)
        }
        if (gzip) {
            bodyBytes = GzipUtils.gzipByte(bodyBytes)
        }
        // The sequence number is 4 bytes little-endian. A non-null seqId argument overrides the
        // message's own seqId.
        val seqBuffer = ByteBuffer.allocate(4)
        seqBuffer.order(ByteOrder.LITTLE_ENDIAN)
        seqBuffer.putInt(seqId ?: wifiBaseReq.seqId)
        // The checksum covers the final body after encryption and compression. For any other type
        // the empty array adds no checksum bytes.
        val checkByte = if (checkTypeEnum == CheckTypeEnum.CRC_16) {
            ByteUtils.crc16(bodyBytes)
        } else if (checkTypeEnum == CheckTypeEnum.CRC_32) {
            Crc32Utils.crc32Bytes(bodyBytes)
        } else if (checkTypeEnum == CheckTypeEnum.MD5) {
            ByteUtils.md5(bodyBytes)
        } else {
            retbuf
        }
        // Frame layout: 0xF0, 4-byte little-endian length, cmd, 4-byte sequence, flag byte,
        // checksum, body, 0xF7.
        var ret = byteArrayOf(0xF0.toByte())
        val lengthBuffer = ByteBuffer.allocate(4)
        lengthBuffer.order(ByteOrder.LITTLE_ENDIAN)
        // The count leaves out the 0xF0 header, the length field itself and the 0xF7 trailer. With
        // a 4-byte cmd, the 9 covers cmd, sequence and flag, so the whole frame is length plus 6
        // bytes.
        lengthBuffer.putInt(bodyBytes.size + 9 + checkTypeEnum.length)
        ret = ret + lengthBuffer.array()
        ret = ret + wifiBaseReq.cmd
        ret = ret + seqBuffer.array() + flagByte + checkByte + bodyBytes + byteArrayOf(0xF7.toByte())

        "addProtoHeardFooter data size:${bodyBytes.size},after size:${ret.size} ,${
            bytesToHex(ret)
        }"

        return ret
    }

    /**
     * 处理服务端绑定的异步结果
     *
     * @param future 异步任务的 ChannelFuture 对象
     */
    private fun onConnectComplete(future: ChannelFuture) {
        // Registered only after the bind has already completed, so it runs once with the bind
        // result.
        if (future.isSuccess) {
            // 连接成功
            WifiClientHelper.TAG
            "Connected to server: ${future.channel().remoteAddress()}"
        } else {
            // 连接失败
            WifiClientHelper.TAG
            "Connection failed: ${future.cause().message}"
            if (future.cause() is Exception) {
                // 服务器不可用或拒绝连接
                WifiClientHelper.TAG
                "Server is not available or connection refused${future.cause()}"
            }
        }
    }

    fun sendMessage(
        wifiBaseReq: CommonProtoBase,
        seqId: Int?
    ) {
        // The command description comes from BLEServiceRequestHandler, and the request is logged
        // as JSON before framing.
        AppLogger.logWarn(
            LOG_TAG,
            "${BLEServiceRequestHandler.findCmd(wifiBaseReq.cmd).describe()} 发送 ${Gson().toJson(wifiBaseReq)}"
        )
        // Uses the default Null check and no encryption or gzip. With no server handler, only the
        // log line happens.
        serverHandler?.enqueueSend(
            encodeFrame(
                wifiBaseReq,
                seqId
            ), seqId
        )
    }

    /**
     * 启动服务
     */
    fun startServer(isAutoConnect: Boolean = false) {
        // Cancels any pending stop task before deciding whether to start.
        WifiServerHandler.stopTask?.cancel()
        if (!isWifiConnected()) {
            // Automatic attempts fail silently; only a manual start shows a toast.
            if (!isAutoConnect) {
                ToastHelper.showShort("设备未连接Wifi")
            }
            return
        }

        // A client that left sets Disconnect while the listener keeps port 8080: keep that listener.
        if (WifiServerHandler.connectStatus == ConnectStatusEnum.Connecting || WifiServerHandler.connectStatus == ConnectStatusEnum.Connected
            || serverFuture?.channel()?.isOpen == true) {
            return
        }
        try {
            // Connecting is set before binding, so a second call during startup hits the guard
            // above and returns.
            WifiServerHandler.updateStatus(ConnectStatusEnum.Connecting)
            val b = ServerBootstrap()
            // 创建并配置 WifiServerHandler
            serverHandler = WifiServerHandler()
            bossGroup = NioEventLoopGroup()
            workerGroup = NioEventLoopGroup()
            b.group(bossGroup, workerGroup)
            b.channel(NioServerSocketChannel::class.java)
            b.childHandler(PipelineInitializer())
                .option(ChannelOption.SO_BACKLOG, 128)
                .childOption(ChannelOption.SO_KEEPALIVE, true)

            // Bind and start to accept incoming connections.
            serverFuture = b.bind(8080).sync()

            // Once bound, sends a Wi-Fi info response with a fixed account and password through
            // WifiServerHandler.
            WifiServerHandler.sendWifiInfoRsp(
                UpdateWifiInfoReq().apply {
                    mConnectWifiBean = ConnectWifiBean().apply {
                        wifiAccount = "Example-Network"
                        wifiPassword = "<WIFI_PASSWORD>"
                    }
                }
            )

            // The future is already done here, so Netty notifies the listener right away.
            serverFuture?.addListener(ChannelFutureListener { future -> onConnectComplete(future) })
        } catch (e: Exception) {
            AppLogger.logWarn(LOG_TAG, "startServer failed: $e")
            if (!isAutoConnect) {
                ToastHelper.showShort("服务启动失败")
            }
            // Failure cleanup stops and drops both groups and resets the status. serverHandler
            // keeps the new instance.
            bossGroup?.shutdownGracefully()
            workerGroup?.shutdownGracefully()
            bossGroup = null
            workerGroup = null
            WifiServerHandler.updateStatus(ConnectStatusEnum.Disconnect)
        }
    }

    /** Stops the server, then starts it again (developer menu). */
    fun restartServer() {
        // The channel is captured before stopServer nulls serverFuture, so restart can wait for it
        // to close and free port 8080 before rebinding.
        val channel = serverFuture?.channel()
        stopServer()
        channel?.closeFuture()?.awaitUninterruptibly()
        startServer()
    }

    fun stopServer() {
        WifiServerHandler.stopTask?.cancel()
        WifiServerHandler.isWifiConnected = true
        try {
            // Close the server channel
            val future = serverFuture
            val channel = if (future == null) {
                null
            } else {
                future.channel()
            }
            // close is asynchronous and stopServer does not wait for it; only restartServer does.
            channel?.close()
            serverFuture = null
        } catch (e: Exception) {
            e.toString()
        }
        try {
            // Shut down the EventLoopGroup
            bossGroup?.shutdownGracefully()
            workerGroup?.shutdownGracefully()

            bossGroup = null
            workerGroup = null
        } catch (e: Exception) {
            e.toString()
        }
        // Disconnect is set even if the steps above threw, so the next startServer gets past the
        // status guard.
        WifiServerHandler.updateStatus(ConnectStatusEnum.Disconnect)
    }


    // 初始化 ChannelPipeline
    class PipelineInitializer : ChannelInitializer<SocketChannel>() {
        /**
         * For each accepted connection, reads idle for 30 seconds trigger an idle event; the
         * writer and all-idle timers are off (0). Raw bytes flow to the same serverHandler object
         * shared by every channel.
         */
        public override fun initChannel(ch: SocketChannel?) {
            ch?.pipeline()
                ?.addLast(IdleStateHandler(30, 0, 0, TimeUnit.SECONDS))
            ch?.pipeline()?.addLast(
                ByteArrayDecoder(),
                ByteArrayEncoder(),
                serverHandler
            )
        }
    }
}
