package com.evnofen.aimusic.wifi

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Looper
import com.evnofen.aimusic.base.cms.AgcConfigManager
import com.evnofen.aimusic.ble.client.BleRequestWrap
import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.deviceManager.WifiSettingService
import com.evnofen.aimusic.proto.musicScore.wifi.MusicScoreWifiSyncReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.ConnectWifiBean
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceWifiBean
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiInfoReq
import com.evnofen.aimusic.proto.test.TestCancelReq
import com.evnofen.aimusic.proto.test.TestCancelRsp
import com.evnofen.aimusic.wifi.client.*
import com.evnofen.aimusic.wifi.service.*
import com.huawei.agconnect.remoteconfig.AGConnectConfig
import io.netty.buffer.ByteBuf
import io.netty.channel.embedded.EmbeddedChannel
import io.netty.handler.codec.bytes.*
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo

/** The phone is on Wi-Fi at this machine's loopback address; remote config opens the client. */
fun onWifi() {
    AgcConfigManager.initialized = true
    AGConnectConfig.getInstance().applyDefault(mapOf<String, Any>("cms_open_wifi_client" to "1"))
    val app = RuntimeEnvironment.getApplication()
    val cm = app.getSystemService(ConnectivityManager::class.java)
    val caps = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    val info = ShadowWifiInfo.newInstance().also { shadowOf(it).setInetAddress(InetAddress.getLoopbackAddress()) }
    shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
}

fun waitFor(ms: Long = 5000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    do {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    } while (!cond() && System.currentTimeMillis() < end)
    assertTrue(cond())
}

/** Stops both ends; waits for their sockets to close and their status posts to run (a dropped post stalls LiveData). */
fun stopLink() {
    WifiClientHelper.disconnect()
    WifiServiceHelper.stopServer()
    waitFor {
        WifiClientHandler.connectStatusLiveData.value != ConnectStatusEnum.Connected &&
            WifiServerHandler.connectStatusFlow.value == ConnectStatusEnum.Disconnect &&
            runCatching { ServerSocket(8080).close() }.isSuccess
    }
    Thread.sleep(100)
    shadowOf(Looper.getMainLooper()).idle()
}

/** The instrument's side (WifiServiceHelper, port 8080) runs here and reports its address; the client connects. */
fun connectToInstrument(account: String? = null, password: String? = null) {
    onWifi()
    WifiServiceHelper.startServer()
    WifiSettingService.applyDeviceWifi(DeviceWifiBean().apply {
        ip3 = 127; ip0 = 1; port = "8080"; connectStatus = 1; wifiAccount = account; wifiPassword = password
    })
    waitFor { WifiClientHandler.connectStatus == ConnectStatusEnum.Connected }
}

@RunWith(RobolectricTestRunner::class)
class WifiLinkTest {

    @After
    fun tearDown() = stopLink()

    @Test
    fun requestAndFileInPartsAreAnsweredOverTheLink() = runBlocking {
        connectToInstrument()
        // The server answers the test cancel request with TestCancelRsp under the same seqId.
        assertEquals(ResponseResultCodeEnum.Success, withTimeout(5000) { WifiClientHelper.sendRequest(TestCancelReq()) }.errCode)
        // The same request followed by a file, in 200-byte parts (the server ignores reads of 500 bytes or more).
        val file = File.createTempFile("score", ".bin").apply { writeBytes(ByteArray(2500) { it.toByte() }) }
        val rsp = withTimeout(10000) {
            WifiClientHelper.sendFileRequest(TestCancelReq(), CheckTypeEnum.Null, EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                filePath = file.path, chunkSize = 200)
        }
        assertEquals(ResponseResultCodeEnum.Success, rsp.errCode)
    }

    @Test
    fun aRequestMadeBeforeAnotherKeepsItsOwnSeqId() = runBlocking {
        connectToInstrument()
        val file = File.createTempFile("score", ".bin").apply { writeBytes(ByteArray(600) { it.toByte() }) }
        // The file request is made first and sent after a request made later: each is answered under its own seqId.
        val first = TestCancelReq()
        val second = TestCancelReq()
        val answer = async { WifiClientHelper.sendRequest(second) }
        val fileAnswer = async {
            WifiClientHelper.sendFileRequest(first, CheckTypeEnum.Null, EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
                filePath = file.path, chunkSize = 200)
        }
        assertEquals(ResponseResultCodeEnum.Success, withTimeout(10000) { answer.await() }.errCode)
        assertEquals(ResponseResultCodeEnum.Success, withTimeout(10000) { fileAnswer.await() }.errCode)
    }

    @Test
    fun aScoreSyncRequestWithAShortBodyIsAnswered() = runBlocking {
        connectToInstrument()
        val file = File.createTempFile("score", ".zip").apply { writeBytes(byteArrayOf(1, 2)) }
        val req = MusicScoreWifiSyncReq().apply { dataPath = file.path }
        assertEquals(ResponseResultCodeEnum.Success, withTimeout(5000) { WifiClientHelper.sendRequest(req) }.errCode)
    }

    /** What a server handler on an in-memory channel writes back for the input. */
    private fun serverReplies(vararg input: ByteArray): List<ByteArray> {
        val ch = EmbeddedChannel(ByteArrayDecoder(), ByteArrayEncoder(), WifiServerHandler())
        input.forEach { ch.writeInbound(ch.alloc().buffer().writeBytes(it)) }
        val out = mutableListOf<ByteArray>()
        repeat(50) {
            ch.runPendingTasks()
            while (true) {
                val b = ch.readOutbound<ByteBuf>() ?: break
                out += ByteArray(b.readableBytes()).also { b.readBytes(it) }
            }
            Thread.sleep(10)
        }
        return out
    }

    @Test
    fun serverEchoesHeartbeatAndDropsBadFrames() {
        val hb = byteArrayOf(0xF0.toByte(), 1, 0, 0, 0, 0, 0xF7.toByte())
        assertArrayEquals(hb, serverReplies(hb).single())
        // A wrong end byte or a negative length: nothing is answered.
        assertTrue(serverReplies(hb.copyOf().also { it[6] = 0 }).isEmpty())
        assertTrue(serverReplies(byteArrayOf(0xF0.toByte(), -1, -1, -1, -1, 0, 0xF7.toByte())).isEmpty())
        // A body whose check bytes do not match is refused.
        val req = UpdateWifiInfoReq().apply { mConnectWifiBean = ConnectWifiBean().apply { wifiAccount = "Home-Net"; wifiPassword = "pw" } }
        val data = WifiServiceHelper.encodeFrame(req, 7, CheckTypeEnum.CRC_16).let { it.sliceArray(5 until it.size - 1) }
        assertArrayEquals(req.toByteArray(), WifiServiceRequestHandler.unpackRequestBody(data))
        data[9]++
        assertEquals(0, WifiServiceRequestHandler.unpackRequestBody(data).size)
    }

    @Test
    fun serverPassesOnTheErrorCodeOfAReply() {
        var got: Pair<Int, ErrorCodeEnum?>? = null
        WifiClientRegistry.getClients()[7] = BleRequestWrap(0, null, 7) { _, body, _, _, code -> got = body!!.size to code }
        val frame = WifiServiceHelper.encodeFrame(TestCancelRsp().apply { code = ErrorCodeEnum.Fail }, 7)
        // A reply with no body after its flag byte carries no code and no data.
        serverReplies(byteArrayOf(0xF0.toByte(), 9, 0, 0, 0) + frame.sliceArray(5..13) + 0xF7.toByte())
        assertEquals(0 to ErrorCodeEnum.Success, got)
        // A reply whose body is only its error code.
        serverReplies(frame)
        assertEquals(0 to ErrorCodeEnum.Fail, got)
        WifiClientRegistry.getClients().remove(7)
    }

    @Test
    fun serverAnswersAFrameWhoseStartByteCameInAnEarlierRead() {
        val hb = byteArrayOf(0xF0.toByte(), 1, 0, 0, 0, 0, 0xF7.toByte())
        assertArrayEquals(hb, serverReplies(hb.copyOfRange(0, 1), hb.copyOfRange(1, hb.size)).single())
    }
}
