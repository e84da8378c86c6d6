package com.evnofen.aimusic.ble.client

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattServerCallback
import android.os.Looper
import android.view.View
import com.clj.fastble.bluetooth.SimulatedInstrument
import com.evnofen.aimusic.R
import com.evnofen.aimusic.ble.client.scan.BleScanActivity
import com.evnofen.aimusic.ble.client.scan.BleScanDialog
import com.evnofen.aimusic.ble.service.BLEPeripheral
import events.BleConnectedEvent
import java.time.Duration
import kotlinx.coroutines.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Turns the main looper (and its delayed posts) until cond holds. */
fun idleUntil(ms: Long = 10_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!cond() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
    assertTrue(cond())
}

/** The phone's Bluetooth is on and the instrument's side advertises. */
fun instrumentOn() {
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    BLEPeripheral.instance.start()
    idleUntil { SimulatedInstrument.isAdvertising() }
}

internal class ConnectWaiter {
    @Volatile var done = false

    @Subscribe
    fun onConnected(event: BleConnectedEvent) {
        done = true
    }
}

/** Opens the scan screen and its scan sheet, taps Connect on the found instrument and waits for the app's connect flow. */
fun connectInstrument(): BleScanActivity {
    // Each test has its own Bluetooth adapter; the instrument side may still advertise from an earlier one.
    if (SimulatedInstrument.isAdvertising()) shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true) else instrumentOn()
    val waiter = ConnectWaiter().also { EventBus.getDefault().register(it) }
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    val screen = Robolectric.buildActivity(BleScanActivity::class.java).setup().get()
    BleConnectHelper.tryOpenBleScanDialog(screen, ConnectSource.HOME)
    val tap = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConnect)
    // A single instrument may also be connected by the sheet on its own.
    idleUntil { tap.isShown || !BleController.isDisconnected() }
    if (tap.isShown) tap.performClick()
    try {
        idleUntil(20_000) { waiter.done }
    } finally {
        EventBus.getDefault().unregister(waiter)
    }
    return screen
}

/** Runs a suspend call of the app off the main thread while the main looper keeps turning. */
/** Every write of the central reaches the instrument's GATT server; a copy of each goes into written. */
fun recordInstrumentWrites(written: MutableList<ByteArray>) {
    val server = SimulatedInstrument.server!!
    SimulatedInstrument.server = object : BluetoothGattServerCallback() {
        override fun onCharacteristicWriteRequest(d: BluetoothDevice?, id: Int, c: BluetoothGattCharacteristic?, p: Boolean, r: Boolean, o: Int, v: ByteArray?) {
            v?.let { written += it.clone() }
            server.onCharacteristicWriteRequest(d, id, c, p, r, o, v)
        }

        override fun onConnectionStateChange(d: BluetoothDevice?, s: Int, n: Int) = server.onConnectionStateChange(d, s, n)
    }
}

fun <T> call(block: suspend () -> T): T {
    val job = CoroutineScope(Dispatchers.IO).async { block() }
    idleUntil { job.isCompleted }
    return runBlocking { job.await() }
}

fun disconnectInstrument() {
    // A scan sheet still open (e.g. reopened on a link loss) would keep the next test's from opening.
    ShadowDialog.getShownDialogs().filterIsInstance<BleScanDialog>().forEach { it.dismiss() }
    BleController.disconnect()
    idleUntil { BleController.isDisconnected() }
}
