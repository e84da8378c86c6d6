package events

import android.bluetooth.BluetoothDevice

/** A classic Bluetooth device was clicked. */
class BluetoothDeviceClickEvent(val device: BluetoothDevice?)
