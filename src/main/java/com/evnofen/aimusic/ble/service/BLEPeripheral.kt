/*
 * Runs the phone as a BLE peripheral. It advertises a connectable service, and once advertising
 * succeeds it opens a GATT server with chunk, heartbeat and command characteristics. Writes are
 * routed by characteristic: heartbeat writes get a heartbeat notification back, command writes go
 * to OnDataInChunksHandler, and valid chunk frames are decoded for logging and then passed to
 * BLEServiceRequestHandler. Outgoing data is sent as notifications to connectedDevice, which also
 * locks the server to one client; other devices get a disconnect request. start() tears everything
 * down and re-advertises, and a client disconnect calls it again.
 */
package com.evnofen.aimusic.ble.service

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import android.os.ParcelUuid
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.BleRequestQueueHandler
import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.client.bean.ClientOnDataInChunksRsp
import com.evnofen.aimusic.proto.appInfoManager.DisconnectReq
import com.evnofen.aimusic.proto.appInfoManager.bean.AppInfoBean
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.hexPacket
import com.evnofen.aimusic.proto.base.utils.hexString
import com.evnofen.aimusic.utils.ShortUuidParser
import com.evnofen.aimusic.utils.launchIo
import com.evnofen.aimusic.utils.launchMain
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import com.evnofen.aimusic.wifi.service.WifiServiceHelper
import kotlinx.coroutines.delay
import java.util.UUID

/**
 * The constructor is private, so the class is reached through the companion's lazy instance, built
 * with the application context.
 */
class BLEPeripheral private constructor(val context: Context) {
    private val bluetoothManager: BluetoothManager =
        context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    /**
     * The adapter can be null; every later use goes through a safe call, so a null adapter skips
     * the Bluetooth calls instead of throwing.
     */
    private val bluetoothAdapter = bluetoothManager.adapter

    /**
     * Fetched again in startAdvertising, because the adapter hands out no advertiser while
     * Bluetooth is off.
     */
    private var bluetoothLeAdvertiser = bluetoothAdapter?.bluetoothLeAdvertiser

    /**
     * Opened by startGattServer only after advertising has started, and closed and cleared by
     * closeGattServer.
     */
    private var gattServer: BluetoothGattServer? = null

    /**
     * The three characteristics stay null until startGattServer runs, so the send methods do
     * nothing before then.
     */
    private var chunkCharacteristic: BluetoothGattCharacteristic? = null
    private var heartbeatCharacteristic: BluetoothGattCharacteristic? = null
    private var commandCharacteristic: BluetoothGattCharacteristic? = null


    /**
     * True from a start() call until the relaunch coroutine on the main thread has finished,
     * including its 200 ms wait.
     */
    var starting = false
    /**
     * Set by updateAppInfo and cleared by closeGattServer; it only supplies the fr, phoneNum and
     * userId shown in status text.
     */
    private var appInfo: AppInfoBean? = null

    /**
     * Restarts the whole peripheral. Both chunk handlers are reset first, so reassembly state from
     * the previous client cannot leak into the next session. The order is stop advertising, close
     * the server, wait, then advertise again.
     */
    fun start() {
        starting = true
        launchMain {
            OnDataInChunksHandler.reset()
            PeripheralSendDataInChunksHelper.reset()
            //先停止广播再开启广播
            stopAdvertising()
            closeGattServer()
            // The suspend delay waits 200 ms between teardown and re-advertising without blocking
            // the main thread.
            delay(200L)
            startAdvertising()
            starting = false
        }
    }

    /**
     * Lets stopAdvertising stop the advertiser once per startAdvertising call; later calls return
     * early.
     */
    private  var advertiseActive: Boolean = false

    @SuppressLint("MissingPermission")
    private fun startAdvertising() {
       // The peripheral refuses to start while BleController, the client role, is connected or
       // connecting. It shows a toast and leaves everything stopped.
       val connectedOrConnecting=  BleController
            .connectStatus == ConnectStatusEnum.Connected
                || BleController
            .connectStatus == ConnectStatusEnum.Connecting
        if (connectedOrConnecting) {
            ToastHelper.showShort("内部错误，请断开连接后再启动外设服务")
            return
        }
        // The explicit comparison with false lets a null adapter pass this check; the code only
        // returns when support is known to be missing.
        if (bluetoothAdapter?.isMultipleAdvertisementSupported == false) {
            return
        }
        // The companion flag read by isRunning() is set before the advertiser reports success.
        // Only closeGattServer clears it.
        advertising = true
        // 设置 BLE 广播参数
        advertiseSettings = AdvertiseSettings.Builder()
            .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
            .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
            .setConnectable(true)
            .build()


        // The advertisement carries the device name, manufacturerPayload under manufacturer id
        // 0xAA, and the service UUID a central filters on.
        advertiseData = AdvertiseData.Builder()
            .setIncludeDeviceName(true)
            .addManufacturerData(0xAA, BLEPeripheral.manufacturerPayload)
            .addServiceUuid(ParcelUuid(serviceUuid)) // 广播服务的 UUID
            .build()



        // 启动广播

        bluetoothLeAdvertiser = bluetoothAdapter?.bluetoothLeAdvertiser
        // The outcome is reported to advertiseCallback; success is what opens the GATT server.
        bluetoothLeAdvertiser?.startAdvertising(
            advertiseSettings,
            advertiseData,
            advertiseCallback
        )
        statusLiveData.postValue("开始 BLE 广播，等待连接...")
        // Marked active before the callback reports back, so a stop issued in between still
        // reaches the advertiser.
        advertiseActive = true
    }

    /**
     * Success opens the GATT server, so the server exists only after advertising has started.
     * Failure only posts the error code: no server is opened and nothing retries.
     */
    private val advertiseCallback = object : AdvertiseCallback() {
        override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
            statusLiveData.postValue("停止 BLE 广播")
            startGattServer()
        }

        override fun onStartFailure(errorCode: Int) {
            statusLiveData.postValue("BLE 广播启动失败: $errorCode")


            val errorMessage = "BLE 广播启动失败: $errorCode"
        }
    }

    @SuppressLint("MissingPermission")
    private fun startGattServer() {

        // Every connection, read and write event for this server arrives on gattServerCallback.
        gattServer = bluetoothManager.openGattServer(context, gattServerCallback)

        // 创建服务和特征
        val service = BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)

        // The chunk characteristic carries framed protocol messages both ways: writes from the
        // client, and notifications from sendProto, sendBytes and sendDisconnect.
        chunkCharacteristic =
            BluetoothGattCharacteristic(
                chunkUuid,
                BluetoothGattCharacteristic.PROPERTY_READ or
                        BluetoothGattCharacteristic.PROPERTY_WRITE or
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY or
                        BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM or
                        BluetoothGattCharacteristic.PERMISSION_WRITE
            )

        // The 2902 descriptor is the standard Client Characteristic Configuration descriptor. Only
        // the chunk characteristic gets one; heartbeat and command have none.
        val descriptor = BluetoothGattDescriptor(
            descriptorUuid,
            BluetoothGattDescriptor.PERMISSION_READ or
                    BluetoothGattDescriptor.PERMISSION_WRITE
        )
        chunkCharacteristic?.addDescriptor(descriptor)
        service.addCharacteristic(chunkCharacteristic)

        heartbeatCharacteristic = BluetoothGattCharacteristic(
            heartbeatUuid,
            BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE or
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_INDICATE,
            BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM or
                    BluetoothGattCharacteristic.PERMISSION_WRITE
        )
        service.addCharacteristic(heartbeatCharacteristic)

        commandCharacteristic = BluetoothGattCharacteristic(
            commandUuid,
            BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE or
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_INDICATE,
            BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM or
                    BluetoothGattCharacteristic.PERMISSION_WRITE
        )
        service.addCharacteristic(commandCharacteristic)
        // All three characteristics must be added to the service before addService, because the
        // service is registered as it stands.
        gattServer?.addService(service)

        statusLiveData.postValue("GATT 服务器启动，等待连接...")
        // The Wi-Fi server is started alongside the GATT server, but only when Wi-Fi is already
        // connected.
        if (WifiServiceHelper.isWifiConnected()) {
            WifiServiceHelper.startServer()
        }
    }

    /**
     * Called with true on every accepted write, but advertiseActive makes each call after the
     * first a no-op. The label falls back from phoneNum to userId, then the device name, then the
     * address.
     */
    @SuppressLint("MissingPermission")
    fun stopAdvertising(isConnected: Boolean = false) {
        if (!advertiseActive) {
            return
        }
        advertiseActive = false
        bluetoothLeAdvertiser?.stopAdvertising(advertiseCallback)
        if (isConnected) {
            val name = "已连接${appInfo?.fr ?: ""}设备${appInfo?.phoneNum ?: appInfo?.userId ?: connectedDevice?.name ?: connectedDevice?.address}\n "
            statusLiveData.postValue(name + "停止 BLE 广播")
        } else {
            statusLiveData.postValue("停止 BLE 广播")
        }
    }

    /**
     * Cancels the current client's connection before closing the server, then clears the device,
     * the app info and the advertising flag. It does not stop advertising; start() does that
     * first.
     */
    @SuppressLint("MissingPermission")
    fun closeGattServer() {
        appInfo = null
        advertising = false
        connectedDevice?.apply {
            gattServer?.cancelConnection(this)
        }
        gattServer?.close()
        gattServer = null
        connectedDevice = null
        statusLiveData.postValue("GATT 服务器已关闭")
    }


    /**
     * Stores the client's app info and posts the same connected label that stopAdvertising(true)
     * builds.
     */
    @SuppressLint("MissingPermission")
    fun updateAppInfo(appInfo: AppInfoBean?) {
        this.appInfo = appInfo
        statusLiveData.postValue(
            "已连接${appInfo?.fr ?: ""}设备${appInfo?.phoneNum ?: appInfo?.userId ?: connectedDevice?.name ?: connectedDevice?.address}\n " + "停止 BLE 广播")
    }

    /**
     * The single client the server serves; while it is null, the first device to show up is
     * accepted.
     */
    var connectedDevice: BluetoothDevice? = null
    private val gattServerCallback = object : BluetoothGattServerCallback() {
        @SuppressLint("MissingPermission")
        override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
            val name = device.name
            "onConnectionStateChange: ${device.address} $name status:${status} ,newState:$newState"

            // Events from any device other than connectedDevice are dropped, and that device is
            // sent a disconnect request by isConnectedDevice.
            if (!isConnectedDevice(device)) {
                return
            }
            when (newState) {
                // Both CONNECTING and CONNECTED record the device, so the client is locked in
                // before the link is complete.
                BluetoothProfile.STATE_CONNECTING -> {
                    connectedDevice = device
                    "设备连接中: ${device.address}"
                    statusLiveData.postValue("设备已连接: ${device.address}")
                }

                BluetoothProfile.STATE_CONNECTED -> {
                    connectedDevice = device
                    "设备已连接: ${device.address}"
                    statusLiveData.postValue("设备已连接: ${device.address}")
                }

                // Clearing the device here means the following DISCONNECTED event still passes
                // isConnectedDevice, which accepts any device while none is recorded.
                BluetoothProfile.STATE_DISCONNECTING -> {
                    "设备断开中: ${device.address}"
                    connectedDevice = null
                    statusLiveData.postValue("设备断开中: ${device.address}")
                }

                BluetoothProfile.STATE_DISCONNECTED -> {
                    "设备已断开: ${device.address}"
                    connectedDevice = null
                    statusLiveData.postValue("设备已断开: ${device.address}")
                    // A dropped client restarts the peripheral: the server is closed and
                    // advertising starts again for the next client.
                    start()
                }
            }

        }

        @SuppressLint("MissingPermission")
        override fun onCharacteristicReadRequest(
            device: BluetoothDevice,
            requestId: Int,
            offset: Int,
            characteristic: BluetoothGattCharacteristic
        ) {
            // Each read from the accepted client is answered with the fixed bytes "BLE Data",
            // whatever the characteristic. The requested offset is echoed while the full value is
            // returned.
            if (!isConnectedDevice(device)) {
                return
            }
            // 客户端读取特征值时返回的内容
            val uuid = characteristic.uuid
            "客户端读取特征: $uuid"
            gattServer?.sendResponse(
                device,
                requestId,
                BluetoothGatt.GATT_SUCCESS,
                offset,
                "BLE Data".toByteArray()
            )
        }

        @SuppressLint("MissingPermission")
        override fun onCharacteristicWriteRequest(
            device: BluetoothDevice,
            requestId: Int,
            characteristic: BluetoothGattCharacteristic,
            preparedWrite: Boolean,
            responseNeeded: Boolean,
            offset: Int,
            value: ByteArray
        ) {
            // The first accepted write stops advertising with the connected label. Later writes
            // find advertiseActive false and skip it.
            if (!isConnectedDevice(device)) {
                return
            }

            // 处理客户端写入特征后的响应
            stopAdvertising(true)
            // The success response carries no value and is sent from an IO coroutine, so it may go
            // out after the dispatch below has begun.
            if (responseNeeded) launchIo {
                gattServer?.sendResponse(device, requestId,
                    BluetoothGatt.GATT_SUCCESS, offset,null)
            }
            AppLogger.debugXlog(TAG, "收到数据--: ${value.hexString}")


            val uuid = characteristic.uuid.toString()
            // UUIDs are compared as strings ignoring case, in the order heartbeat, command, chunk.
            // Writes to any other UUID are acknowledged but not handled.
            if (uuid.equals(heartbeatUuid.toString(), ignoreCase = true)) {


                // A heartbeat write is answered by notifying the heartbeat characteristic with one
                // 0x01 byte.
                sendHeartbeat()
                AppLogger.debugXlog(TAG, "收到心跳: ${value.hexString}")
            } else if (uuid.equals(commandUuid.toString(), ignoreCase = true)) {
                OnDataInChunksHandler.onDataReceived(value)
                AppLogger.debugXlog(TAG, "收到F1、F8数据分包长度: ${value.size}")
            } else if (uuid.equals(chunkUuid.toString(), ignoreCase = true)) {
               // Every chunk write is first offered to PeripheralSendDataInChunksHelper as a
               // possible response to outgoing chunks, whether or not it is a valid frame.
               PeripheralSendDataInChunksHelper.isSendDataInChunksResponse(value)

                // Only frames that BleRequestQueueHandler accepts are decoded and dispatched; any
                // other chunk write stops after the helper check.
                if (BleRequestQueueHandler.isValidFrame(value)){
                val unpackedData = ByteUtils.unpackData(value)
                var name=""
                var json=""
               // This decoding is only for the log. The command's proto class is built through its
               // no-arg constructor, filled from the payload and turned into JSON. Any exception
               // is swallowed, leaving name and json empty, so dispatch below still happens.
               try {
                   val findCmd = BLEServiceRequestHandler.findCmd(unpackedData)
                    name=findCmd.desc
                   val instance = findCmd.clazz?.getDeclaredConstructor()?.newInstance()
                   instance?.apply {
                       if (instance is CommonProtoBase) {
                           val payLoadOfIndex =
                               BleController.getPayload(value)

                           instance.fromByteArray(payLoadOfIndex)
                           json=Gson().toJson(instance)


                       }
                   }
                } catch (e: Exception) {
                    e.toString()
                }

                AppLogger.warnXlog(TAG, "收到数据:$name ${hexPacket(value)} $json")
                AppLogger.warnXlog(TAG, "收到内容解析:$name $json")




                // The request handler gets the unpacked frame and the payload that extractPayload
                // cuts from the raw value, marked as a write-with-response.
                BLEServiceRequestHandler.handlerRequest(unpackedData, extractPayload(value),
                    CharacteristicType.WriteWithRsp, null)}
            }



        }


        // Answers the client's write of the chunk characteristic's config descriptor, so its
        // subscription completes.
        @SuppressLint("MissingPermission")
        override fun onDescriptorWriteRequest(
            device: BluetoothDevice,
            requestId: Int,
            descriptor: BluetoothGattDescriptor,
            preparedWrite: Boolean,
            responseNeeded: Boolean,
            offset: Int,
            value: ByteArray
        ) {
            // The response echoes the written value back, which the client expects when it writes
            // with response.
            if (responseNeeded) {
                gattServer?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value)
            }
        }

        override fun onMtuChanged(device: BluetoothDevice?, mtu: Int) {
            super.onMtuChanged(device, mtu)
            "MTU 更改成功: $mtu"
        }

        override fun onPhyRead(device: BluetoothDevice?, txPhy: Int, rxPhy: Int, status: Int) {
            super.onPhyRead(device, txPhy, rxPhy, status)
            if (status == BluetoothGatt.GATT_SUCCESS) {
                val txPhyDescription = describePhy(txPhy)
                val rxPhyDescription = describePhy(rxPhy)
                "当前 PHY: 发送端 - $txPhyDescription, 接收端 - $rxPhyDescription"

            }

        }
    }

    /**
     * Turns a PHY constant into readable text for the PHY log line; unknown values fall to the
     * last branch.
     */
    private fun describePhy(phy: Int): String {
        return when (phy) {
            BluetoothDevice.PHY_LE_1M -> "1M PHY"
            BluetoothDevice.PHY_LE_2M -> "2M PHY"
            BluetoothDevice.PHY_LE_CODED -> "Coded PHY"
            else -> "未知 PHY"
        }
    }

    /**
     * Drops the first 5 bytes and the last byte. An 8-byte frame gives indices 5..6, so 2 bytes. A
     * 6-byte frame gives the empty range 5..4. Anything of 5 bytes or fewer returns an empty
     * array.
     */
    fun extractPayload(byteArray: ByteArray): ByteArray {
        return if (byteArray.size > 5) byteArray.sliceArray(5..byteArray.size - 2) else ByteArray(0)
    }

    /**
     * True when no client is recorded or the addresses match. A false result also sends that
     * device a DisconnectReq, so every callback that checks it rejects a second central as a side
     * effect.
     */
    fun isConnectedDevice(device: BluetoothDevice): Boolean {
        return (connectedDevice == null || device?.address == connectedDevice?.address).apply {
            if (!this) {
                sendDisconnect(device)
            }
        }
    }


    /**
     * Frames the command bytes followed by the body. When the command has more than 3 bytes and
     * its fourth byte is 0x01, codeByte is inserted between them: a 4-byte command ending 01
     * becomes command + codeByte + body. Nothing is sent unless a client is recorded.
     */
    @SuppressLint("MissingPermission")
    fun sendProto(proto: CommonProtoBase) {
        var message = ByteUtils.packFrame(proto.cmd + proto.toByteArray())
        if (proto.cmd.size > 3 && proto.cmd[3] == 0x01.toByte()) {
            message = ByteUtils.packFrame(proto.cmd + proto.codeByte + proto.toByteArray())
        }
        // The singleton's connectedDevice is read; since instance is the only construction in this
        // class, it is this object's field.
        instance.connectedDevice?.apply {
            val desc = BLEServiceRequestHandler.findCmd(proto.cmd).desc
            chunkCharacteristic?.let {
                it.value = message
                // With confirm set to false this is a notification, not an indication, so the
                // client sends no acknowledgement.
                gattServer?.notifyCharacteristicChanged(
                    this@apply,
                    chunkCharacteristic,
                    false
                )
                val hex = message.hexString
                val jsonString = Gson().toJson(proto)
                AppLogger.warnXlog(TAG, "发送数据:$desc $hex  $jsonString")
                val toJson = Gson().toJson(proto)
                if ((toJson ?: "").isNotEmpty()) {
                    AppLogger.warnXlog(TAG, "发送的内容:$desc $toJson")
                }

            }
        }
    }

    /**
     * Sends bytes that are already framed on the chunk characteristic. The rest is logging only.
     */
    @SuppressLint("MissingPermission")
    fun sendBytes(message: ByteArray) {
        instance.connectedDevice?.apply {
            chunkCharacteristic?.let {
                it.value = message
                gattServer?.notifyCharacteristicChanged(
                    this@apply,
                    chunkCharacteristic,
                    false
                )
                // A frame of at least 4 bytes that starts with 0xF2 and ends with 0xF9 is logged
                // as a ClientOnDataInChunksRsp ack. Anything else is unpacked and decoded like an
                // incoming chunk write.
                if (message.size >= 4 && message[0] == 0xF2.toByte() && message[message.size - 1] == 0xF9.toByte()) {
                    val rsp = ClientOnDataInChunksRsp()
                    rsp.fromByteArray(message)
                    val jsonString = Gson().toJson(rsp)
                    AppLogger.debugXlog(TAG, "发送分包应答ack:  ${hexPacket(message)} $jsonString")
                } else {
                    var name = ""
                    var json = ""
                    val unpackData = ByteUtils.unpackData(message)
                    // An empty unpack result skips decoding, so only the hex dump is logged.
                    if (unpackData.isNotEmpty()) {
                        try {
                            val findCmd = BLEServiceRequestHandler.findCmd(unpackData)
                            name = findCmd.desc
                            val instance = findCmd.clazz?.getDeclaredConstructor()?.newInstance()
                            instance?.apply {
                                if (instance is CommonProtoBase) {
                                    val payLoadOfIndex =
                                        BleController.getPayload(message)
                                    instance.fromByteArray(payLoadOfIndex)
                                    json = Gson().toJson(instance)
                                }
                            }
                        } catch (e: Exception) {
                            e.toString()
                        }
                    }
                    AppLogger.warnXlog(TAG, "发送数据:$name ${hexPacket(message)}")
                    if (json.isNotEmpty())
                        AppLogger.warnXlog(TAG, "$name 发送的内容: $json")
                }
            }
        }
    }

    /**
     * Notifies the command characteristic with the given bytes. The log line is written whenever a
     * client is recorded, even if the characteristic does not exist yet.
     */
    @SuppressLint("MissingPermission")
    fun sendCommandData(protoName: String?, seqId: Int?, message: ByteArray) {
        instance.connectedDevice?.apply {
            commandCharacteristic?.let {
                it.value = message
                gattServer?.notifyCharacteristicChanged(
                    this@apply,
                    commandCharacteristic,
                    false
                )
            }
            AppLogger.warnXlog(TAG, "${protoName ?: ""} seqId:$seqId 发送数据: ${hexPacket(message)}")

        }
    }
    /**
     * Sends a framed DisconnectReq to the given device without checking connectedDevice, which is
     * how isConnectedDevice turns away a second central.
     */
    @SuppressLint("MissingPermission")
    fun sendDisconnect(device: BluetoothDevice) {
        val proto = DisconnectReq()
        var message = ByteUtils.packFrame(proto.cmd + proto.toByteArray())

        val desc = BLEServiceRequestHandler.findCmd(proto.cmd).desc
        chunkCharacteristic?.let {
            it.value = message
            gattServer?.notifyCharacteristicChanged(
                device,
                chunkCharacteristic,
                false
            )
            val hex = message.hexString
            val jsonString = Gson().toJson(proto)
            AppLogger.warnXlog(TAG, "发送数据:$desc $hex  $jsonString")
            val toJson = Gson().toJson(proto)
            if ((toJson ?: "").isNotEmpty()) {
                AppLogger.warnXlog(TAG, "发送的内容:$desc $toJson")
            }

        }
    }

    /**
     * Sends one 0x01 byte on the heartbeat characteristic to the recorded client. A failing notify
     * is caught and logged, so it cannot escape into the write callback that triggered it.
     */
    @SuppressLint("MissingPermission")
    fun sendHeartbeat() {
        instance.connectedDevice?.apply {
            heartbeatCharacteristic?.let {
                it.value = byteArrayOf(0x01)

                try {
                    gattServer?.notifyCharacteristicChanged(
                        this@apply,
                        it,
                        false
                    )
                    AppLogger.debugXlog(TAG, "发送心跳成功")
                } catch (e: Exception) {
                    AppLogger.debugXlog(TAG, "发送心跳失败")

                }
            }

        }

    }

    companion object {
        const val TAG = "BLEPeripheral"
        /**
         * Set in startAdvertising and cleared in closeGattServer; isRunning() reports it.
         */
        var advertising = false
        fun isRunning() = advertising
        /**
         * Shares BleController's service UUID, so the client and peripheral roles advertise and
         * look for the same service.
         */
        val serviceUuid: UUID = BleController.serviceUuid
        /**
         * Short 16-bit identifiers are expanded by ShortUuidParser; the same values are matched in
         * onCharacteristicWriteRequest.
         */
        val chunkUuid = ShortUuidParser.parseShortUuid("ff01")
        private val descriptorUuid = ShortUuidParser.parseShortUuid("2902")
        val heartbeatUuid = ShortUuidParser.parseShortUuid("ff02")
        val commandUuid = ShortUuidParser.parseShortUuid("ff03")
        /**
         * Placed in the advertisement as manufacturer data under id 0xAA.
         */
        private val manufacturerPayload = byteArrayOf(0xf0.toByte(), 0x00, 0x01, 0xf7.toByte())
        private val shortPayload = byteArrayOf(0xf0.toByte(), 0x00,)
        val manufacturerDataList = listOf(
            manufacturerPayload,
        )
        /**
         * The status text that every stage posts to with postValue, so it can be updated from
         * Bluetooth callback threads.
         */
        var statusLiveData = MutableLiveData("未启动")
        var logLiveData = MutableLiveData("")
        var deviceInfoLiveData = MutableLiveData("")
        // Transfer-test counters, zeroed by the test screen's reset button.
        var debugTestStartTime = 0L
        var debugTestEndTime = 0L
        var debugTestFirstPacket = true
        var debugTestByteCount = 0L
        /**
         * Created on first access with the application context, which makes this peripheral a
         * process-wide singleton.
         */
        val instance: BLEPeripheral by lazy {
            startDelayMs
            BLEPeripheral(AppManager.getContext())
        }
        var startDelayMs = 0L
        var heartbeatDelayMs = 0L
        var retryDelayMs = 0L
        /**
         * Kept from the last startAdvertising call; they are rebuilt on every start.
         */
        var advertiseSettings: AdvertiseSettings?=null
        var advertiseData: AdvertiseData?=null
        var restartEnabled = true
    }
}
