package com.evnofen.aimusic.wifi

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.evnofen.aimusic.R
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.connectInstrument
import com.evnofen.aimusic.ble.client.disconnectInstrument
import com.evnofen.aimusic.ble.client.idleUntil
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.wifi.client.WifiClientHandler
import com.evnofen.aimusic.wifi.client.WifiSettingActivity
import com.evnofen.aimusic.wifi.service.*
import com.evnofen.aimusic.wifi.test.*
import io.netty.buffer.ByteBuf
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** /evnofen/ble_scan/wifi_setting and the developer menu's /evnofen/test_wifi_service and /evnofen/test_wifi_client. */
@RunWith(RobolectricTestRunner::class)
class WifiScreensTest {
    @After
    fun tearDown() {
        stopLink()
        // The instrument side restarts BLE a second after its Wi-Fi server stops: let it, then drop the link.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        disconnectInstrument()
    }

    /** Taps a view, past the 500 ms click throttle. */
    private fun tap(v: View) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        v.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun emptyFieldIsRefusedAndFilledFieldsAreSent() {
        // The instrument is on Wi-Fi (its server runs) and linked over BLE.
        onWifi()
        WifiServiceHelper.startServer()
        connectInstrument()
        val activity = buildActivity(WifiSettingActivity::class.java).setup().get()
        val confirm = activity.findViewById<View>(R.id.btnConfirm)
        activity.findViewById<TextView>(R.id.tvWifiName).text = "Home-Net"
        activity.findViewById<EditText>(R.id.etPassword).setText("")
        tap(confirm)
        assertEquals(false, activity.wifiUpdated)
        assertEquals(0.5f, confirm.alpha)

        activity.findViewById<EditText>(R.id.etPassword).setText("pass-1234")
        tap(confirm)
        // The instrument got the credentials over BLE and answered with its address.
        idleUntil(25_000) { activity.wifiUpdated }
        assertEquals("Home-Net", WifiClientHandler.deviceAddress)
        assertEquals("pass-1234", WifiClientHandler.wifiPassword)
        assertEquals(true, DeviceModel.bindingLive.value)
    }

    @Test
    fun connectedScreenShowsTheInstrumentNetworkAndDisconnects() {
        connectToInstrument("Home-Net", "pass-1234")
        val activity = buildActivity(WifiSettingActivity::class.java).setup().get()
        waitFor { text(activity, R.id.tvWifiName) == "Home-Net" && text(activity, R.id.btnConfirm) == "断开连接" }
        assertEquals("pass-1234", text(activity, R.id.etPassword))
        tap(activity.findViewById(R.id.btnConfirm))
        waitFor { WifiServerHandler.connectStatus == ConnectStatusEnum.Disconnect && text(activity, R.id.btnConfirm) == "连接" }
        // The client left: the instrument side restarts its BLE once (its server keeps listening); the app links to it and stays linked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        connectInstrument()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(true, BleController.isConnected())
    }

    @Test
    fun testScreensRunServerAndClientAndSendHeartbeatAndFile() {
        onWifi()
        val server = buildActivity(TestWifiServiceActivity::class.java).setup().get()
        val client = buildActivity(TestWifiClientActivity::class.java).setup().get()
        tap(server.findViewById(R.id.btnStart))
        client.findViewById<EditText>(R.id.editText).setText("127.0.0.1")
        tap(client.findViewById(R.id.btnSetHost))
        tap(client.findViewById(R.id.btnStart))
        val connected = ConnectStatusEnum.Connected.desc
        waitFor { text(server, R.id.tvStatus) == connected && text(client, R.id.tvStatus) == connected }

        // What the instrument side reads from the socket.
        val got = AtomicLong()
        WifiServiceHelper.serverHandler!!.channelContext!!.pipeline().addFirst(object : ChannelInboundHandlerAdapter() {
            override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
                got.addAndGet((msg as ByteBuf).readableBytes().toLong())
                ctx.fireChannelRead(msg)
            }
        })
        tap(client.findViewById(R.id.btnSend))
        waitFor { got.get() == 7L }
        tap(client.findViewById(R.id.btnSendFile))
        waitFor(20_000) { got.get() == 7L + 10 * 1024 * 1024 }

        tap(client.findViewById(R.id.btnStop))
        tap(server.findViewById(R.id.btnStop))
        val gone = ConnectStatusEnum.Disconnect.desc
        waitFor { text(server, R.id.tvStatus) == gone && text(client, R.id.tvStatus) == gone }
    }
}
