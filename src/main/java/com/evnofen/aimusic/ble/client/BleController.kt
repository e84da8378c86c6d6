/*
 * Holds all BLE central state in one object shared by every caller: scan results, the current and
 * remembered device, link flags, timers and counters. A connect goes from connectDevice, which
 * sets the flags and counts the attempt, to realConnect; after that OnConnectSuccessBlock opens
 * the notifications and the MTU, then runs the connect flow, authentication and data sync in that
 * order. Every write goes through one private write that refuses when there is no device or no
 * connected GATT state, and the suspend senders turn its callbacks into results.
 * autoConnectDelayed schedules an automatic reconnect; user and device disconnects cancel it.
 */
package com.evnofen.aimusic.ble.client

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.clj.fastble.BleManager
import com.clj.fastble.bluetooth.EmunWriteType
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.data.WriteResult
import com.google.gson.Gson
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.client.bean.LocalDeviceInfo
import com.evnofen.aimusic.ble.client.notify.HeartbeatNotifyCallback
import com.evnofen.aimusic.ble.client.notify.WithResponseNotifyCallback
import com.evnofen.aimusic.ble.client.notify.WithoutResponseNotifyCallback
import com.evnofen.aimusic.ble.client.scan.ScanRecordUtil
import com.evnofen.aimusic.ble.service.BLEPeripheral
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import events.BleDeviceClickEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref

/**
 * The BLE central hub: scan, connect, the link's state, and the writes of the send helpers. The
 * steps of the connect lifecycle live in the files beside it (BleGattCallback, ConnectSuccessFlow,
 * AuthenticationRetryTask, OnBleConnectedAndSyncDatas, heartbeat and MTU callbacks).
 */
@SuppressLint("MissingPermission")
object BleController {
    const val logTagName = "BleController"
    const val logTag = logTagName

    @JvmStatic
    fun getLogTag(): String = logTagName

    // ---- UUIDs and characteristics ----
    val serviceUuid = ServiceUuid()
    val writeCharacteristicUuid = WriteCharacteristicUuid()
    val withoutRspCharacteristicUuid = WithoutRspCharacteristicUuid()
    val heartBeatCharacteristicUuid = HeartBeatCharacteristicUuid()
    /**
     * Null until set by the connect flow; releaseConnection clears these together with
     * bluetoothGatt.
     */
    var writeCharacteristic: BluetoothGattCharacteristic? = null
    var withoutRspCharacteristic: BluetoothGattCharacteristic? = null
    var heartBeatCharacteristic: BluetoothGattCharacteristic? = null

    @JvmStatic
    @JvmName("serviceUuidOf")
    fun getServiceUuid() = serviceUuid

    // ---- State ----
    @get:JvmName("connectStatusLiveDataValue")
    val connectStatusLiveData = MutableLiveData(ConnectStatusEnum.Disconnect)
    /**
     * The setter is private, so the status can only change through updateConnectStatus, which
     * updates the LiveData along with it.
     */
    @get:JvmName("connectStatusValue")
    var connectStatus: ConnectStatusEnum = ConnectStatusEnum.Disconnect
        private set
    val deviceNameLiveData = MutableLiveData("")
    val deviceNameFlow = MutableLiveData("")
    private val scanningLiveData = MutableLiveData(false)

    fun getConnectStatusLiveData() = connectStatusLiveData
    fun getConnectStatusData() = connectStatusLiveData
    fun getConnectStatus() = connectStatus
    fun getScanningLiveData() = scanningLiveData

    var currentDevice: BleDevice? = null
    @get:JvmName("bleDeviceValue")
    val bleDevice: BleDevice? get() = currentDevice
    fun getBleDevice() = currentDevice
    fun getConnectedDevice() = currentDevice
    fun connectedDevice() = currentDevice
    var bluetoothGatt: BluetoothGatt? = null
    var localDeviceInfo: LocalDeviceInfo? = null
    /**
     * Fallback order: the live device's name, then the remembered device's name, then an empty
     * string.
     */
    val connectedName: String get() = currentDevice?.name ?: localDeviceInfo?.name ?: ""
    var aliasName: String = ""
    val hasAliasName: Boolean get() = aliasName.isNotEmpty()
    /**
     * A non-empty alias always wins over the device name.
     */
    fun getDisplayName(): String = if (hasAliasName) aliasName else connectedName

    var isBleConnected = false
    var isConnecting = false
    var isConnectFinished = false
    var isScanning = false
    var isSearchingDevice = false
    var isSettingMtu = false
    var isDisconnectFlag = false
    var needReportConnectResult = false
    var connectSuccessHandled = false
    var isAuthenticating = false
    var authenticated = false
    var openAuthentication = false
    var isDebugAuthEnabled = false
    var isBleFilter = true
    val isCheckEnabled: Boolean get() = isConnectDebug
    private var isConnectDebug = false
    private var bluetoothOn = true
    private var commReady = true
    private var willDiscoverServices = false
    private var serviceDiscovering = false

    /** The auth check is done (or off): SendDataWholeHelper may write requests other than the auth ones. */
    val isCheckingAuth: Boolean get() = authenticated
    fun isWaitingAuth() = authenticated

    fun isConnected() = connectStatus == ConnectStatusEnum.Connected
    @get:JvmName("isGattConnectedStateValue")
    val isGattConnectedState: Boolean get() = isBleConnected && connectStatus == ConnectStatusEnum.Connected
    fun isGattConnectedState() = isBleConnected && connectStatus == ConnectStatusEnum.Connected
    /**
     * Each readiness check adds a condition: isBleReady also needs the write characteristic, and
     * isNotifyReady also needs the characteristic without response.
     */
    fun isBleReady() = isGattConnectedState() && writeCharacteristic != null
    fun isReady() = isBleReady()
    fun isGattReady() = bluetoothGatt != null
    fun isNotifyReady() = isBleReady() && withoutRspCharacteristic != null
    fun isDisconnected() = connectStatus == ConnectStatusEnum.Disconnect
    fun hasConnectedDevice() = currentDevice != null
    fun isHeartbeatEnabled() = isGattConnectedState()
    fun isConnectDebugEnabled() = isConnectDebug
    fun setConnectDebug(enable: Boolean) {
        isConnectDebug = enable
    }

    /** Developer menu: drops the connect and auth handshake state before the auth switch changes. */
    fun resetConnectionState() {
        clearConnectingState()
        isAuthenticating = false
        authenticated = false
    }
    fun setAuthEnabled(enable: Boolean) { openAuthentication = enable }
    fun setDebugMode(enable: Boolean) = setConnectDebug(enable)
    fun setDebugAuthSwitch(enable: Boolean) { isDebugAuthEnabled = enable }

    /**
     * isDisconnectFlag is set only by autoConnectDelayed; disconnect, disconnectAllDevice,
     * handleDeviceDisconnect and onAuthenticationFailed clear it.
     */
    fun isNeedShowDialog() = !isDisconnectFlag
    fun isReconnectWindowEnabled() = isDisconnectFlag

    // ---- Timings and counters ----
    var connectStartTime = 0L
    var connectSuccessTime = 0L
    var lastConnectedTime = 0L
    var connectedSince = 0L
    var connectTimes = 0
    var mtuSetTime = 0L
    var mtuRetryCount = 0
    var lastWriteTime = 0L
    var lastConnectedMac: String? = null
    var isSameWithLastDevice = false
    val recentConnectTimes = CopyOnWriteArrayList<Long>()
    val knownDeviceMacs = CopyOnWriteArrayList<String>()
    private var occupiedTime = 0L
    private var lastReceiveTime = 0L
    private var lastHeartbeatTime = 0L
    private var lastDiscoverTime = 0L
    /**
     * 23 bytes is the default ATT MTU before any MTU exchange.
     */
    private var mtuResponseSize = 23
    private var mtuDoneTime = 0L
    private var writeFailCount = 0
    private var retryCount = 0
    var maxRetryCount = 3
    @JvmName("maxRetryCountOf")
    fun getMaxRetryCount() = maxRetryCount
    /**
     * In milliseconds; openNotifyAndMtu also uses it as the longest wait for the MTU answer.
     */
    var commandTimeout = 10_000L
    var connectTimeout = 30_000L
    @JvmName("connectTimeoutOf")
    fun getConnectTimeout() = connectTimeout
    fun getDisconnectTime() = occupiedTime

    fun setLastReceiveTime(time: Long) { lastReceiveTime = time }
    fun setLastHeartbeatTime(time: Long) { lastHeartbeatTime = time }
    fun setLastDiscoverTime(time: Long) { lastDiscoverTime = time }
    fun setMtuResponseSize(size: Int) { mtuResponseSize = size }
    fun getMtuResponseSize() = mtuResponseSize
    fun setMtuDoneTime(time: Long) { mtuDoneTime = time }
    fun getMtuDoneTime() = mtuDoneTime
    fun setWriteFailCount(count: Int) { writeFailCount = count }
    fun setRetryCount(count: Int) { retryCount = count }
    fun setCommReady(ready: Boolean) { commReady = ready }
    fun setWillDiscoverServices(will: Boolean) { willDiscoverServices = will }
    fun setServiceDiscovering(discovering: Boolean) { serviceDiscovering = discovering }
    fun markOccupiedTime(time: Long) { occupiedTime = time }
    /**
     * connectDevice adds one timestamp per attempt to recentConnectTimes, so this is true from the
     * fifth recorded attempt on.
     */
    fun shouldResetRecentConnects() = recentConnectTimes.size >= 5
    fun resetRecentConnects() { connectTimes = 0 }

    // ---- Tasks ----
    val mainHandler = Handler(Looper.getMainLooper())
    val handler = mainHandler
    /**
     * A single instance, so removeCallbacks(delayRunnable) can cancel a reconnect that is already
     * scheduled.
     */
    val delayRunnable = Runnable { reconnect() }
    private val heartbeatRunnable = HeartbeatRunnable()
    val connectTimeoutTask = Task()
    val keepAliveTask: Task? = Task()
    val longPressTask = Task()
    val writeTimeoutTask: Task? = Task()
    val writeCheckTask = Task()
    val reconnectTask: Task? = Task()
    val authTask = Task()
    val notifyTask = Task()
    var connectSuccessBlock: Job? = null

    private val gattCallback = BleGattCallback()
    fun getGattCallback() = gattCallback

    fun init(application: Application) {
        BleManager.getInstance().init(application)
        // The remembered device is stored as JSON; an empty or missing value is skipped, and JSON
        // that fails to parse leaves localDeviceInfo null.
        DatastoreHelper.getInstance().getStringByJava(DataStoreEnum.BLE_DEVICE_MAC)?.takeIf { it.isNotEmpty() }?.let {
            localDeviceInfo = try {
                Gson().fromJson(it, LocalDeviceInfo::class.java)
            } catch (e: Exception) {
                null
            }
        }
        // EventBus throws when the same subscriber registers twice, so calling init again stays
        // harmless.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /** A tap on a found instrument (scan sheet, device list) connects to it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleDeviceClick(event: BleDeviceClickEvent) {
        // force is true, so a tap connects even while another connect is still in progress.
        event.bleDevice?.let { connectDevice(it, true) }
    }

    fun updateConnectStatus(status: ConnectStatusEnum) {
        connectStatus = status
        // setValue is only allowed on the main thread; from other threads the value is posted and
        // shows up later, while connectStatus above is already updated.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            connectStatusLiveData.value = status
        } else {
            connectStatusLiveData.postValue(status)
        }
        // For every status other than Connected the displayed name is cleared.
        deviceNameLiveData.postValue(if (status == ConnectStatusEnum.Connected) getDisplayName() else "")
    }

    /**
     * Turning Bluetooth on only records the state; turning it off drops the device and marks the
     * link disconnected.
     */
    fun updateBluetoothState(on: Boolean) {
        bluetoothOn = on
        if (!on) {
            currentDevice?.let { BleManager.getInstance().disconnect(it) }
            updateConnectStatus(ConnectStatusEnum.Disconnect)
            isBleConnected = false
        }
    }

    fun clearConnectingState() {
        isConnecting = false
        isSearchingDevice = false
    }

    // ---- Scan ----
    val scanDevices = CopyOnWriteArrayList<BleDevice>()
    val scanResultMap = ConcurrentHashMap<String, BleDevice>()
    val scanCallbacks = CopyOnWriteArrayList<((List<BleDevice>, Boolean) -> Unit)?>()

    fun addScanCallback(callback: ((List<BleDevice>, Boolean) -> Unit)?) {
        // Nulls and callbacks already in the list are ignored, so adding the same listener twice
        // calls it once.
        if (callback != null && !scanCallbacks.contains(callback)) scanCallbacks.add(callback)
    }

    fun removeScanCallback(callback: ((List<BleDevice>, Boolean) -> Unit)?) {
        scanCallbacks.remove(callback)
    }

    /** Clears the last scan's results before the scan sheet starts a new one. */
    fun prepareScan() {
        scanDevices.clear()
        scanResultMap.clear()
    }

    /**
     * Whether a scanned device is this app's instrument (first) or a platform test device (second):
     * the instrument advertises manufacturer data under 0xAA (see BLEPeripheral); with the filter
     * off, any named device counts as a platform device.
     */
    fun matchDevice(device: BleDevice): Pair<Boolean, Boolean> {
        val manufacturer = device.scanRecord?.let { ScanRecordUtil.parseManufacturerData(it) }
        val isMatch = manufacturer?.get(0xAA) != null
        val isPlatform = !isBleFilter && !device.name.isNullOrEmpty()
        return Pair(isMatch, isPlatform)
    }

    fun startScan(
        clear: Boolean,
        autoConnect: Boolean = false,
        callback: ((List<BleDevice>, Boolean) -> Unit)? = null
    ) {
        if (clear) prepareScan()
        addScanCallback(callback)
        // While a scan is running, a second call still clears results and registers its callback,
        // but starts no new scan.
        if (isScanning) return
        isScanning = true
        isSearchingDevice = true
        scanningLiveData.value = true
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {
                // A scan that fails to start resets the scanning flags and reports an empty result
                // list to the scan listeners.
                if (!success) {
                    isScanning = false
                    scanningLiveData.value = false
                    com.evnofen.aimusic.ble.client.onScanFinished(CopyOnWriteArrayList())
                }
            }

            override fun onScanning(bleDevice: BleDevice) {
                com.evnofen.aimusic.ble.client.onScanning(bleDevice)
                // Auto-connect stops at the first result whose MAC matches the remembered device,
                // unless a connect is already underway.
                if (autoConnect && bleDevice.mac == localDeviceInfo?.mac && !isConnecting) {
                    stopScan()
                    connectDevice(bleDevice, false)
                }
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {
                scanningLiveData.value = false
                // A copy of the result list is handed on.
                com.evnofen.aimusic.ble.client.onScanFinished(CopyOnWriteArrayList(scanResultList))
            }
        })
    }

    fun stopScan() {
        // cancelScan is only called while isScanning is set.
        if (isScanning) BleManager.getInstance().cancelScan()
    }

    /** Scans and connects to the remembered instrument as soon as it shows up. */
    fun searchAndConnect() {
        startScan(clear = true, autoConnect = true)
    }

    // ---- Connect ----
    fun connectDevice(device: BleDevice, force: Boolean = false) {
        // Without force, a connect is ignored while another is in progress or a device is
        // connected; with force only the next check applies.
        if (!force && (isConnecting || isConnected())) return
        // Even a forced connect is ignored when this device is already the connected one.
        if (isConnected() && currentDevice?.mac == device.mac) return
        stopScan()
        // The previous device is disconnected only if it is a different device; a device with the
        // same MAC is left alone.
        currentDevice?.takeIf { it.mac != device.mac }?.let { BleManager.getInstance().disconnect(it) }
        isConnecting = true
        isConnectFinished = false
        connectSuccessHandled = false
        needReportConnectResult = true
        isSameWithLastDevice = device.mac == lastConnectedMac
        connectTimes++
        recentConnectTimes.add(System.currentTimeMillis())
        if (!knownDeviceMacs.contains(device.mac)) knownDeviceMacs.add(device.mac)
        // Every flag above is set before realConnect is started, so the rest of the flow reads a
        // fresh attempt state.
        ScopeLauncher.launchMain { realConnect(device) }
    }

    /** Reconnects to the last device, or scans for the remembered one. */
    fun reconnect(address: String? = null) {
        if (isConnected() || isConnecting) return
        val mac = address ?: localDeviceInfo?.mac
        // With no address: the current device, otherwise a scan result with the remembered MAC.
        // With an address: the current device only if its MAC matches, otherwise a scan result
        // with that address. If nothing is found, a scan for the remembered device starts.
        val device = currentDevice?.takeIf { address == null || it.mac == address } ?: scanDevices.firstOrNull { it.mac == mac }
        if (device != null) connectDevice(device, true) else searchAndConnect()
    }

    fun autoConnectDelayed(delayMs: Long) {
        isDisconnectFlag = true
        // The old callback is removed first, so with calls of 2000 and then 5000 ms only one
        // reconnect runs, 5000 ms after the second call.
        mainHandler.removeCallbacks(delayRunnable)
        mainHandler.postDelayed(delayRunnable, delayMs)
    }

    /** Called by ConnectSuccessFlow: the link is up, start the heartbeat. */
    fun onDeviceConnected(device: BleDevice) {
        lastConnectedTime = System.currentTimeMillis()
        connectedSince = lastConnectedTime
        currentDevice = device
        deviceNameLiveData.value = getDisplayName()
        // Any pending heartbeat is removed first, so connecting twice never leaves two heartbeat
        // chains; the first beat comes 30 s after connect.
        mainHandler.removeCallbacks(heartbeatRunnable)
        mainHandler.postDelayed(heartbeatRunnable, 30000)
    }

    fun reportConnectTime(startConnectTime: Long, endConnectTime: Long) {
        AppLogger.logDebug(logTagName, "connect time: ${endConnectTime - startConnectTime}ms")
    }

    fun reportDisconnect(
        mac: String?, name: String?, status: Int, reason: String, isNormal: Boolean,
        isScheduled: Boolean, connectedSince: Long, connectTimes: Int
    ) {
        // Passes on only part of the arguments, in DisconnectReporter's order, with whether the
        // long-press task is scheduled as the last argument.
        DisconnectReporter.reportDisconnect(mac, name, status, reason, connectedSince, isNormal, isScheduled, false, longPressTask.isScheduled)
    }

    fun afterAuthentication() {
        isAuthenticating = false
    }

    fun onAuthenticationFailed() {
        authenticated = false
        isDisconnectFlag = false
    }

    /** The device ended the link (occupied, turned off): no automatic reconnect. */
    fun handleDeviceDisconnect() {
        isDisconnectFlag = false
        mainHandler.removeCallbacks(delayRunnable)
    }

    /** Called by BleGattCallback on disconnect: stops the heartbeat, fails pending requests. */
    fun handleDisconnected() {
        mainHandler.removeCallbacks(heartbeatRunnable)
        // The post-connect coroutine is cancelled so that authentication and sync do not go on
        // over a link that is gone.
        connectSuccessBlock?.cancel()
        connectSuccessBlock = null
        authenticated = false
        isAuthenticating = false
        BleRequestQueueHandler.onDisconnect()
        SendDataInChunksHelper.onDisconnect()
        OnDatInChunksClientHandler.reset()
    }

    fun cancelPendingTasks() {
        connectTimeoutTask.cancel()
        writeTimeoutTask?.cancel()
        keepAliveTask?.cancel()
    }

    fun cancelSyncData() {
        // Cancels only the chunked command still pending, under the helper's current seqId; when
        // none is pending nothing happens.
        SendDataInChunksHelper.pendingCmd?.let { SendDataInChunksHelper.cancelRequest(it, SendDataInChunksHelper.seqId) }
    }

    /**
     * Drops the references only and does not disconnect; closeConnection disconnects first and
     * then calls this.
     */
    fun releaseConnection() {
        writeCharacteristic = null
        withoutRspCharacteristic = null
        heartBeatCharacteristic = null
        bluetoothGatt = null
    }

    fun closeConnection() {
        currentDevice?.let { BleManager.getInstance().disconnect(it) }
        releaseConnection()
    }

    fun resetConnection() {
        closeConnection()
        // The stored MAC is overwritten with an empty string, which init skips, so no device is
        // remembered after a restart.
        localDeviceInfo = null
        DatastoreHelper.getInstance().saveString(DataStoreEnum.BLE_DEVICE_MAC, "")
    }

    /** The user disconnects: no automatic reconnect follows. */
    fun disconnect() {
        isDisconnectFlag = false
        // The scheduled reconnect is removed before the disconnect, so it cannot bring the link
        // back.
        mainHandler.removeCallbacks(delayRunnable)
        currentDevice?.let { BleManager.getInstance().disconnect(it) }
    }

    fun disconnectAllDevice() {
        isDisconnectFlag = false
        BleManager.getInstance().disconnectAllDevice()
    }

    fun discoverServices() {
        currentDevice?.let { BleManager.getInstance().getBluetoothGatt(it)?.discoverServices() }
        serviceDiscovering = false
    }

    fun setMtu(mtu: Int) {
        currentDevice?.let { BleManager.getInstance().setMtu(it, mtu, MtuCallback(null)) }
    }

    /** Subscribes the three notify characteristics and sets the MTU; false if any step fails. */
    suspend fun openNotifyAndMtu(device: BleDevice): Boolean {
        // The three notify calls are issued one after another without waiting for their results;
        // only the MTU request is awaited.
        val service = serviceUuid.toString()
        BleManager.getInstance().notify(device, service, writeCharacteristicUuid.toString(), WithResponseNotifyCallback)
        BleManager.getInstance().notify(device, service, withoutRspCharacteristicUuid.toString(), WithoutResponseNotifyCallback)
        BleManager.getInstance().notify(device, service, heartBeatCharacteristicUuid.toString(), HeartbeatNotifyCallback)
        // Requests an MTU of 512; on timeout withTimeoutOrNull gives null, which becomes false, as
        // does a false result from the MTU callback.
        return withTimeoutOrNull(commandTimeout) {
            suspendCancellableCoroutine { continuation ->
                BleManager.getInstance().setMtu(device, 512, MtuCallback(SupSetMtuCallback(continuation)))
            }
        } ?: false
    }

    // ---- Writing ----
    enum class SendDataWithoutRspsence { normal, handlerReSend }

    /**
     * Example: for an 8-byte frame, bytes 5 and 6 are returned and the last trailer byte is left
     * out; a frame of 5 or 6 bytes gives an empty payload.
     */
    fun getPayload(frame: ByteArray): ByteArray {
        // F0 + cmd(4) ... F7: the payload starts after the 5-byte header.
        return if (frame.size > 5) frame.copyOfRange(5, frame.size - 1) else ByteArray(0)
    }

    fun parseErrorCode(code: Byte): ErrorCodeEnum {
        // Only the low byte of each code is compared; a byte that matches no code maps to
        // CMDError.
        return ErrorCodeEnum.values().firstOrNull { ByteUtils.lowByte(it.code) == code } ?: ErrorCodeEnum.CMDError
    }

    /**
     * True only means the write was handed to BleManager; the outcome arrives through the
     * callback. lastWriteTime is stamped only for writes that were handed over.
     */
    private fun write(uuid: java.util.UUID, data: ByteArray, callback: com.clj.fastble.callback.BleWriteCallback): Boolean {
        val device = currentDevice ?: return false
        if (!isGattConnectedState()) return false
        lastWriteTime = System.currentTimeMillis()
        BleManager.getInstance().write(device, serviceUuid.toString(), uuid.toString(), data, callback)
        return true
    }

    /** A whole frame (F0…F7), waiting for the write result. */
    suspend fun writeWithRetry(data: WriteListWrap, type: EmunWriteType, retry: Int): WriteResult {
        // 103 with "not connected" is the result used both for this check and for a write that
        // write refused.
        if (!isGattConnectedState()) return WriteResult(false, 103, "not connected")
        // The isActive checks make sure the continuation resumes at most once, whether from the
        // write callback or from a refused write.
        return suspendCancellableCoroutine { continuation ->
            val ok = write(writeCharacteristicUuid, data.byteArray, WriteCallback(data, { success, msg, errorCode ->
                if (continuation.isActive) continuation.resumeWith(Result.success(
                    if (success) WriteResult(true, 0, null) else WriteResult(false, errorCode, msg)))
            }, retry))
            if (!ok && continuation.isActive) continuation.resumeWith(Result.success(WriteResult(false, 103, "not connected")))
        }
    }

    fun writePacket(data: WriteListWrap) {
        // Fire and forget: the outer coroutine suspends until supSendDataRetry resumes the
        // continuation, and nothing returns the result to the caller.
        ScopeLauncher.launchIo {
            suspendCancellableCoroutine<Boolean> { continuation ->
                ScopeLauncher.launchIo { supSendDataRetry(data, Ref.IntRef(), continuation) }
            }
        }
    }

    /** One chunk (F1…F8) on the characteristic without response. */
    suspend fun sendChunk(methodName: String?, seqId: Int, data: ByteArray, retryTime: Int, withoutRsp: SendDataWithoutRspsence): Boolean {
        return sendDataWithoutRsp(methodName, seqId, data, retryTime, withoutRsp)
    }

    suspend fun sendDataWithoutRsp(methodName: String?, seqId: Int, data: ByteArray, retryTime: Int, withoutRsp: SendDataWithoutRspsence): Boolean {
        return suspendCancellableCoroutine { continuation ->
            val ok = write(withoutRspCharacteristicUuid, data, WithoutRspWriteCallback({ success ->
                if (continuation.isActive) continuation.resumeWith(Result.success(success))
            }, methodName, seqId, data, withoutRsp, retryTime))
            // A refused write resumes at once with false, so the caller never waits on a callback
            // that will not come.
            if (!ok && continuation.isActive) continuation.resumeWith(Result.success(false))
        }
    }

    fun writeChunk(data: ByteArray) {
        // No completion lambda and a retry count of 0, in handlerReSend mode; the caller gets no
        // result.
        write(withoutRspCharacteristicUuid, data, WithoutRspWriteCallback(null, null, 0, data, SendDataWithoutRspsence.handlerReSend, 0))
    }

    fun sendHeartbeat() {
        // A heartbeat is the single byte 0x01 written to the heartbeat characteristic.
        write(heartBeatCharacteristicUuid, byteArrayOf(0x01), HeartbeatWriteCallback())
    }

    /**
     * Only commReady is reset; the arguments are not used.
     */
    fun finishWrite(success: Boolean, data: ByteArray?) {
        commReady = true
    }

    fun releaseWriteLock() {
        commReady = true
    }

    fun handleWriteFailure() {
        writeFailCount++
    }

    fun notifySendResult(success: Boolean, command: String?) {
        AppLogger.logDebug(logTagName, "$command send ${if (success) "ok" else "failed"}")
    }
}

/** Adds a line to a log shown on the connect debug screens. */
fun MutableLiveData<String>.appendLog(line: String) {
    // Reads the current text and posts the text with the new line added; an empty log starts from
    // an empty string.
    postValue((value ?: "") + line + "\n")
}

/** Runs after onConnectSuccess: notify and MTU, the connect flow, authentication, then the data sync. */
@Suppress("FunctionName")
internal fun OnConnectSuccessBlock(
    bleDevice: BleDevice,
    mtuSetTime: Long,
    begin: Long
): suspend CoroutineScope.() -> Unit = {
    if (!BleController.openNotifyAndMtu(bleDevice)) {
        // A failed notify or MTU step is only logged; the connect flow, authentication and sync
        // still run after it.
        Logger.error(BleController.logTagName, "notify/mtu failed")
    }
    ConnectSuccessFlow(bleDevice, Ref.LongRef().apply { element = begin }, Ref.LongRef().apply { element = System.currentTimeMillis() }).run()
    AfterConnectSuccessSetup().run()
    AuthenticationRetryTask(Ref.IntRef(), Ref.BooleanRef()).run()
    saveConnectInfo()
    onBleConnectedAndSyncDatas(begin, System.currentTimeMillis())
    readRssiAfterConnect(BleController.bluetoothGatt)
}
