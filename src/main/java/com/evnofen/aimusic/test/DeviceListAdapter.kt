/*
 * RecyclerView adapter that shows either BLE scan results or classic Bluetooth devices, each in a
 * DeviceInfoItemCell inside a GenericViewHolder. When bleDevices is non-empty it takes priority
 * and bluetoothDevices is ignored. Assigning either list does not notify the RecyclerView, so the
 * caller has to request a refresh.
 */
package com.evnofen.aimusic.test

import android.bluetooth.BluetoothDevice
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.clj.fastble.data.BleDevice
import com.evnofen.aimusic.base.GenericViewHolder

class DeviceListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var bluetoothDevices: List<BluetoothDevice> = ArrayList()
    var bleDevices: List<BleDevice> = ArrayList()

    override fun getItemCount(): Int {
        return if (bleDevices.isNotEmpty()) {
            bleDevices.size
        } else {
            bluetoothDevices.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val cell = DeviceInfoItemCell(parent.context)
        // Rows fill the parent's width and wrap their content's height.
        cell.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return GenericViewHolder(cell)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This uses the same non-empty test as getItemCount, so position always indexes the list
        // that was counted.
        if (bleDevices.isNotEmpty()) {
            (holder.itemView as DeviceInfoItemCell).bindBleDevice(bleDevices[position])
        } else {
            (holder.itemView as DeviceInfoItemCell).bindBluetoothDevice(bluetoothDevices[position])
        }
    }
}
