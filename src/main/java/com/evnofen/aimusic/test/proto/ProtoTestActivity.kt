/*
 * A debug screen that ties each button to one test action: protocol requests over BLE and Wi-Fi,
 * timed bulk and chunked sends, Flutter-channel RSA round trips, a raw TCP reachability probe, and
 * deliberate crashes. Most handlers check a precondition on the main thread, such as link status
 * or a non-empty favorites list. They then hand the work to ioLaunch, mainLaunch or a
 * lifecycle-bound coroutine, so the click returns at once. Two pieces of state are shared:
 * favoriteSongs from the MainViewModel, and cancelSeq, which testButton writes and
 * cancelTestButton reads. The four sendBytes methods turn callback-style channel calls into
 * suspend calls that rsa1Button chains.
 */
package com.evnofen.aimusic.test.proto

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.clj.fastble.callback.BleRssiCallback
import com.clj.fastble.exception.BleException
import com.google.gson.Gson
import com.evnofen.aimusic.R
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmRateBean
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.findViewModelStoreOwner
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.proto.appInfoManager.AppInfoManagerService
import com.evnofen.aimusic.proto.deviceManager.DeviceService
import com.evnofen.aimusic.proto.deviceManager.WifiSettingService
import com.evnofen.aimusic.wifi.client.WifiClientHelper
import com.evnofen.aimusic.ble.client.scan.ScanRecordUtil
import com.evnofen.aimusic.ble.service.BLEPeripheral
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.DebugTestPanelBinding
import com.evnofen.aimusic.flutter.flutterChannel.FlutterChannelHolder
import com.evnofen.aimusic.main.MainViewModel
import com.evnofen.aimusic.proto.base.utils.toHex
import com.evnofen.aimusic.utils.GzipUtils
import com.evnofen.aimusic.utils.ioLaunch
import com.evnofen.aimusic.utils.lifecycleIoLaunch
import com.evnofen.aimusic.utils.lifecycleMainLaunch
import com.evnofen.aimusic.utils.mainLaunch
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import io.netty.bootstrap.Bootstrap
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioSocketChannel
import java.util.Timer
import kotlin.concurrent.timerTask
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import com.clj.fastble.BleManager
import events.LocalDeviceConnectedEvent
import org.greenrobot.eventbus.EventBus

/**
 * Registered with ARouter under this path, so the screen is opened by route string rather than by
 * class reference.
 */
@Route(path = "/evnofen/ble_scan/proto_test")
class ProtoTestActivity : BaseActivity() {

    /**
     * Every click handler in onCreate reaches its views through this binding.
     */
    private val binding: DebugTestPanelBinding by viewBindingActivity()

    /**
     * Stays null if no ViewModelStoreOwner is found. Every favorites handler goes through
     * viewModel?., so in that case those buttons do nothing.
     */
    var viewModel: MainViewModel? = null

    val tag = "ProtoTestActivity"
    /**
     * TAG and Tag both return the same string as tag.
     */
    val TAG get() = tag
    /**
     * Without this rename, the getter for Tag would compile to getTag(), the same JVM name as
     * tag's getter, and the two would clash.
     */
    @get:JvmName("getTagAlias")
    val Tag get() = tag

    /**
     * Lint's missing-permission check is turned off for the whole method. No runtime permission
     * check is made here before the BLE calls below.
     */
    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_proto_test)
        // ViewModelProvider returns one MainViewModel per owner. This screen therefore shares its
        // view model with anything else that resolves to the same owner.
        viewModel = this.findViewModelStoreOwner()?.run {
            ViewModelProvider(this).get(MainViewModel::class.java)
        }
        // Called before any listener is set, so it always runs before a click can read
        // favoriteSongs.
        viewModel?.initSongList(this)

        binding.deviceReqButton.setDefaultThrottledClickListener {
            // A LiveData value that is still null also counts as not connected, so the request is
            // refused until a Connected value has been posted.
            if (BleController.connectStatusLiveData.value != ConnectStatusEnum.Connected) {
                ToastHelper.showShort("设备未连接，请先连接设备")
                return@setDefaultThrottledClickListener
            }
            // The request runs off the main thread, and nothing in the UI reflects its result.
            ioLaunch {
                val data = DeviceService.getDeviceInfoReqWrapper(null)
            }
        }

        binding.sendBleHeartButton.setDefaultThrottledClickListener {
            BLEPeripheral.instance.sendHeartbeat()
        }

        binding.wifiSendTestButton.setDefaultThrottledClickListener {
            // Runs on a new plain thread for each click, not in a coroutine, so repeated clicks
            // can overlap.
            Thread {
                WifiClientHelper.sendHeartbeat()
            }.start()
        }

        binding.syncSongInfoButton.setDefaultThrottledClickListener {
            // A null favorites value skips the send. Unlike test1, an empty list is still sent.
            viewModel?.favoriteSongs?.value?.let { ioLaunch { ProtoTestSendFavoriteInfoUnchecked(it).run() } }  // 开始同步歌曲状态
        }

        binding.test1Button.setDefaultThrottledClickListener {
            viewModel?.favoriteSongs?.value?.let { list ->
                if (list.isEmpty()) {
                    Toast.makeText(this, "没有可以同步的歌单", Toast.LENGTH_SHORT).show()
                    // Returning from let, not from the listener, still skips the launch below, so
                    // an empty list never reaches the sender.
                    return@let
                }
                ioLaunch {
                    ProtoTestSendFavoriteInfoUnchecked(list).run()
                }
            }
        }

        binding.test2Button.setDefaultThrottledClickListener {
            viewModel?.favoriteSongs?.value?.let { list ->
                if (list.isEmpty()) {
                    Toast.makeText(this, "没有可以同步的歌单", Toast.LENGTH_SHORT).show()
                }
                ioLaunch {
                    // The spaces only group the hex digits for reading and are stripped before
                    // conversion.
                    val frameHex = "AA3B0501 B540BF11701D764A 4FA3144B100D8104 58100800B62E9101 6610870000000000".replace(" ", "")
                    // The second argument is the first four bytes of the same frame, and every
                    // click takes a fresh sequence id from nextSeqId.
                    WifiClientHelper.sendRawData(frameHex.hexToByteArray(), frameHex.hexToByteArray().copyOf(4), WifiClientHelper.nextSeqId(), "test")
                }
            }
        }

        binding.test3Button.setDefaultThrottledClickListener {
            viewModel?.favoriteSongs?.value?.let { list ->
                if (list.isEmpty()) {
                    Toast.makeText(this, "没有可以同步的歌单", Toast.LENGTH_SHORT).show()
                }
                ioLaunch {
                    // Same layout as the test2 frame; only the last two groups of digits differ.
                    val frameHex = "AA3B0501 B540BF11701D764A 4FA3144B100D8104 58100819A0C32101 6710B50000000000".replace(" ", "")
                    WifiClientHelper.sendRawData(frameHex.hexToByteArray(), frameHex.hexToByteArray().copyOf(4), WifiClientHelper.nextSeqId(), "test")
                }
            }
        }

        binding.test4Button.setDefaultThrottledClickListener {
            viewModel?.favoriteSongs?.value?.let { list ->
                if (list.isEmpty()) {
                    Toast.makeText(this, "没有可以同步的歌单", Toast.LENGTH_SHORT).show()
                    return@let
                }
                ioLaunch {
                    // Same empty-list guard as test1, but the list goes through
                    // ProtoTestSendFavoriteInfoCrc16.
                    ProtoTestSendFavoriteInfoCrc16(list).run()
                }
            }

        }
        binding.test5Button.setDefaultThrottledClickListener {
            viewModel?.favoriteSongs?.value?.let { list ->
                if (list.isEmpty()) {
                    Toast.makeText(this, "没有可以同步的歌单", Toast.LENGTH_SHORT).show()
                    return@let
                }
                ioLaunch {
                    ProtoTestSendFavoriteInfoUnchecked(list).run()
                }
            }
        }

        binding.test6Button.setDefaultThrottledClickListener {
            // Nothing happens when no device is held. A failed read is ignored, so only a
            // successful read shows a toast.
            BleController.bleDevice?.let {
                BleManager.getInstance().readRssi(it, object : BleRssiCallback() {
                    override fun onRssiFailure(exception: BleException?) {
                    }

                    override fun onRssiSuccess(rssi: Int) {
                        ToastHelper.showShort("connect rssi:$rssi")
                    }

                })
            }
        }

        binding.test7Button.setDefaultThrottledClickListener {
            mainLaunch {
                // Success is judged only by a non-null response. test7 sends level 1, the same as
                // updateScreenBrightLevel1Button.
                val success = DeviceService.supUpdateScreenBrightLevelReq(1) != null
                ToastHelper.showShort(if (success) "Set wifi success" else "Set wifi failed")
            }
        }

        binding.test8Button.setDefaultThrottledClickListener {
            mainLaunch {
                val success = DeviceService.supUpdateScreenBrightLevelReq(2) != null
                ToastHelper.showShort(if (success) "Set wifi success" else "Set wifi failed")
            }
        }

        binding.readBleHeartButton.setDefaultThrottledClickListener {
            BleController.sendHeartbeat()
        }

        binding.test9Button.setDefaultThrottledClickListener {
            val input = byteArrayOf(1, 2, 1, 2, 5, 9, 0, 0x77)
            // Round trip: decompressed should match input byte for byte. If either step returns null, the
            // !! in the log line throws.
            val compressed = GzipUtils.gzipCompress(input)
            val decompressed = GzipUtils.gzipDecompress(compressed)
            Log.d(
                tag,
                "input:${input.toHex()}\n compressed:${compressed!!.toHex()}\n decompressed:${decompressed!!.toHex()}"
            )
        }

        binding.sendTestButton.setDefaultThrottledClickListener {
            // Points the Wi-Fi client at the instrument host setting (evnofen.instrument, default
            // this machine) on its default port 8080, the same port that checkWifiConnect probes.
            WifiClientHelper.setHost(System.getProperty("evnofen.instrument", "127.0.0.1"))
            // The host must be set before start so that the client connects to it.
            WifiClientHelper.start()
        }

        binding.innerTest1Button.setDefaultThrottledClickListener {
            // When the channel holder is empty, the click does nothing.
            FlutterChannelHolder.channel?.chooseMusicDirReq()
        }

        binding.innerTest2Button.setDefaultThrottledClickListener {
        }

        binding.innerTest3Button.setDefaultThrottledClickListener {
            ioLaunch {
                viewModel?.favoriteSongs?.value?.let { ProtoTestSendFavoriteInfoUnchecked(it).run() }
            }
        }

        binding.innerTest4Button.setDefaultThrottledClickListener {
            // A missing scan record, or a null parse result, skips the whole block.
            BleController.bleDevice?.scanRecord?.let {
                ScanRecordUtil.parseManufacturerData(it)?.let {
                    // Entries are read by index with keyAt and valueAt, so every manufacturer
                    // entry is logged, not just the one checked below.
                    for (i in 0 until it.size()) {
                        val key: Int = it.keyAt(i)
                        val value: ByteArray = it.valueAt(i)
                        AppLogger.logWarn(tag, "Manufacture key:${key},value:${value.toHex()}")
                        // 170 is 0xAA. Only non-empty entries under that key are reported.
                        if (key == 170) {
                            if (value.isNotEmpty()) {
                                AppLogger.logWarn(tag, "Manufacture key true")
                            }
                        }
                    }
                }
            }
        }

        binding.innerTest5Button.setDefaultThrottledClickListener {
        }

        binding.total50Button.setDefaultThrottledClickListener {
            ioLaunch {
                runWholeSendLoop()
            }
        }

        binding.total100Button.setDefaultThrottledClickListener {
            ioLaunch {
                // A fresh LongRef starting at 0 is passed on each click, so no value carries over
                // between runs.
                sendWholeTimed(Ref.LongRef())
            }
        }

        binding.package50Button.setDefaultThrottledClickListener {
            ioLaunch {
                runChunkSendLoop50()
            }
        }

        binding.package100Button.setDefaultThrottledClickListener {
            ioLaunch {
                runChunkSendLoop100()
            }
        }

        binding.rsa1Button.setDefaultThrottledClickListener {
            // Each byte is drawn from 0..255 and then narrowed to a signed Byte, so values above
            // 127 wrap: 200 becomes -56.
            val arrays = Ref.ObjectRef<ByteArray>()
            arrays.element = ByteArray(10) {
                (0..255).random(Random.Default).toByte()
            }
            lifecycleMainLaunch(this) {
                AppLogger.logError("start real launch")
                AppLogger.logError("rsa start:${arrays.element.toHex()}")
                val start = System.currentTimeMillis()
                // decryptA feeds decryptB, so the first log line shows the intermediate bytes. The
                // !! on the next call throws if this step returns null.
                val decryptedA = sendBytesOne(arrays.element!!)
                AppLogger.logError("one rsa time:${System.currentTimeMillis() - start},arrays2:${decryptedA?.toHex()}")
                val start2 = System.currentTimeMillis()
                val decryptedB = sendBytesTwo(decryptedA!!)
                AppLogger.logError("two rsa time:${System.currentTimeMillis() - start2},arrays2:${decryptedB?.toHex()}")
                // The check compares hex strings because == on two ByteArrays compares references,
                // not contents.
                AppLogger.logError("rsa encryption result status:${decryptedB?.toHex() == arrays.element?.toHex()}")

                val start3 = System.currentTimeMillis()
                // The second chain repeats the test with encryptA and then encryptB on the same
                // original bytes.
                val encryptedA = sendBytesThree(arrays.element!!)
                AppLogger.logError("three rsa time:${System.currentTimeMillis() - start3},arrays2:${encryptedA?.toHex()}")
                val start4 = System.currentTimeMillis()
                // encryptB receives encryptA's output, and a null from encryptA throws at this !!.
                val encryptedB = sendBytesFour(encryptedA!!)
                AppLogger.logError("four rsa time:${System.currentTimeMillis() - start4},arrays2:${encryptedB?.toHex()}")
                AppLogger.logError("rsa encryption result status:${encryptedB?.toHex() == arrays.element?.toHex()}")
            }

        }

        binding.updateAppInfoButton.setDefaultThrottledClickListener {
            ioLaunch {
                AppInfoManagerService.updateAppInfoReq()
            }
        }

        binding.authenticationButton.setDefaultThrottledClickListener {
            ioLaunch {
                // Returns silently unless the Wi-Fi client's Netty channel exists and is active.
                if (WifiClientHelper.channelFuture?.channel()?.isActive != true) {
                    return@ioLaunch
                }
                // The number in range is only written into the log line, next to the
                // startAuthentication result.
                val range = (100..50000).random()
                Log.d(tag, "authenticationButton $range ${AppInfoManagerService.startAuthentication()}")
            }
        }

        binding.authentication2Button.setDefaultThrottledClickListener {
            // The counter lives in a Ref so the coroutine can update a local captured from the
            // click.
            val index = Ref.IntRef()
            ioLaunch {
                // Sends 100 requests, with about 300 ms between sends, for roughly 30 s in total.
                // It does not wait for responses, and Thread.sleep blocks the IO thread between
                // sends. Unlike btnAuthentication, it does not check the Wi-Fi link first.
                while (index.element < 100) {
                    val range = (100..50000).random()
                    Log.d(tag, "authenticationButton $range ${AppInfoManagerService.startAuthentication()}")

                    index.element += 1
                    Thread.sleep(300)
                }
            }
        }

        binding.crashButton.setDefaultThrottledClickListener {
            // Thrown on the main thread inside the listener, and nothing here catches it.
            throw NullPointerException("proto crash")
        }

        // Null until testButton runs. It holds the sequence id of the last chunked send, which
        // cancelTestButton later cancels.
        val cancelSeq = Ref.ObjectRef<Int>()

        binding.testButton.setDefaultThrottledClickListener {
            val count = Ref.IntRef()
            // The chunk count is read once per click. With 3 chunks, the favorites send runs at 0 s, 30
            // s and 60 s, and each pass stores a fresh cancel sequence.
            count.element = SendDataInChunksHelper.chunks.size
            mainLaunch {
                while (count.element > 0) {
                    // The id is read before each send, so cancelSeq always names the most recent
                    // pass.
                    cancelSeq.element = SendDataInChunksHelper.seqId
                    viewModel?.favoriteSongs?.value?.let { ProtoTestSendFavoriteInfoUnchecked(it).run() }
                    count.element -= 1
                    // delay suspends the main-thread coroutine without blocking the UI between
                    // passes.
                    delay(30 * 1000L)
                }
            }
        }

        binding.appUpgradeButton.setDefaultThrottledClickListener {
        }

        binding.cancelTestButton.setDefaultThrottledClickListener {
            // Null is treated as 0 and only positive ids are cancelled. If testButton was never
            // clicked, this button does nothing.
            if ((cancelSeq.element ?: 0) > 0) {
                ioLaunch {
                    WifiClientHelper.cancelSend(cancelSeq.element ?: 0)
                }
            }
        }

        binding.checkWifiConnectButton.setDefaultThrottledClickListener {
            // toString never yields null here, so the check only rejects an empty field. The port
            // is fixed at 8080.
            val hostname = binding.ipHostInput.text.toString()
            if (!hostname.isNullOrEmpty()) {
                connectToHost(hostname, 8080) {
                    // 这里可以根据需要进行连接成功或失败的处理
                }
            }
        }

        binding.queryWifiButton.setDefaultThrottledClickListener {
            lifecycleMainLaunch(this) {
                arrayOf<String>(
                    "ATK-MC117-51F8",
                    "oneplus 10t",
                    "guest-wifi",
                    "HUAWEI-KF7B4X",
                    "AndroidAP",
                    "ATK-MC117-513A",
                    "HUAWEI-0ZFB",
                    "test-ap-2",
                    "alps-test",
                    "office-wifi",
                    "ATK-MC117-us1927",
                    "ATK-MC117-4E96",
                    "haha",
                    "TP-LINK_test",
                    "测试家的wifi",
                    "wifi6",
                    "ATK-MC117-5230",
                    "s-wlan",
                    "oneplus9",
                    "ATK-MC117-515E"
                )
                    .let { WifiSettingService.scanWifiInfoReq() }
            }
        }

        binding.randomButton.setDefaultThrottledClickListener {
            // Builds a rate of 100 and five event keys, then only serializes the bean to JSON with
            // Gson and logs it; nothing is sent.
            val apmRateBean = ApmRateBean().apply {
                this.rate = 100
                this.apmKeyList += ApmEventNames.bluetoothTransferEvent
                this.apmKeyList += ApmEventNames.audioFileSelectEvent
                this.apmKeyList += ApmEventNames.wifiTransferEvent
                this.apmKeyList += ApmEventNames.autoUpdateWifiInfoEvent
                this.apmKeyList += ApmEventNames.authenticationEvent

            }
            Log.d(tag, Gson().toJson(apmRateBean))
        }

        binding.queryScreenBrightLevelButton.setDefaultThrottledClickListener {
            if (BleController.connectStatusLiveData.value != ConnectStatusEnum.Connected) {
                ToastHelper.showShort("设备未连接，请先连接设备")
                return@setDefaultThrottledClickListener
            }
            ioLaunch {
                // Same request as deviceReqButton, but this one logs whether a response came back.
                val bleQueryScreenBrightResponse = DeviceService.getDeviceInfoReqWrapper(null)
                Log.d(tag, "bleQueryScreenBrightResponse: ${bleQueryScreenBrightResponse != null}")
            }
        }

        binding.updateScreenBrightLevel0Button.setDefaultThrottledClickListener {
            mainLaunch {
                val success = DeviceService.supUpdateScreenBrightLevelReq(0) != null
                ToastHelper.showShort(if (success) "Set wifi success" else "Set wifi failed")
            }
        }

        binding.updateScreenBrightLevel1Button.setDefaultThrottledClickListener {
            mainLaunch {
                val success = DeviceService.supUpdateScreenBrightLevelReq(1) != null
                ToastHelper.showShort(if (success) "Set wifi success" else "Set wifi failed")
            }
        }

        binding.initBleButton.setDefaultThrottledClickListener {
            // 0..10 is inclusive, so this schedules 11 timers at 0 s, 30 s, ... 300 s. Each Timer
            // runs its task on its own thread.
            for (i in 0..10) {
                val timer = Timer()
                // Each task launches its request and then cancels its own Timer, so each timer
                // thread ends after a single run.
                timer.schedule(timerTask {
                    ioLaunch { DeviceService.getPreSetConfigReq() }
                    timer.cancel()
                }, 30000L * i)
            }
        }

        binding.crashReportButton.setDefaultThrottledClickListener {
            // Runs on the IO dispatcher, while the two error buttons below run the same coroutine
            // on the main dispatcher.
            lifecycleIoLaunch(this) {
                ExceptionReportCoroutine().run()
            }
        }

        binding.errorf0f7Button.setDefaultThrottledClickListener {
            lifecycleMainLaunch(this) {
                ExceptionReportCoroutine().run()
            }
        }

        binding.errorf1f8Button.setDefaultThrottledClickListener {
            lifecycleMainLaunch(this) {
                ExceptionReportCoroutine().run()
            }
        }

        binding.getDeviceInfoButton.setDefaultThrottledClickListener {
            if (BleController.connectStatusLiveData.value != ConnectStatusEnum.Connected) {
                ToastHelper.showShort("设备未连接，请先连接设备")
                return@setDefaultThrottledClickListener
            }
            ioLaunch {
                // The connected event is posted only when a response arrived and a BLE device is
                // still held. It is posted from the IO thread.
                val result = DeviceService.getDeviceInfoReqWrapper(null)
                if(result != null) {
                    BleController.bleDevice?.let {
                        EventBus.getDefault().post(LocalDeviceConnectedEvent())
                    }
                }
                Log.d(tag, "getDeviceInfoButton:${result != null}")
            }
        }

        binding.getDeviceInfo2Button.setDefaultThrottledClickListener {
            if (BleController.connectStatusLiveData.value != ConnectStatusEnum.Connected) {
                ToastHelper.showShort("设备未连接，请先连接设备")
                return@setDefaultThrottledClickListener
            }
            ioLaunch {
                // Same connection guard as getDeviceInfoButton, but it sends
                // authenticationQueryReq and logs only whether a response came back.
                val result = AppInfoManagerService.authenticationQueryReq()
                Log.d(tag, "getDeviceInfo2Button:${result != null}")
            }
        }
    }

    /**
     * Each call creates its own event loop group, and it is shut down on every path. The connect
     * is asynchronous and the callback runs on a Netty thread, not the main thread. If nothing
     * answers, the 3000 ms connect timeout makes the future fail after about 3 s.
     */
    fun connectToHost(ip: String, port: Int, callback: (Boolean) -> Unit) {
        val group = NioEventLoopGroup()
        try {
            val bootstrap = Bootstrap()
            bootstrap.group(group)
                .channel(NioSocketChannel::class.java)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 3000)  // 设置连接超时时间
                .handler(object : ChannelInitializer<SocketChannel>() {
                    // Bootstrap refuses to connect without a handler, so an empty initializer is
                    // installed.
                    override fun initChannel(ch: SocketChannel) {
                    }
                })

            val channelFuture = bootstrap.connect(ip, port)
            // The listener runs once the connect either succeeds or fails. A successful probe
            // closes the channel at once, so only reachability is tested.
            channelFuture.addListener { future ->
                if (future.isSuccess) {
                    println("Netty connected to $ip:$port")
                    // 可选：关闭连接
                    channelFuture.channel().close()
                    callback(true)
                } else {
                    println("Netty failed to connect to $ip:$port")
                    callback(false)
                }
                // Shutting the group down here, after the callback, releases its threads whatever
                // the outcome.
                group.shutdownGracefully()
            }
        } catch (e: Exception) {
            // This catch only sees exceptions thrown while setting up the connect; asynchronous
            // failures arrive in the listener above.
            e.printStackTrace()
            group.shutdownGracefully()
            callback(false)
        }
    }


    /**
     * Suspends until the channel callback delivers its result, which may be null. If
     * FlutterChannelHolder.channel is null, no callback is registered and the coroutine stays
     * suspended until it is cancelled. Cancelling does not stop the channel call, and a second
     * callback would make resume throw.
     */
    suspend fun sendBytesOne(
        dataToEncryptArg:ByteArray
    ): ByteArray? =
        suspendCancellableCoroutine { continuation ->
            // 调用 Dart 方法
            FlutterChannelHolder.channel?.rsaDecryptA(dataToEncryptArg) {
                continuation.resume(it)
            }
        }

    /**
     * Same bridge as sendBytesOne, calling rsaDecryptB. rsa1Button passes it the output of
     * sendBytesOne.
     */
    suspend fun sendBytesTwo(
        dataToEncryptArg:ByteArray
    ): ByteArray? =
        suspendCancellableCoroutine { continuation ->
            // 调用 Dart 方法
            FlutterChannelHolder.channel?.rsaDecryptB(dataToEncryptArg) {
                continuation.resume(it)
            }
        }

    /**
     * Same bridge, calling rsaEncryptA. rsa1Button passes it the original random bytes.
     */
    suspend fun sendBytesThree(
        dataToEncryptArg:ByteArray
    ): ByteArray? =
        suspendCancellableCoroutine { continuation ->
            // 调用 Dart 方法
            FlutterChannelHolder.channel?.rsaEncryptA(dataToEncryptArg) {
                continuation.resume(it)
            }
        }

    /**
     * Same bridge, calling rsaEncryptB. rsa1Button passes it the output of sendBytesThree and
     * compares the result with the original bytes.
     */
    suspend fun sendBytesFour(
        dataToEncryptArg:ByteArray
    ): ByteArray? =
        suspendCancellableCoroutine { continuation ->
            // 调用 Dart 方法
            FlutterChannelHolder.channel?.rsaEncryptB(dataToEncryptArg) {
                continuation.resume(it)
            }
        }
}
