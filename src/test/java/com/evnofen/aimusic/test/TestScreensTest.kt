package com.evnofen.aimusic.test

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattServerCallback
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.clj.fastble.bluetooth.SimulatedInstrument
import com.evnofen.aimusic.InstrumentSession.tap
import com.evnofen.aimusic.R
import com.evnofen.aimusic.ble.client.*
import com.evnofen.aimusic.ble.service.BLEPeripheral
import com.evnofen.aimusic.proto.cmd.*
import com.evnofen.aimusic.wifi.ConnectStatusEnum as WifiStatus
import com.evnofen.aimusic.wifi.onWifi
import com.evnofen.aimusic.wifi.stopLink
import com.evnofen.aimusic.wifi.waitFor
import com.evnofen.aimusic.wifi.service.WifiServiceHelper
import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import java.util.concurrent.CopyOnWriteArrayList
import android.app.AlertDialog
import android.widget.EditText
import android.widget.ListView
import com.evnofen.aimusic.InstrumentSession
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.debug.DebugAGCConfigSetActivity
import com.google.gson.Gson
import com.evnofen.aimusic.debug.aires.AiPlayActivity
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.solo.ai.AiResourceHelper
import com.evnofen.aimusic.test.pressureConfig.PressureConfigService
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Issue 16: the developer menu's test screens send their frames to the simulated instrument and show the answer. */
@RunWith(RobolectricTestRunner::class)
class TestScreensTest {
    private val written = CopyOnWriteArrayList<ByteArray>()

    @Before
    fun routerOnThisApp() {
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    }

    /** Opens a screen by its route, as the developer menu does. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(path: String): T {
        ARouter.getInstance().build(path).navigation()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The instrument is on; every write of the phone to its GATT server is kept. */
    private fun instrumentRecording() {
        instrumentOn()
        val server = SimulatedInstrument.server!!
        SimulatedInstrument.server = object : BluetoothGattServerCallback() {
            override fun onCharacteristicWriteRequest(d: BluetoothDevice?, id: Int, c: BluetoothGattCharacteristic?, p: Boolean, r: Boolean, o: Int, v: ByteArray?) {
                v?.let { written += it.clone() }
                server.onCharacteristicWriteRequest(d, id, c, p, r, o, v)
            }

            override fun onConnectionStateChange(d: BluetoothDevice?, s: Int, n: Int) = server.onConnectionStateChange(d, s, n)
        }
    }

    /** A frame of cmd was written: whole (F0 + cmd) or the first chunk of one (F1 + 8 bytes of chunk header + cmd). */
    private fun wrote(cmd: ByteArray) = written.any { f -> listOf(1, 9).any { f.size > it + 4 && f.copyOfRange(it, it + 4).contentEquals(cmd) } }

    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString()

    @Test
    fun fastBleScreenConnectsAndProtoScreensReachTheInstrument() {
        instrumentRecording()
        val fast = open<Activity>("/evnofen/fast_ble_send")
        tap(fast.findViewById(R.id.btnScan))
        tapFirstDevice(fast)
        idleUntil(20_000) { BleController.isConnected() && text(fast, R.id.tvStatus).endsWith(WifiStatus.Connected.desc) }
        written.clear()
        tap(fast.findViewById(R.id.btnTest))
        idleUntil { wrote(DeviceConfigCmdEnum.GetDeviceInfoReqCMDV2.cmd) }

        // Protocol test: the brightness button sets the instrument's brightness and toasts the answer.
        val proto = open<Activity>("/evnofen/ble_scan/proto_test")
        tap(proto.findViewById(R.id.btnUpdateScreenBrightLevel1))
        idleUntil { wrote(DeviceConfigCmdEnum.UpdateScreenBrightLevelReqCMD.cmd) && toast() == "Set wifi success" }

        // Encryption test: the app info goes out encrypted and gzipped; the instrument reads it.
        val encrypt = open<Activity>("/evnofen/proto_encrypt_test")
        BLEPeripheral.statusLiveData.value = ""
        written.clear()
        tap(encrypt.findViewById(R.id.btn3))
        idleUntil { BLEPeripheral.statusLiveData.value?.contains("android") == true }

        // Pressure config: the screen asks the instrument and shows its thresholds.
        val pressure = open<Activity>("/evnofen/pressure_config_debug")
        val grid = pressure.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil {
            grid.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY))
            grid.layout(0, 0, 1080, 1600)
            grid.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvYuzhi)?.text == "50"
        }
        disconnectInstrument()
    }

    private fun tapFirstDevice(screen: Activity) {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter!!.itemCount == 1 }
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 800)
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.tvDeviceInfo))
    }

    @Test
    fun bleSendScreenBeatsWithTheInstrumentOverThePlatformStack() {
        instrumentRecording()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val instrument = adapter.getRemoteDevice(SimulatedInstrument.MAC)
        val phone = adapter.getRemoteDevice(SimulatedInstrument.CENTRAL_MAC)
        val send = open<Activity>("/evnofen/ble_send")
        tap(send.findViewById(R.id.btnScan))
        // The stack reports the instrument's advertisement to the screen's scan.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(instrument, null, -50, 0))
        tapFirstDevice(send)
        // The stack connects: the instrument's server sees the phone, the phone's gatt finds the instrument's services,
        // carries the phone's writes to the instrument and the instrument's notifications back.
        val gatt = shadowOf(instrument).bluetoothGatts.single()
        SimulatedInstrument.services.forEach { shadowOf(gatt).addDiscoverableService(it) }
        SimulatedInstrument.server!!.onConnectionStateChange(phone, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        SimulatedInstrument.central = SimulatedInstrument.Listener { c, v -> shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, c, v!!) }
        shadowOf(gatt).notifyConnection(SimulatedInstrument.MAC)
        val beat = gatt.getService(BleController.serviceUuid).getCharacteristic(BleController.heartBeatCharacteristicUuid)
        SimulatedInstrument.server!!.onCharacteristicWriteRequest(phone, 1, beat, false, false, 0, shadowOf(gatt).latestWrittenBytes)
        // The instrument got the screen's "1" on its heartbeat and beat back; the screen shows the beat.
        assertEquals("1", String(written.last()))
        idleUntil { text(send, R.id.tvReceiveInfo) == "\u0001" }
    }

    @Test
    fun wifiTestScreensSendToTheInstrumentOverItsSocket() {
        onWifi()
        WifiServiceHelper.startServer()
        // The protocol test's Wi-Fi button connects to the instrument host.
        tap(open<Activity>("/evnofen/ble_scan/proto_test").findViewById(R.id.btnSendTest))
        val wifi = open<Activity>("/evnofen/wifi_test")
        waitFor { text(wifi, R.id.tvWifiConnectStatus) == WifiStatus.Connected.desc }
        // What the instrument reads from the socket.
        val got = java.io.ByteArrayOutputStream()
        WifiServiceHelper.serverHandler!!.channelContext!!.pipeline().addFirst(object : ChannelInboundHandlerAdapter() {
            override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
                (msg as ByteBuf).let { synchronized(got) { got.write(ByteArray(it.readableBytes()).also { b -> it.getBytes(it.readerIndex(), b) }) } }
                ctx.fireChannelRead(msg)
            }
        })
        val sent = { cmd: ByteArray -> synchronized(got) { got.toByteArray() }.let { b -> (0..b.size - 4).any { b.copyOfRange(it, it + 4).contentEquals(cmd) } } }
        // The test file goes in 100-byte parts behind a test request.
        tap(wifi.findViewById(R.id.btnSendChunkTest2))
        waitFor { sent(TestCmdEnum.TestCancelReqCMD.cmd) && got.size() > wifi.assets.open("test.json").available() }
        // The encryption screen's Wi-Fi button sends the app info encrypted and gzipped.
        val encrypt = open<Activity>("/evnofen/proto_encrypt_test")
        assertEquals("当前与设备的WIFI连接状态：${WifiStatus.Connected.desc}", text(encrypt, R.id.wifiConnectStatusText))
        tap(encrypt.findViewById(R.id.btnA4))
        waitFor { sent(AppInfoManagerEnum.UpdateAppInfoReqCMD.cmd) }
        tap(wifi.findViewById(R.id.btnDisconnect))
        waitFor { text(wifi, R.id.tvWifiConnectStatus) == WifiStatus.Disconnect.desc }
        stopLink()
    }

    @Test
    fun instrumentSideScreensSendToTheApp() {
        instrumentRecording()
        connectInstrument()
        // Send-to-app: the instrument's pressure readings reach the app's pressure cache.
        tap(open<Activity>("/evnofen/ble_scan/proto_test2").findViewById(R.id.btnTest5))
        idleUntil { PressureConfigService.pressureConfigCache.value!!.run { getFingerByPosition(22) == 102 && getSingleToneByPosition(5) == 105 } }

        // AI resource server test: a material the app syncs is downloaded by the simulator and listed.
        val res = open<Activity>("/evnofen/ai_res_server_test")
        val material = Gson().fromJson(AiPlayActivity.materialJson, AiMaterialVO::class.java)
        call { SendDataInChunksHelper.sendRequest(AiResourceHelper.buildSyncDataReq(AiResourceHelper.getResType(material)).apply { json = AiResourceHelper.buildMaterialJson(material) }) }
        idleUntil { text(res, R.id.tvExistCount) == "已下载: 1" }
        // Its play dialog opens the AI play page on it; the page's reset goes to the app, which answers.
        tap(res.findViewById(R.id.tvExistItems))
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.run { performItemClick(this, 0, 0) }
        val play = Robolectric.buildActivity(AiPlayActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        assertTrue(text(play, R.id.tv_current_item).contains(material.itemId!!))
        idleUntil { play.findViewById<View>(R.id.btn_stop).isEnabled }
        tap(play.findViewById(R.id.btn_stop))
        idleUntil { wrote(AiPlayEnum.aiPlayResetRspCmd.cmd) }
        disconnectInstrument()
    }

    @Test
    fun configScreenListsTheRemoteValuesAndKeepsALocalOne() {
        InstrumentSession.signInWithConfig("cms_debug_probe" to "remote")
        val agc = open<Activity>("/evnofen/debug_agc_config_set")
        val list = agc.findViewById<ListView>(R.id.debug_base_info_list)
        val row = { list.adapter.getView((0 until list.adapter.count).first { (list.adapter.getItem(it) as DebugAGCConfigSetActivity.ConfigItem).key == "cms_debug_probe" }, null, list) }
        // The row shows the backend's value; a value saved on it is the one the app reads, until the list is cleaned.
        row().run {
            assertEquals("remote", text(R.id.debug_info_item_value))
            findViewById<EditText>(R.id.debug_info_item_value).setText("local")
            findViewById<View>(R.id.btnSave).performClick()
        }
        assertEquals("local", ConfigFacade.getConfigValueOrDefault("cms_debug_probe", ""))
        assertEquals("本地值 local", row().text(R.id.debug_info_item_text_now))
        agc.findViewById<View>(R.id.debug_info_clean).performClick()
        assertEquals("remote", ConfigFacade.getConfigValueOrDefault("cms_debug_probe", ""))
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}
