/*
 * Provides a test screen of buttons that drive the Wi-Fi client through WifiClientHelper and
 * WifiSettingService: start, heartbeat, disconnect, a device info query and file sends that differ
 * in request type, file and chunk size. For file sends, an asset is first copied into app storage
 * so it has a file path, and the elapsed time and response fields are logged. A separate button
 * checks whether a typed host and port accept a TCP connection, using a short-lived Netty
 * bootstrap that is closed again at once. The connection status label follows
 * WifiClientHandler.connectStatusLiveData for as long as the observer is registered.
 */
package com.evnofen.aimusic.test.proto

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.WifiTestBinding
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.deviceManager.WifiSettingService
import com.evnofen.aimusic.proto.test.Test30ByteReq
import com.evnofen.aimusic.proto.test.TestCancelReq
import com.evnofen.aimusic.proto.test.TestCancelRsp
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.wifi.client.WifiClientHandler
import com.evnofen.aimusic.wifi.client.WifiClientHelper
import app.proto.ProtoResponseParser
import logging.Logger
import io.netty.bootstrap.Bootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.nio.NioSocketChannel
import io.netty.util.concurrent.Future
import io.netty.util.concurrent.GenericFutureListener
import java.io.File
import java.io.FileOutputStream
import crypto.md5

/**
 * The route path is the key that ARouter navigation uses to open this screen.
 */
@Route(path = "/evnofen/wifi_test")
class WifiTestActivity : BaseActivity() {
    /**
     * Every access to binding comes after setContentView in onCreate, so the bound views exist by
     * then.
     */
    private val binding: WifiTestBinding by viewBindingActivity(WifiTestBinding::bind)
    /**
     * This is the log tag for most messages here; the asset-copy lines log under "AssetCopy"
     * instead.
     */
    val tag = "WifiTestActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wifi_test_activity)

        // Each status value pushed to the LiveData replaces the label with that value's desc.
        WifiClientHandler.connectStatusLiveData.observeInContext(this, Observer {
            binding.tvWifiConnectStatus.text = it.desc
        })



        binding.btnHeart.setDefaultThrottledClickListener {
            WifiClientHelper.sendHeartbeat()
        }
        binding.checkWifiConnect.setDefaultThrottledClickListener {
            val hostPort = binding.etIpHost.text.toString()
            // Blank input returns without any message, because EditText text is never null and
            // only the empty case applies.
            if (hostPort.isNullOrEmpty()) return@setDefaultThrottledClickListener

            try {
                val list = hostPort.split(":")
                if (list.size == 1)
                {
                    ToastHelper.showShort("请输入端口号")
                    return@setDefaultThrottledClickListener
                }

                // An input such as ":" or "host:abc" makes toInt throw NumberFormatException,
                // which the catch below shows. The callback may run on a Netty event loop thread,
                // because the connect listener calls it.
                connect(list[0], list[1].toInt(), callback = { isEnable ->
                    AppLogger.logWarn(tag, "isEnable:$isEnable")
                    ToastHelper.showLongWithLimit("can connected:$isEnable")
                })
            }catch (e:Exception)
            {
                // Only exceptions thrown before the connect attempt starts reach this catch; a
                // refused or timed-out connection is reported as callback(false).
                ToastHelper.showShort(e.toString())
            }
        }

        binding.btnConnect.setDefaultThrottledClickListener {
            // This starts the real client; the reachability probe above never touches
            // WifiClientHelper.
            WifiClientHelper.start()
        }

        binding.btnDeviceReq.setDefaultThrottledClickListener {
            ScopeLauncher.launchMainFromContext(this) {
                WifiSettingService.queryWifiInfoReq()
            }
        }

        binding.btnCopy.setDefaultThrottledClickListener {
            // The label and the copied text are both the literal "WifiClient".
            copyToClipboard("WifiClient","WifiClient")
        }

        binding.btnDisconnect.setDefaultThrottledClickListener {
            WifiClientHelper.disconnect()
        }

        binding.btnSendWifiTest.setDefaultThrottledClickListener {
            ScopeLauncher.launchMainFromContext(this) {
                val assetFile = "test.json"
                // The asset is copied to a real file because sendFileRequest takes a path; the md5
                // is logged so the file can be compared with what the receiver gets.
                val path = copyAssetToFiles(this@WifiTestActivity, assetFile)
                val md5 = path.md5()
                AppLogger.logWarn(tag, "拷贝后的文件路径为: $path md5:$md5")


                // The timer starts after copying and hashing, so diff measures only the awaited
                // send and its response.
                var start = System.currentTimeMillis();
                val rsp = WifiClientHelper.sendFileRequest(
                    wifiBaseReq = TestCancelReq(),
                    checkTypeEnum = CheckTypeEnum.Null,
                    encryptType = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                    priorityEnum = PriorityEnum.Normal,
                    filePath = path,
                    chunkSize = WifiClientHelper.defaultChunkSize,
                );

                // If parsing yields null, the safe calls print "null" for the code and the error
                // code instead of throwing.
                val cancelRsp = ProtoResponseParser.createFromResponseWrap(rsp, TestCancelRsp::class)
                AppLogger.logWarn(tag, "btnSendWifiTest diff:${System.currentTimeMillis() - start} ${cancelRsp?.code?.desc} ${cancelRsp?.localSendErrorCode}")
            }
        }

        binding.btnSendWifiTest2.setDefaultThrottledClickListener {
            // The lambda would pass a sequence id to cancelSend on an IO launch.
            testCancel{
                    seqId->
                ScopeLauncher.launchIo {
                    WifiClientHelper.cancelSend(seqId)
                }
            }
        }

        binding.btnSendChunkTest1.setDefaultThrottledClickListener {
            ScopeLauncher.launchIoFromContext(this) {
                var start = System.currentTimeMillis();
                // No filePath is given, so this tests a plain Test30ByteReq split into 10-byte
                // chunks.
                val rsp = WifiClientHelper.sendFileRequest(
                    wifiBaseReq = Test30ByteReq(),
                    checkTypeEnum = CheckTypeEnum.Null,
                    encryptType = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                    priorityEnum = PriorityEnum.Normal,
                    chunkSize = 10,
                );

                val cancelRsp = ProtoResponseParser.createFromResponseWrap(rsp, TestCancelRsp::class)
                // Both messages read the clock separately, so the two diffs can differ by a few
                // milliseconds.
                ToastHelper.showShort("btnSendWifiTest diff:${System.currentTimeMillis() - start} ${cancelRsp?.code?.desc} ${cancelRsp?.localSendErrorCode}")
                Logger.log(tag,"btnSendChunkTest1 diff:${System.currentTimeMillis() - start} ${cancelRsp?.code?.desc} ${cancelRsp?.localSendErrorCode}")

            }
        }

        binding.btnSendChunkTest2.setDefaultThrottledClickListener {
            ScopeLauncher.launchIoFromContext(this) {
                // Chunk tests 2, 3 and 4 send with chunk sizes of 100, 1000 and 1024*1024 bytes.
                // Tests 2 and 3 use the same test.json file, so their timings can be compared.
                val path = copyAssetToFiles(this@WifiTestActivity, "test.json")
                Logger.log("AssetCopy", "拷贝后的文件路径为: $path md5:${path.md5()}")

                var start = System.currentTimeMillis();
                val rsp = WifiClientHelper.sendFileRequest(
                    wifiBaseReq = TestCancelReq(),
                    checkTypeEnum = CheckTypeEnum.Null,
                    encryptType = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                    priorityEnum = PriorityEnum.Normal,
                    filePath = path,
                    chunkSize = 100,
                );

                val cancelRsp = ProtoResponseParser.createFromResponseWrap(rsp, TestCancelRsp::class)
                Logger.log(tag,"btnSendChunkTest2 diff:${System.currentTimeMillis() - start} ${cancelRsp?.code?.desc} ${cancelRsp?.localSendErrorCode}")

            }
        }

        binding.btnSendChunkTest3.setDefaultThrottledClickListener {
            ScopeLauncher.launchIoFromContext(this) {
                val path = copyAssetToFiles(this@WifiTestActivity, "test.json")
                Logger.log("AssetCopy", "拷贝后的文件路径为: $path md5:${path.md5()}")
                var start = System.currentTimeMillis();
                val rsp = WifiClientHelper.sendFileRequest(
                    wifiBaseReq = TestCancelReq(),
                    checkTypeEnum = CheckTypeEnum.Null,
                    encryptType = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                    priorityEnum = PriorityEnum.Normal,
                    filePath = path,
                    chunkSize = 1000,
                );

                val cancelRsp = ProtoResponseParser.createFromResponseWrap(rsp, TestCancelRsp::class)
                Logger.log(tag,"btnSendChunkTest3 diff:${System.currentTimeMillis() - start} ${cancelRsp?.code?.desc} ${cancelRsp?.localSendErrorCode}")

            }
        }

        binding.btnSendChunkTest4.setDefaultThrottledClickListener {
            ScopeLauncher.launchIoFromContext(this) {
                // This asset is a zip archive rather than the test.json file.
                val path = copyAssetToFiles(this@WifiTestActivity, "拨弦#2.zip")
                Logger.log("AssetCopy", "拷贝后的文件路径为: $path md5:${path.md5()}")
                var start = System.currentTimeMillis();
                val rsp = WifiClientHelper.sendFileRequest(
                    wifiBaseReq = TestCancelReq(),
                    checkTypeEnum = CheckTypeEnum.Null,
                    encryptType = EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                    priorityEnum = PriorityEnum.Normal,
                    filePath = path,
                    chunkSize = 1024*1024,
                );

                val cancelRsp = ProtoResponseParser.createFromResponseWrap(rsp, TestCancelRsp::class)
                Logger.log(tag,"btnSendChunkTest4 diff:${System.currentTimeMillis() - start} ${cancelRsp?.code?.desc} ${cancelRsp?.localSendErrorCode}")

            }
        }

    }

    fun connect(ip: String, port: Int, callback: (Boolean) -> Unit) {
        val group = NioEventLoopGroup()
        try {
            val bootstrap = Bootstrap()
            bootstrap.group(group)
                .channel(NioSocketChannel::class.java)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 3000)
                .handler(PipelineInitializer())

            // connect returns at once; the result comes only through this listener, after connect
            // has already returned.
            bootstrap.connect(ip, port).addListener(GenericFutureListener<Future<in Void>> { future ->
                onConnectComplete(ip, port, callback, group, future)
            })

        } catch (e: Exception) {
            e.printStackTrace()
            group.shutdownGracefully()
            callback(false)
        }
    }

    /**
     * Bootstrap requires a handler before it can connect, so this empty initializer is still
     * needed.
     */
    class PipelineInitializer : ChannelInitializer<Channel>() {
        override fun initChannel(ch: Channel?) {
            // No handlers: the connection only checks that the host is reachable.
        }
    }

    private fun onConnectComplete(
        ip: String,
        port: Int,
        callback: (Boolean) -> Unit,
        group: NioEventLoopGroup,
        future: Future<*>
    ) {
        if (future.isSuccess) {
            println("Netty connected to $ip:$port")
            (future as? io.netty.channel.ChannelFuture)?.channel()?.close()
            callback(true)
        } else {
            println("Netty failed to connect to $ip:$port")
            callback(false)
        }
        // The group is shut down after the callback on both branches, so no event loop threads are
        // left running.
        group.shutdownGracefully()
    }


    fun testCancel(
        seqIdCallback: ((Int) -> Unit)?
    ) {

        // seqIdCallback is not invoked; the launched block is empty.
        ScopeLauncher.launchIo {
        }
    }

    fun copyAssetToFiles(context: Context, assetFileName: String): String {
        // The copy keeps the asset's file name, so "拨弦#2.zip" lands directly in filesDir under the
        // same name.
        val outFile = File(context.filesDir, assetFileName) // 复制到 filesDir

        // A later call for the same name returns the existing file without copying again, even if
        // the asset has changed.
        if (!outFile.exists()) {
            // Both nested use blocks close their streams, even when copyTo throws.
            context.assets.open(assetFileName).use { input ->
                FileOutputStream(outFile).use { output ->
                    input.copyTo(output)
                }
            }
        }

        // This absolute path is what sendFileRequest and md5() receive.
        return outFile.absolutePath
    }




    fun copyToClipboard(label: String, text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
        ToastHelper.showShort("复制成功")
    }
}
