package com.evnofen.aimusic.ble.client

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.result.ActivityResultLauncher
import com.evnofen.aimusic.utils.ScopeLauncher

/** Whether Bluetooth is on, asking the user to turn it on, and following its state. */
@SuppressLint("MissingPermission")
object BleOpenHelper {
    /** Whether a remembered device is matched by MAC (off for encrypted devices, whose MAC changes). */
    var matchByMac = true
        private set

    fun setMatchByMac(match: Boolean) {
        matchByMac = match
    }

    private fun adapter(context: Context?): BluetoothAdapter? =
        (context?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
            ?: BluetoothAdapter.getDefaultAdapter()

    fun isBluetoothEnabled(context: Context?): Boolean = adapter(context)?.isEnabled == true

    fun isBluetoothOn(context: Context?): Boolean = isBluetoothEnabled(context)

    /** True when on; otherwise asks the user to turn it on. */
    fun checkBluetoothEnabled(context: Context?): Boolean {
        if (isBluetoothEnabled(context)) return true
        (context as? Activity)?.let { requestEnableBluetooth(it) }
        return false
    }

    fun requestEnableBluetooth(activity: Activity) {
        activity.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }

    fun openBluetooth(context: Context, launcher: ActivityResultLauncher<Intent>?) {
        if (isBluetoothEnabled(context)) return
        launcher?.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            ?: (context as? Activity)?.let { requestEnableBluetooth(it) }
    }

    /** Asks to turn Bluetooth on; when already on and [reconnect], reconnects to the last device. */
    fun openBle(activity: Activity?, ask: Boolean, reconnect: Boolean) {
        if (isBluetoothEnabled(activity)) {
            if (reconnect) BleController.reconnect()
        } else if (ask && activity != null) {
            requestEnableBluetooth(activity)
        }
    }

    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                BluetoothAdapter.STATE_OFF -> ScopeLauncher.launchMain { BluetoothStateOffReset()() }
                BluetoothAdapter.STATE_ON -> BleController.updateBluetoothState(true)
            }
        }
    }

    fun registerBluetoothReceiver(context: Context) {
        context.applicationContext.registerReceiver(bluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }
}
