/*
 * Manages one GATT connection to a chosen BLE device: connect opens it, the connection callback
 * starts service discovery, and discovery looks up the heartbeat characteristic, enables
 * notifications on it, sends "1" and starts a repeating one-byte write. Incoming notifications are
 * decoded to text and posted to messageLiveData, while progress goes to statusLiveData. Those
 * LiveData objects and the repeating write task live in the companion, so every instance shares
 * them. A disconnect, whether requested or reported by the stack, cancels that task and clears the
 * characteristic before the connection is closed.
 */
package com.evnofen.aimusic.test.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.utils.ShortUuidParser
import java.util.UUID

class BleGattClient(private val context: Context, private val device: BluetoothDevice) {
    private var gatt: BluetoothGatt? = null
    var servicesGatt:BluetoothGatt? = null
    private var characteristic: android.bluetooth.BluetoothGattCharacteristic? = null
    var connectStartTime: Long = 0
        private set

    companion object {
        /**
         * Both UUIDs are read once, when the companion is first used, and are the same for every
         * instance.
         */
        private var serviceUuid: UUID = BleController.getServiceUuid()
        private var characteristicUuid: UUID = BleController.heartBeatCharacteristicUuid
        var statusLiveData = MutableLiveData<String>("未启动")
            private set
        var messageLiveData = MutableLiveData<String>("")
            private set
        private var writeTask:Task? = null
        init {
            writeTask = Task.create()
        }
    }

    @SuppressLint("MissingPermission")
    fun connect() {
        // 记录连接开始时间
        connectStartTime = System.currentTimeMillis()
        // autoConnect is false, so this is a direct attempt, and all later events arrive through
        // gattCallback.
        gatt = device.connectGatt(context, false, gattCallback)
        Log.d("BleGattClient", "正在连接到设备: ${device.address}")
        statusLiveData.postValue("正在连接到设备: ${device.address}")
    }

    @SuppressLint("MissingPermission")
    fun disconnect() {
        // Stops the heartbeat and drops the characteristic first, so no further writes are issued
        // while the link goes down; close() happens later in the disconnected callback.
        cancelPendingWrite()
        gatt?.disconnect()
    }



    @SuppressLint("MissingPermission")
    fun sendData(data: String) {
        characteristic?.let {
            // Does nothing until discovery has stored a characteristic; the string is sent as its
            // UTF-8 bytes with the default write type, and the returned status is only logged.
            val result = gatt?.writeCharacteristic(it, data.toByteArray(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
            Log.d("BleGattClient", "发送数据: $data result:$result")
            ToastHelper.showShort("发送数据: $data")
        }
    }

    private val gattCallback = object : BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    // 计算连接耗时
                    val connectTime = System.currentTimeMillis() - connectStartTime
                    // connectTime is the elapsed wall-clock milliseconds since connect(); for
                    // example, a start at 1000 and this callback at 1450 give 450.
                    Log.d("BleGattClient", "连接成功，正在发现服务... $connectTime")
                    ToastHelper.showShort("cost Time:$connectTime")
                    statusLiveData.postValue("连接成功，正在发现服务...")
                    gatt.discoverServices()
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    // Runs for requested and unexpected disconnects alike, so the heartbeat is
                    // stopped after a dropped link too.
                    cancelPendingWrite()
                    statusLiveData.postValue("连接已断开")
                    // 关闭的是本客户端持有的连接
                    this@BleGattClient.gatt?.close()
                }
            }
        }

        @SuppressLint("MissingPermission")
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            servicesGatt = gatt
            gatt.services.find {
                it.uuid != null && it.characteristics.size >= 1
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                gatt.services.filter {
                    it.uuid != null && it.characteristics.size >= 1 && it.characteristics[0].uuid != null
                }.forEach {
                    val uuid = it.uuid
                    Log.d("BleGattClient", "gatt services uuid:$uuid")
                }
                statusLiveData.postValue("服务发现成功")

                // If the service or characteristic is missing, the field stays null, so the
                // sendData below and every heartbeat tick write nothing.
                var service = gatt.getService(serviceUuid)
                var characteristic = service?.getCharacteristic(characteristicUuid)
                if (characteristic != null) {
                    this@BleGattClient.characteristic = characteristic
                    gatt.setCharacteristicNotification(characteristic, true)
                    statusLiveData.postValue("服务发现成功，已启用通知")
                }

                sendData("1")
                scheduleWrite()
            } else {
                statusLiveData.postValue("服务发现失败: $status")
                Log.d("BleGattClient", "服务发现失败: $status")
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: android.bluetooth.BluetoothGattCharacteristic) {
            // Bytes are decoded as UTF-8; a null value is posted as the text "null".
            val data = characteristic.value?.decodeToString()
            messageLiveData.postValue("${data}")
            Log.d("BleGattClient", "收到数据: $data")
        }
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: android.bluetooth.BluetoothGattCharacteristic, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                val data = characteristic.value?.decodeToString()
                Log.d("BleGattClient", "数据写入成功: $data")
            } else {
                Log.d("BleGattClient", "数据写入失败: $status")
            }
        }
    }

    fun scheduleWrite(){
        // Repeats with an interval of 3000; each tick writes the single byte 1 while a
        // characteristic is held, and skips the write once cancelPendingWrite has cleared it.
        writeTask?.startRepeating(3000){
            characteristic?.apply {
                // The one-argument overload uses the characteristic's own write type, not the
                // fixed default type used in sendData.
                value = byteArrayOf(1)
                gatt?.writeCharacteristic(this)
            }
            Task.Result.Next
        }
    }
    fun cancelPendingWrite(){
        // The task is shared by all instances, so disconnecting one client also stops heartbeats
        // started by another.
        writeTask?.cancel()
        characteristic = null
    }

}
