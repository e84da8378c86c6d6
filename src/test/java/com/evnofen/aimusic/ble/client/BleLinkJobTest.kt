package com.evnofen.aimusic.ble.client

import android.Manifest
import android.os.Looper
import android.view.View
import com.clj.fastble.bluetooth.SimulatedInstrument
import com.evnofen.aimusic.InstrumentSession
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.cms.AgcConfigManager
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.ble.client.notify.HeartbeatNotifyCallback
import com.evnofen.aimusic.ble.client.scan.BleScanActivity
import com.evnofen.aimusic.ble.service.BLEPeripheral
import com.evnofen.aimusic.features.components.CommonVerticalBottomDialog
import com.evnofen.aimusic.features.musicScore.MusicScoreActionListener
import com.evnofen.aimusic.proto.appInfoManager.AppInfoManagerService
import com.evnofen.aimusic.proto.base.CommonProtoErrorRsp
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum
import com.evnofen.aimusic.proto.deviceManager.DeviceService
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceWifiBean
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateElectricReq
import com.evnofen.aimusic.proto.deviceManager.bean.wifiSetting.UpdateWifiStatusReq
import com.evnofen.aimusic.setting.SettingActivity
import com.evnofen.aimusic.setting.bean.PreinstallConfig
import com.huawei.agconnect.remoteconfig.AGConnectConfig
import events.BleConnectedEvent
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.MusicScoreManager

/**
 * The BLE link: the app as central (scan sheet, BleController, the send helpers, OnRequestHandler)
 * against the app's own instrument side (BLEPeripheral + BLEServiceRequestHandler), joined
 * in-process by the FastBle stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class BleLinkJobTest {
    private val connected = CopyOnWriteArrayList<BleConnectedEvent>()
    private val written = CopyOnWriteArrayList<ByteArray>()

    @Subscribe
    fun onConnected(event: BleConnectedEvent) {
        connected += event
    }

    @Before
    fun instrument() {
        instrumentOn()
        recordInstrumentWrites(written)
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        BleController.disconnect()
        idleUntil { BleController.isDisconnected() }
    }

    /** A whole frame F0 + [cmd…] was written. */
    private fun wrote(cmd: ByteArray) = written.any { it.size > cmd.size && it.copyOfRange(1, cmd.size + 1).contentEquals(cmd) }

    /** Open the scan screen and its scan sheet, tap Connect on the found instrument, let the connect flow run. */
    private fun connect(): BleScanActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val screen = Robolectric.buildActivity(BleScanActivity::class.java).setup().get()
        BleConnectHelper.tryOpenBleScanDialog(screen, ConnectSource.HOME)
        val tap = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConnect)
        // A single instrument may also be connected by the sheet on its own.
        idleUntil { tap.isShown || !BleController.isDisconnected() }
        if (tap.isShown) tap.performClick()
        idleUntil(20_000) { connected.isNotEmpty() }
        return screen
    }

    @Test
    fun scanConnectAndAuthenticate() {
        // Remote config (read once the agreement is accepted) turns the device check on.
        AgcConfigManager.refreshConfig()
        AGConnectConfig.getInstance().applyDefault(mapOf<String, Any>("cms_isOpenAuthentication_release" to "1"))
        val screen = connect()
        assertTrue(BleController.isConnected())
        assertEquals(SimulatedInstrument.MAC, screen.deviceAdapter?.devices?.single()?.mac)
        // The device check ran and passed (a failed one disconnects).
        assertTrue(BleController.openAuthentication && BleController.authenticated)
    }

    @Test
    fun requestsGetTheirResponses() {
        connect()
        PreinstallConfig.getInstance().level = 77
        // QueryElectric goes out as one F0…F7 frame; the instrument answers with its battery level.
        assertEquals(77, call { DeviceService.supQueryElectricReq(5_000) })
        idleUntil { DeviceModel.powerLive.value == 77 }
        // The app info goes out in F1…F8 chunks; the instrument reads the whole JSON and answers.
        assertEquals(ErrorCodeEnum.Success, call { AppInfoManagerService.updateAppInfoReq() }.code)
        idleUntil { BLEPeripheral.statusLiveData.value?.contains("android") == true }
        // A 40 KB score pack goes out in windows of ten chunks, each acked by the instrument: five syncs in a row all finish.
        val random = java.util.Random(7)
        val score = MusicScoreVo().apply { musicScoreItemId = "ms_40k"; prompt = String(CharArray(54_000) { 'A' + random.nextInt(58) }) }
        val results = CopyOnWriteArrayList<Boolean>()
        repeat(5) { n ->
            MusicScoreManager.addMusicScores(listOf(score), object : MusicScoreActionListener {
                override fun onSelected(seqId: Int?) {}
                override fun onComplete() { results += true }
                override fun onCancel() { results += false }
                override fun onError() { results += false }
            })
            idleUntil(15_000) { results.size == n + 1 }
        }
        assertEquals(List(5) { true }, results)
    }

    @Test
    fun instrumentRequestsReachTheirHandlers() {
        connect()
        // The instrument reports its battery: the app takes it and acks.
        BLEPeripheral.instance.sendProto(UpdateElectricReq().apply { power = 42 })
        idleUntil { DeviceModel.powerLive.value == 42 && wrote(DeviceConfigCmdEnum.UpdateElectricRspCMD.cmd) }
        // A command code no handler knows gets the error reply: same command, opt 1, CMDError.
        BLEPeripheral.instance.sendProto(CommonProtoErrorRsp().apply { rspCmde = byteArrayOf(0x7E, 0x7F, 0x7F, 0x00) })
        idleUntil { wrote(byteArrayOf(0x7E, 0x7F, 0x7F, 0x01, ErrorCodeEnum.CMDError.code.toByte())) }
    }

    @Test
    fun openNetworkWifiStatusReachesTheApp() {
        connect()
        // The instrument joined a network that has no password: the app still takes it as connected.
        BLEPeripheral.instance.sendProto(UpdateWifiStatusReq().apply {
            deviceWifiBean = DeviceWifiBean().apply { connectStatus = 1; wifiAccount = "Open-Net"; wifiPassword = ""; port = "8080" }
        })
        idleUntil { DeviceModel.lastDeviceName == "Open-Net" }
    }

    @Test
    fun unknownMusicScoreCommandGetsTheErrorReply() {
        connect()
        // A music-score command (main command 3) that the app does not know gets the same error reply.
        BLEPeripheral.instance.sendProto(CommonProtoErrorRsp().apply { rspCmde = byteArrayOf(0x03, 0x7F, 0x7F, 0x00) })
        idleUntil { wrote(byteArrayOf(0x03, 0x7F, 0x7F, 0x01, ErrorCodeEnum.CMDError.code.toByte())) }
    }

    @Test
    fun heartbeatLinkLossAndReconnect() {
        val screen = connect()
        HeartbeatNotifyCallback.heartbeatReceived = false
        // Every 30 s the app beats; the instrument beats back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        idleUntil { HeartbeatNotifyCallback.heartbeatReceived }
        // The instrument drops the link (and advertises again); the user taps reconnect.
        BLEPeripheral.instance.closeGattServer()
        idleUntil { BleController.isDisconnected() && SimulatedInstrument.isAdvertising() }
        connected.clear()
        BleConnectHelper.connect(screen)
        idleUntil(20_000) { connected.isNotEmpty() && BleController.isConnected() }
    }

    @Test
    fun wifiPromptShowsOnceOnTheNextPageAfterConnecting() {
        InstrumentSession.signInWithConfig()
        connect()
        // The instrument has no WiFi; the check one second after the connect shows nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNotEquals(true, DeviceModel.bindingLive.value)
        val prompts = { ShadowDialog.getShownDialogs().filterIsInstance<CommonVerticalBottomDialog>().filter { it.title == "WIFI连接" } }
        assertTrue(prompts().isEmpty())
        // The user opens the settings page: the prompt shows there, and they tap Later.
        Robolectric.buildActivity(SettingActivity::class.java).setup()
        idleUntil { prompts().any { it.isShowing } }
        InstrumentSession.tap(prompts().single().findViewById(R.id.btnReject))
        // The next page opened does not show it again.
        Robolectric.buildActivity(SettingActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, prompts().size)
        assertFalse(prompts().single().isShowing)
    }
}
