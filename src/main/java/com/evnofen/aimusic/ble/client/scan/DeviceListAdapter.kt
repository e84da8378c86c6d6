/*
 * RecyclerView adapter over devices that also resolves a per-row MAC and display name for callers.
 * Each row gets a fresh BleDeviceItemCell wrapped in a GenericViewHolder. Because getItemViewType
 * returns the position, every row counts as its own view type, so RecyclerView does not share
 * recycled holders between positions.
 */
package com.evnofen.aimusic.ble.client.scan

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.clj.fastble.data.BleDevice
import com.evnofen.aimusic.base.GenericViewHolder
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.features.peripheralSetting.DeviceNameViewModel

class DeviceListAdapter(private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var devices: MutableList<BleDevice> = mutableListOf()

    override fun getItemViewType(position: Int): Int {
        return position

    }

    /**
     * Falls back to the first device's MAC when position is past the end. It returns an empty
     * string only when the list is empty or the access throws, for example on a negative position.
     */
    fun getMacAt(position: Int): String {
        try {
            if (devices.size > position) {
                val bleDevice = devices[position]
                return bleDevice.mac
            } else if (devices.size > 0) {
                val bleDevice = devices[0]
                return bleDevice.mac
            }
        } catch (e: Exception) {
            e.toString()
        }
        return ""
    }

    /**
     * For known MACs, the name comes from DeviceNameViewModel with a MAC suffix added unless a
     * custom name exists. Unknown devices fall back to the raw MAC when no name resolves.
     * Positions past the end return an empty string.
     */
    fun getDisplayName(position: Int): String {
        var displayName = ""
        try {
            if (devices.size > position) {
                val bleDevice = devices[position]
                if (BleController.knownDeviceMacs.contains(bleDevice.mac)) {
                    var name = bleDevice.name ?: BleController.logTag
                    var mac = bleDevice.mac

                    // Without a custom name, the last six MAC digits are appended
                    mac = mac.replace(":","")
                    if (mac.length > 6){
                        mac = mac.substring(mac.length - 6, mac.length)
                    }
                    var nameTmp = DeviceNameViewModel.getDisplayNameFor(true, bleDevice, name)

                    nameTmp = nameTmp ?: ""
                    if (!DeviceNameViewModel.hasCustomName(bleDevice.mac)) {
                        nameTmp += " " + mac
                    }
                    displayName = nameTmp
                } else {
                    displayName = DeviceNameViewModel.getDisplayNameFor(false, bleDevice, bleDevice.name ?: "") ?: bleDevice.mac

                }
            }
        } catch (e: Exception) {
            e.toString()
        }
        return displayName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemLayoutView = BleDeviceItemCell(context)
        itemLayoutView.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        return GenericViewHolder(itemLayoutView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun getItemCount(): Int = devices.size
}
