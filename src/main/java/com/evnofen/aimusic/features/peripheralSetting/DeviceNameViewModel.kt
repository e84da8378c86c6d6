/*
 * Keeps a map of user-chosen device names, persisted as JSON under DEVICE_CUSTOM_NAMES, and
 * publishes the current device's resolved name through a LiveData. The map is loaded at startup
 * and reloaded on every account emission. Connection events and name edits recompute the name and
 * post it. An edit changes the in-memory map first, then saves the whole map, then reposts the
 * name if the edited key is still current.
 */
package com.evnofen.aimusic.features.peripheralSetting

import androidx.lifecycle.MutableLiveData
import com.clj.fastble.data.BleDevice
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import java.util.concurrent.ConcurrentHashMap

object DeviceNameViewModel {

    // 当前设备显示名称的LiveData
    private val currentDisplayName = MutableLiveData<String>()
    fun getDisplayNameLiveData(): MutableLiveData<String> = currentDisplayName

    /**
     * Concurrent because IO coroutines write the map while main-thread callers read it.
     */
    private val deviceNameCache = ConcurrentHashMap<String, String>()

    init {
        // observeForever must be registered on the main thread, hence the main launch around both
        // observers.
        ScopeLauncher.launchMain {
            AccountManager.accountLiveData.observeForever {
                // Each account emission reloads the stored map, then reposts the name only when a
                // device key exists.
                ScopeLauncher.launchIo {
                    loadDeviceNameCache()
                    if (!currentDeviceKey.isNullOrEmpty()) {
                        updateCurrentDeviceDisplayName()
                    }
                }
            }

            BleController.connectStatusLiveData.observeForever {
                if (it == ConnectStatusEnum.Connected) {
                    updateCurrentDeviceDisplayName()
                }
            }
        }
        // Independent initial load, so a name can resolve before any observer fires.
        ScopeLauncher.launchIo {
            loadDeviceNameCache()
        }
    }

    /**
     * 获取显示用的设备名称
     */
    val displayName: String
        get() {
            return resolveDisplayName(currentDeviceKey, BleController.getDisplayName())
        }

    /**
     * Connected devices are keyed by MAC, others by their name, so a device's entry differs
     * between the two states.
     */
    val currentDeviceKey: String?
        get() = if (BleController.isConnected()) {
            BleController.bleDevice?.mac
        } else {
            BleController.bleDevice?.name  //是否可以拿标准名称取替代？
        }

    /**
     * "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"; a null key becomes "".
     */
    val currentDeviceKeyCompact :String
        get()= (currentDeviceKey?:"").replace(":","")

    /**
     * Order is a non-empty cached name, then defaultName, then "". For example, a key missing from
     * the cache with defaultName "Speaker" gives "Speaker".
     */
    fun resolveDisplayName(mac: String?, defaultName: String?): String {
        if (mac.isNullOrEmpty()) {
            return (defaultName ?: "")
        }
        var customName = deviceNameCache[mac]
        if (customName.isNullOrEmpty()) {
            customName = defaultName
        }
        return customName ?: ""
    }


    /**
     * Picks MAC or name as the key, mirroring currentDeviceKey, so entries saved in either state
     * are found.
     */
    fun getDisplayNameFor(realDevice: Boolean, bleDevice: BleDevice, defaultName: String): String? {
        return if (realDevice) {
            resolveDisplayName(bleDevice.mac, defaultName)
        } else {
            resolveDisplayName(bleDevice.name, defaultName)
        }
    }

    /**
     * 检查设备是否有自定义名称
     */
    fun hasCustomName( mac: String?): Boolean {
        if (mac.isNullOrEmpty()) return false
        // A stored empty string counts as no custom name.
        return deviceNameCache.containsKey(mac) && !deviceNameCache[mac].isNullOrEmpty()
    }


    /**
     * 加载设备名称缓存
     */
    suspend fun loadDeviceNameCache() {
        try {
            val cacheJson = DatastoreHelper.instance.getString(DataStoreEnum.DEVICE_CUSTOM_NAMES,true)
            if (!cacheJson.isNullOrEmpty()) {
                val type = object : TypeToken<Map<String, String>>() {}.type
                val loadedCache: Map<String, String> = Gson().fromJson(cacheJson, type) ?: emptyMap()

                // Dropping absent keys and then overwriting makes the map equal the stored one
                // without emptying it in between.
                deviceNameCache.keys.retainAll(loadedCache.keys)
                deviceNameCache.putAll(loadedCache)
                println("loadDeviceNameCache: loaded ${deviceNameCache.size} items")

            } else {
                // No stored JSON, or a read or parse error, leaves the cache empty.
                deviceNameCache.clear()
            }
        } catch (e: Exception) {
            deviceNameCache.clear()
        }
    }

    /**
     * 保存设备名称缓存
     */
    suspend fun saveDeviceNameCache() {
        try {
            // The whole map is written each time; errors are swallowed, so memory and storage can
            // diverge.
            val json = Gson().toJson(deviceNameCache)
            DatastoreHelper.instance.saveString(DataStoreEnum.DEVICE_CUSTOM_NAMES,json,true)
            println("saveDeviceNameCache: saved ${deviceNameCache.size} items")
        } catch (e: Exception) {
        }
    }

    /**
     * 设置设备自定义名称
     */
    fun setDeviceCustomName(customName: String?) {
        // The key is read before launching, so the edit targets the device current at call time.
        val mac = currentDeviceKey
        if (mac.isNullOrEmpty()) return
        ScopeLauncher.launchIo {
            try {
                if (customName.isNullOrEmpty()) {
                    deviceNameCache.remove( mac)
                } else {
                    deviceNameCache[mac] = customName
                }
                saveDeviceNameCache()
            } catch (e: Exception) {
                return@launchIo
            }
            // 如果是当前显示的设备，立即更新显示名称
            try {
                // Reposts only if the same device is still current after the save.
                if (mac == currentDeviceKey) {
                    updateCurrentDeviceDisplayName()
                }
                println("setDeviceCustomName: mac=$mac, customName=$customName")
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 更新当前设备显示名称
     */
    fun updateCurrentDeviceDisplayName() {
        try {
            val displayName = displayName
            // postValue lets this run from IO coroutines.
            currentDisplayName.postValue( displayName)
            println("updateCurrentDeviceDisplayName: $displayName")
        } catch (e: Exception) {
        }
    }

    /**
     * 清除所有自定义名称
     */
    private fun clearAllCustomNames() {
        // Empties both the in-memory map and the stored copy, then reposts, so the default name
        // shows.
        ScopeLauncher.launchIo {
            try {
                deviceNameCache.clear()
                saveDeviceNameCache()
            } catch (e: Exception) {
                return@launchIo
            }
            try {
                updateCurrentDeviceDisplayName()
            } catch (e: Exception) {
            }
        }
    }
}
