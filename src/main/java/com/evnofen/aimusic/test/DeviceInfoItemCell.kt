/*
 * A list row view that shows one device, either a classic BluetoothDevice or a BleDevice, and
 * reports taps on its text through EventBus. Each bind method stores the device and writes its
 * name and address into tvDeviceInfo. The click listener then posts one event for each device
 * field that is set.
 */
package com.evnofen.aimusic.test

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.clj.fastble.data.BleDevice
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import app.ui.binding.DeviceInfoItemCellBinding
import events.BleDeviceClickEvent
import events.BluetoothDeviceClickEvent
import org.greenrobot.eventbus.EventBus

class DeviceInfoItemCell @JvmOverloads constructor(
    val mContext: Context,
    atr: AttributeSet? = null
) : FrameLayout(mContext, atr) {
    var bluetoothDevice: BluetoothDevice? = null
    var bleDevice: BleDevice? = null
    var TAG = DeviceInfoItemCell::class.java.simpleName
    var binding: DeviceInfoItemCellBinding? = null

    init {
        binding = DeviceInfoItemCellBinding.inflate(
            LayoutInflater.from(context), this, true
        ).apply {

            initListeners()
            initViews()
        }

        // If both fields were bound on the same cell, one tap posts both events; a field that is
        // still null posts nothing.
        binding?.tvDeviceInfo?.setDefaultThrottledClickListener {
            bluetoothDevice?.let { bluetoothDevice ->
                EventBus.getDefault().post(BluetoothDeviceClickEvent(bluetoothDevice))
            }
            bleDevice?.let { bleDevice ->
                EventBus.getDefault().post(BleDeviceClickEvent(bleDevice))
            }
        }
    }


    fun initListeners() {


    }

    fun initViews() {


    }


    fun bindBluetoothDevice(info: BluetoothDevice) {
        bluetoothDevice = info
        binding?.tvDeviceInfo?.run {
            // A null name shows as empty text, followed by the two-space separator and the
            // address.
            text = "${info.name ?: ""}  ${info.address}"
        }
    }

    fun bindBleDevice(info: BleDevice) {
        bleDevice = info
        binding?.tvDeviceInfo?.run {
            text = "${info.name ?: ""}  ${info.mac}"
        }

    }



}
