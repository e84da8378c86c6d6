/*
 * Records the currently connected BLE device in a JSON device list kept in the datastore, adding
 * it only when no stored entry matches it. The stored string is parsed with Gson. A missing, empty
 * or unparseable list is replaced by a new list that holds only this device.
 */
package com.evnofen.aimusic.ble.client

import com.google.gson.Gson
import com.evnofen.aimusic.base.BuildFlags
import com.evnofen.aimusic.ble.client.bean.DeviceBean
import com.evnofen.aimusic.ble.client.bean.DeviceListBean
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper

// 保存蓝牙连接信息
internal suspend fun saveConnectInfo() {
    // With no current device, nothing is read or written.
    val bleDevice = BleController.bleDevice ?: return
    val deviceListJson = DatastoreHelper.getInstance().getStringByJava(DataStoreEnum.BLE_CONNECT_DEVICE_LIST)
    if (!deviceListJson.isNullOrEmpty()) {
        try {
            val deviceListBean = Gson().fromJson(deviceListJson, DeviceListBean::class.java)
            var exist = false
            deviceListBean.list.forEach {
                // When getDefaultLevel() is 1 or lower, a matching name also counts as already saved;
                // otherwise only the MAC decides.
                if (BuildFlags.getDefaultLevel() <= 1 && bleDevice.name == it.name) exist = true
                if (bleDevice.mac == it.mac) exist = true
            }
            // When a stored entry matches, the list is left as it is and nothing is saved.
            if (!exist) {
                deviceListBean.list.add(DeviceBean(bleDevice.name, bleDevice.mac))
                DatastoreHelper.getInstance().saveString(DataStoreEnum.BLE_CONNECT_DEVICE_LIST, Gson().toJson(deviceListBean))
            }
        } catch (e: Exception) {
            // Any exception in the try block, whether from parsing or from saving, discards the
            // stored list and overwrites it with a list holding only this device.
            val deviceListBean = DeviceListBean()
            deviceListBean.list.add(DeviceBean(bleDevice.name, bleDevice.mac))
            DatastoreHelper.getInstance().saveString(DataStoreEnum.BLE_CONNECT_DEVICE_LIST, Gson().toJson(deviceListBean))
        }
    } else {
        val deviceListBean = DeviceListBean()
        deviceListBean.list.add(DeviceBean(bleDevice.name, bleDevice.mac))
        DatastoreHelper.getInstance().saveString(DataStoreEnum.BLE_CONNECT_DEVICE_LIST, Gson().toJson(deviceListBean))
    }
}
