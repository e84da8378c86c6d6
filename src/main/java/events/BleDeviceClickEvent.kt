package events

import com.clj.fastble.data.BleDevice

/** A scanned BLE device was clicked. */
class BleDeviceClickEvent(val bleDevice: BleDevice?)
