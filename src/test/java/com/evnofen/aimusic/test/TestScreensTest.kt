/*
 * Opens the developer test screens by router path and drives each against a simulated other side:
 * a BLE instrument, a Wi-Fi socket server, a remote config and a classic Bluetooth RFCOMM peer.
 * open points the router at the current Application and builds whatever activity the navigation
 * queued. row0 forces a layout so a screen's first list row exists. written collects every byte
 * array the phone writes to the instrument, and wrote searches it for a command's four bytes.
 * Tests wait with idleUntil or waitFor instead of asserting right after a tap, since answers come
 * later than the click.
 */
package com.evnofen.aimusic.test

import android.app.*
import android.bluetooth.*
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.clj.fastble.bluetooth.SimulatedInstrument
import com.evnofen.aimusic.*
import com.evnofen.aimusic.InstrumentSession.tap
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.ble.client.*
import com.evnofen.aimusic.ble.service.BLEPeripheral
import com.evnofen.aimusic.debug.PressureConfigHandler
import com.evnofen.aimusic.debug.aires.AiPlayActivity
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO
import com.evnofen.aimusic.proto.cmd.*
import com.evnofen.aimusic.solo.ai.AiResourceHelper as Ai
import com.evnofen.aimusic.test.pressureConfig.PressureConfigService
import com.evnofen.aimusic.test.proto.ProtoTestActivity
import com.evnofen.aimusic.wifi.*
import com.evnofen.aimusic.wifi.ConnectStatusEnum.*
import com.evnofen.aimusic.wifi.service.WifiServiceHelper
import com.google.gson.Gson
import io.netty.buffer.ByteBuf
import io.netty.channel.*
import java.io.*
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.BluetoothServerThread

/** The developer menu's test screens, opened by route, reach the other side and show its answer. */
@RunWith(RobolectricTestRunner::class)
class TestScreensTest {
    /**
     * Copy-on-write, so wrote can iterate it while writes are still being appended without a
     * concurrent-modification error.
     */
    private val written = CopyOnWriteArrayList<ByteArray>()
    /**
     * A getter, so each use reads the running test's Application.
     */
    private val app get() = getApplication()

    /** Opens the route as the menu does (null: the screen just started); ARouter keeps the first test's Application. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(path: String?): T {
        // Reset on every open, so navigation uses this test's Application and its shadow holds the
        // started intent.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        // navigation() starts the screen on the Application, which queues the intent on its
        // shadow; with a null path, the intent the current screen itself started is taken instead.
        path?.let { ARouter.getInstance().build(it).navigation() }
        val intent = shadowOf(app).nextStartedActivity
        // The class comes from the intent, so a route builds whatever activity it maps to, and
        // passing the intent keeps its extras; if nothing was started, the intent is null and this
        // throws.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    /**
     * An Activity is searched with its own findViewById, and anything else is treated as a View,
     * so the same helper reads screen texts and list-row texts.
     */
    private fun text(v: Any, id: Int) = ((v as? Activity)?.findViewById(id) ?: (v as View).findViewById<TextView>(id)).text.toString()

    /**
     * A 1080×1600 measure and layout pass makes the RecyclerView bind its visible rows; the result
     * stays null until the adapter has a first item, which callers poll for.
     */
    private fun row0(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView).run {
        measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1600, EXACTLY))
        layout(0, 0, 1080, 1600)
        findViewHolderForAdapterPosition(0)?.itemView
    }

    private fun tapFirstDevice(a: Activity) {
        // Device rows appear only after scan results arrive, so this waits for the first row
        // before tapping its info text.
        idleUntil { row0(a) != null }
        tap(row0(a)!!.findViewById(R.id.tvDeviceInfo))
    }

    /** The instrument is on; the phone's writes to it are kept. */
    private fun instrumentRecording() {
        // Scan and connect permissions are granted before the screens ask for them, so permission
        // checks do not stop the scan or the connection.
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT)
        instrumentOn()
        recordInstrumentWrites(written)
    }

    /** cmd at one of the offsets: 1 in a whole frame (F0 + cmd), 9 in a first chunk (F1 + 8 header bytes + cmd). */
    private fun ByteArray.has(cmd: ByteArray, at: Iterable<Int> = listOf(1, 9)) = at.any { size >= it + 4 && copyOfRange(it, it + 4).contentEquals(cmd) }

    /**
     * True if any recorded write carries cmd right after F0 (offset 1) or after a first chunk's
     * header (offset 9); a cmd at offset 9 needs a write of at least 13 bytes.
     */
    private fun wrote(cmd: ByteArray) = written.any { it.has(cmd) }

    @Test
    fun bleScreensReachTheInstrumentAndTheSimulatorScreensReachTheApp() {
        instrumentRecording()
        val fast = open<Activity>("/evnofen/fast_ble_send")
        tap(fast.findViewById(R.id.btnScan))
        tapFirstDevice(fast)
        // The controller state and the on-screen status must both show the connection before the
        // test button is tapped, so the request goes over a live link.
        idleUntil(20_000) { BleController.isConnected() && text(fast, R.id.tvStatus).endsWith(Connected.desc) }
        tap(fast.findViewById(R.id.btnTest))
        // Either device-info request command satisfies the check.
        idleUntil { wrote(DeviceConfigCmdEnum.GetDeviceInfoReqCMDV2.cmd) || wrote(DeviceConfigCmdEnum.GetDeviceInfoReqCMD.cmd) }
        val proto = open<ProtoTestActivity>("/evnofen/ble_scan/proto_test")
        tap(proto.findViewById(R.id.btnUpdateScreenBrightLevel1))
        idleUntil { wrote(DeviceConfigCmdEnum.UpdateScreenBrightLevelReqCMD.cmd) }
        // The song list from the asset test_lyric.json goes to the instrument.
        idleUntil { proto.viewModel!!.favoriteSongs.value!!.size == 2 }
        tap(proto.findViewById(R.id.btnTest1))
        idleUntil { wrote(FavoriteCmdEnum.FavoriteInfoReqCMD.cmd) }
        // The app info goes encrypted and gzipped; the instrument shows whose app it is.
        BLEPeripheral.statusLiveData.value = ""
        tap(open<Activity>("/evnofen/proto_encrypt_test").findViewById(R.id.btn3))
        // The status was cleared just before, so text containing "android" can only come from this
        // send.
        idleUntil { BLEPeripheral.statusLiveData.value!!.contains("android") }
        // The pressure screen shows the instrument's thresholds (I-a: 50); the instrument's readings reach the app.
        val pressure = open<Activity>("/evnofen/pressure_config_debug")
        // row0 may still be null while the list loads; the safe call keeps the poll going instead
        // of failing.
        idleUntil { row0(pressure)?.let { text(it, R.id.tvYuzhi) } == "50" }
        // The edit dialog sets I-a on the instrument, which keeps it.
        tap(row0(pressure)!!.findViewById(R.id.btnSetup))
        ShadowDialog.getLatestDialog().run {
            findViewById<EditText>(R.id.etSearch).setText("60")
            // Tapping tvCancel commits the 60 typed above; the wait below checks both the
            // handler's config and the redrawn row.
            tap(findViewById(R.id.tvCancel))
        }
        idleUntil { PressureConfigHandler.config.i_a == 60 && text(row0(pressure)!!, R.id.tvYuzhi) == "60" }
        tap(open<Activity>("/evnofen/ble_scan/proto_test2").findViewById(R.id.btnTest5))
        // The exchange is done when position 5 of the cached pressure config reads 105.
        idleUntil { PressureConfigService.pressureConfigCache.value!!.getSingleToneByPosition(5) == 105 }
        // A material the app syncs is downloaded by the simulator, listed on the AI resource server test and played
        // there on the AI play page, whose reset the app answers.
        val res = open<Activity>("/evnofen/ai_res_server_test")
        // The material comes from the play page's own JSON, so the synced resource is the one the
        // play page plays.
        val material = Gson().fromJson(AiPlayActivity.materialJson, AiMaterialVO::class.java)
        // The request's type and its JSON are both built from the same material bean.
        call { SendDataInChunksHelper.sendRequest(Ai.buildSyncDataReq(Ai.getResType(material)).apply { json = Ai.buildMaterialJson(material) }) }
        // The downloaded count updates on the resource screen once the simulator has fetched the
        // material.
        idleUntil { text(res, R.id.tvExistCount) == "已下载: 1" }
        tap(res.findViewById(R.id.tvExistItems))
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.run { performItemClick(this, 0, 0) }
        // Null path: the item click itself started the play page, so its queued intent is opened.
        val play = open<Activity>(null)
        // Waiting for btn_stop to be enabled keeps the tap from landing on a disabled button.
        idleUntil { play.findViewById<View>(R.id.btn_stop).isEnabled }
        tap(play.findViewById(R.id.btn_stop))
        // Seeing the reset response among the phone's writes shows the app answered the play
        // page's reset.
        idleUntil { wrote(AiPlayEnum.aiPlayResetRspCmd.cmd) }
        // Ends the link, so the next test does not start with a connected instrument.
        disconnectInstrument()
    }

    @Test
    fun bleSendScreenBeatsWithTheInstrumentThroughThePlatformStack() {
        instrumentRecording()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val instrument = adapter.getRemoteDevice(SimulatedInstrument.MAC)
        val phone = adapter.getRemoteDevice(SimulatedInstrument.CENTRAL_MAC)
        val send = open<Activity>("/evnofen/ble_send")
        tap(send.findViewById(R.id.btnScan))
        // The test is the stack: it reports the advertisement, connects both ends, discovers, carries the write and the notification.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single().onScanResult(1, ScanResult(instrument, null, -50, 0))
        tapFirstDevice(send)
        // single() fails unless tapping the row opened exactly one GATT client to the instrument.
        val gatt = shadowOf(instrument).bluetoothGatts.single()
        // Services are made discoverable before the connection is reported, so discovery after
        // connecting finds them.
        SimulatedInstrument.services.forEach { shadowOf(gatt).addDiscoverableService(it) }
        SimulatedInstrument.server!!.onConnectionStateChange(phone, 0, BluetoothProfile.STATE_CONNECTED)
        // Notifications the simulated instrument sends go straight to the phone's GATT callback.
        SimulatedInstrument.central = SimulatedInstrument.Listener { c, v -> shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, c, v!!) }
        shadowOf(gatt).notifyConnection(SimulatedInstrument.MAC)
        val beat = gatt.getService(BleController.serviceUuid).getCharacteristic(BleController.heartBeatCharacteristicUuid)
        // The phone's latest write on this GATT is handed to the instrument as a heartbeat write
        // request, so the heartbeat text "1" becomes the last recorded write.
        SimulatedInstrument.server!!.onCharacteristicWriteRequest(phone, 1, beat, false, false, 0, shadowOf(gatt).latestWrittenBytes)
        assertEquals("1", String(written.last()))
        // The instrument's reply is the single byte 0x01, which the screen shows as that one
        // character.
        idleUntil { text(send, R.id.tvReceiveInfo) == "\u0001" }
    }

    @Test
    fun wifiAndEncryptScreensSendOverTheInstrumentSocket() {
        onWifi()
        WifiServiceHelper.startServer()
        tap(open<Activity>("/evnofen/ble_scan/proto_test").findViewById(R.id.btnSendTest))
        val wifi = open<Activity>("/evnofen/wifi_test")
        waitFor { text(wifi, R.id.tvWifiConnectStatus) == Connected.desc }
        val read = ByteArrayOutputStream()
        // Added first in the server's pipeline, so it sees the raw bytes before any decoder does;
        // getBytes copies without moving readerIndex.
        WifiServiceHelper.serverHandler!!.channelContext!!.pipeline().addFirst(object : ChannelInboundHandlerAdapter() {
            override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
                (msg as ByteBuf).run { synchronized(read) { read.write(ByteArray(readableBytes()).also { getBytes(readerIndex(), it) }) } }
                // Passes the untouched buffer on, so the server still handles every message.
                ctx.fireChannelRead(msg)
            }
        })
        // indices makes has search every offset, because on the socket a command can sit anywhere
        // in the byte stream; the buffer is copied under its lock.
        val got = { cmd: ByteArray -> synchronized(read) { read.toByteArray() }.run { has(cmd, indices) } }
        // The test file goes in 100-byte parts behind a test request; the encryption screen's app info follows.
        tap(wifi.findViewById(R.id.btnSendChunkTest2))
        // Done once the cancel request is seen and more bytes have arrived than the test file
        // holds, since the parts plus their framing exceed the file's size.
        waitFor { got(TestCmdEnum.TestCancelReqCMD.cmd) && read.size() > wifi.assets.open("test.json").available() }
        tap(open<Activity>("/evnofen/proto_encrypt_test").findViewById(R.id.btnA4))
        waitFor { got(AppInfoManagerEnum.UpdateAppInfoReqCMD.cmd) }
        // The chord sound zip goes in one part (the simulator answers only parts under 500 bytes).
        val sent = read.size()
        tap(wifi.findViewById(R.id.btnSendChunkTest4))
        // Only bytes received after the mark count, and they must exceed the zip's size.
        waitFor { read.size() - sent > wifi.assets.open("拨弦#2.zip").available() }
        tap(wifi.findViewById(R.id.btnDisconnect))
        waitFor { text(wifi, R.id.tvWifiConnectStatus) == Disconnect.desc }
        stopLink()
    }

    @Test
    fun configScreenShowsTheRemoteValueAndSetsALocalOne() {
        // Signs in with a remote config holding the probe key, so the config screen lists it with
        // the value "remote".
        InstrumentSession.signInWithConfig("cms_debug_probe" to "remote")
        val list = open<Activity>("/evnofen/debug_agc_config_set").findViewById<ListView>(R.id.debug_base_info_list)
        // A lambda, so each call builds fresh row views from the adapter and sees current values;
        // first throws if the key is not listed.
        val row = { (0 until list.count).map { list.adapter.getView(it, null, list) }.first { text(it, R.id.debug_info_item_text) == "cms_debug_probe" } }
        row().run {
            assertEquals("remote", text(this, R.id.debug_info_item_value))
            findViewById<EditText>(R.id.debug_info_item_value).setText("local")
            findViewById<View>(R.id.btnSave).performClick()
        }
        assertEquals("local", ConfigFacade.getConfigValueOrDefault("cms_debug_probe", ""))
        // row() is called again because the saved value only shows in a freshly built row.
        assertEquals("本地值 local", text(row(), R.id.debug_info_item_text_now))
    }

    @Test
    fun classicBluetoothSendAndReceiveScreensTalkOverRfcomm() {
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT)
        // The adapter is enabled before the screens open, so they can listen and discover.
        val adapter = BluetoothAdapter.getDefaultAdapter().also { shadowOf(it).setEnabled(true) }
        val receive = open<BlueReceiveActivity>("/evnofen/blue_receive")
        tap(receive.findViewById(R.id.btnStart))
        val send = open<Activity>("/evnofen/blue_send")
        tap(send.findViewById(R.id.btnScan))
        // The test is the stack: discovery finds the receiving phone; the RFCOMM bytes go between the two sockets.
        val other = adapter.getRemoteDevice("C0:FF:EE:00:00:03").also { shadowOf(it).setName("receiver") }
        // Broadcasts ACTION_FOUND as discovery would, so the send screen lists the receiver.
        send.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other))
        tapFirstDevice(send)
        // serverSocket is private in BluetoothServerThread, so reflection reads it; it stays null
        // until the thread is listening.
        val listening = BluetoothServerThread::class.java.getDeclaredField("serverSocket").apply { isAccessible = true }
        idleUntil { listening.get(receive.serverThread) != null }
        // deviceConnected makes the listening socket accept a connection from the central address;
        // the shadow of the accepted socket exposes its streams.
        val accepted = shadowOf(shadowOf(listening.get(receive.serverThread) as BluetoothServerSocket).deviceConnected(adapter.getRemoteDevice(SimulatedInstrument.CENTRAL_MAC)))
        val sender = shadowOf(other.createRfcommSocketToServiceRecord(null))
        // carry waits for bytes at one socket's output end, reads everything available, writes it
        // into the other socket's input and returns it as text for the check.
        val carry = { from: PipedInputStream, to: OutputStream ->
            idleUntil { from.available() > 0 }
            String(ByteArray(from.available()).also { from.read(it); to.write(it) })
        }
        assertEquals("你好，蓝牙服务端！", carry(sender.outputStreamSink, accepted.inputStreamFeeder))
        // The receiver's answer goes back the other way, from the accepted socket to the sender.
        assertEquals("收到：你好，蓝牙服务端！", carry(accepted.outputStreamSink, sender.inputStreamFeeder))
        accepted.inputStreamFeeder.close()
    }
}
