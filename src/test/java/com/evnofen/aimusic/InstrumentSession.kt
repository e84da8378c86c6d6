package com.evnofen.aimusic

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import com.clj.fastble.bluetooth.SimulatedInstrument
import com.clj.fastble.data.BleDevice
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.account.LoginStatusEnum
import com.evnofen.aimusic.base.cms.AgcConfigManager
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.service.BLEPeripheral
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.db.account.AccountEntity
import events.BleConnectedEvent
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/** Signed in on the backend stand-in, remote config fetched, BLE-connected to the app's instrument side. */
object InstrumentSession {
    private var synced = false

    fun idleUntil(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue(cond())
    }

    /** A user's tap: throttled buttons take one tap per 500 ms of the main clock. */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(view.performClick())
    }

    fun signInWithConfig(vararg config: Pair<String, String>) {
        BackendServer.start(0)
        config.forEach { (key, value) -> BackendServer.state().putRemoteConfig(key, value) }
        AccountManager.updateAccountInfo(AccountEntity().apply {
            ucid = "10001"
            service_ticket = BackendServer.state().signIn("13800000000")
            loginStatus = LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
        }, true)
        AgcConfigManager.configReady = false
        AgcConfigManager.refreshConfig()
        idleUntil { AgcConfigManager.configReady }
    }

    @Subscribe
    fun onSynced(event: BleConnectedEvent) {
        synced = true
    }

    /** Scan, tap the instrument, and wait until the connect flow has synced its state. */
    fun connect() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        BLEServiceRequestHandler.initCmdMaps()
        BLEPeripheral.instance.start()
        idleUntil { !BLEPeripheral.instance.starting && SimulatedInstrument.isAdvertising() }
        BleController.init(RuntimeEnvironment.getApplication())
        EventBus.getDefault().register(this)
        synced = false
        val found = mutableListOf<BleDevice>()
        BleController.startScan(true, false) { list, _ -> synchronized(found) { found.addAll(list) } }
        idleUntil { synchronized(found) { found.any { it.mac == SimulatedInstrument.MAC } } }
        BleController.connectDevice(synchronized(found) { found.first { it.mac == SimulatedInstrument.MAC } }, true)
        idleUntil { synced }
        EventBus.getDefault().unregister(this)
    }

    fun disconnect() {
        BleController.disconnect()
        idleUntil { BleController.isDisconnected() }
    }
}
