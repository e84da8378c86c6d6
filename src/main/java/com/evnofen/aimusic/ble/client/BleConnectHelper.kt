package com.evnofen.aimusic.ble.client

import android.app.Activity
import android.content.Context
import app.network.CryptoUtils
import com.evnofen.aimusic.ble.client.scan.BleScanDialog
import com.evnofen.aimusic.wifi.ConnectStatusEnum

/**
 * Entry points to connecting: the scan sheet, reconnecting, and the device-authentication crypto
 * (the device signs its challenge, the app decodes it and answers it encoded; see
 * AppInfoManagerService and debug/AuthenticationManager).
 */
object BleConnectHelper {
    private var scanDialog: BleScanDialog? = null

    /** Opens the scan sheet unless one is showing or the instrument is connected. */
    fun tryOpenBleScanDialog(context: Context?, source: ConnectSource = ConnectSource.UNKNOW) {
        val activity = context as? Activity ?: return
        if (activity.isFinishing || BleController.connectStatus == ConnectStatusEnum.Connected) return
        if (scanDialog?.isShowing == true) return
        scanDialog = BleScanDialog(activity, source) { scanDialog = null }.also { it.show() }
    }

    /** As tryOpenBleScanDialog, only when Bluetooth is already on. */
    fun tryOpenBleScanDialogHadBluetoothEnabled(context: Context?) {
        if (BleOpenHelper.isBluetoothEnabled(context)) tryOpenBleScanDialog(context)
    }

    /** Reconnects to the remembered instrument, or opens the scan sheet when there is none. */
    fun connect(activity: Activity, source: ConnectSource = ConnectSource.UNKNOW) {
        if (!BleOpenHelper.checkBluetoothEnabled(activity)) return
        if (BleController.localDeviceInfo != null) BleController.reconnect()
        else tryOpenBleScanDialog(activity, source)
    }

    fun startConnect(activity: Activity) {
        connect(activity)
    }

    fun signData(data: ByteArray?): ByteArray? = data?.let { CryptoUtils.hwEncode(it) }

    fun encryptData(data: ByteArray?): ByteArray? = data?.let { CryptoUtils.hwDecode(it) }

    fun verifyData(data: ByteArray?): ByteArray? = data?.let { CryptoUtils.hwEncode(it) }

    fun decryptData(data: ByteArray?): ByteArray? = data?.let { CryptoUtils.hwDecode(it) }
}
