package com.evnofen.aimusic.flutter.flutterChannel

import android.app.Activity
import com.evnofen.aimusic.DeviceBindLimitHelper
import com.evnofen.aimusic.base.cms.AgcConfigManager
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.ble.client.ResponseWrap
import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicInteger

/** A raw command packet from the Flutter side, sent as is to the instrument. */
data class ChannelBlePacket(val seq: Int, val cmd: Int, val bytes: ByteArray)

/** Outcome of one BLE write. */
interface SendMessageCallback {
    fun onSuccess(response: ResponseWrap?)
    fun onError(errCode: Int, message: String)
}

private val channelSeq = AtomicInteger()

/** Sequence id of the next packet from the Flutter side. */
fun sequenceId(): Int = channelSeq.incrementAndGet()

/**
 * The device's answer as WriteDataResult: err 0 on success, otherwise the device's result code,
 * with its message and the response body. No answer is err -1.
 */
fun commonRspTask(responseWrap: ResponseWrap?, callback: (Result<WriteDataResult>) -> Unit) {
    if (responseWrap == null) {
        callback(Result.success(WriteDataResult(err = -1, errMsg = "")))
        return
    }
    val err = if (responseWrap.errCode == ResponseResultCodeEnum.Success) 0L else responseWrap.getRealCode().toLong()
    callback(Result.success(WriteDataResult(err, responseWrap.getRealErrorMsg(), responseWrap.body)))
}

fun devicePlayModeInfoTask(callback: (Result<PlayModeInfo>) -> Unit): suspend CoroutineScope.() -> Unit = {
    getDevicePlayModeInfo(callback)
}

suspend fun showDeviceBoundLimitDialogTask(activity: Activity) {
    DeviceBindLimitHelper.showTipsDialog(activity)
}

suspend fun isDeviceBoundLimitTask(callback: (Result<Boolean>) -> Unit) {
    callback(Result.success(DeviceBindLimitHelper.isDeviceBoundLimit()))
}

/** A remote-config value; "" when unset. */
fun remoteConfigTask(key: String, callback: (Result<String>) -> Unit): suspend CoroutineScope.() -> Unit = {
    callback(Result.success(AgcConfigManager.getConfigValue(key) ?: ""))
}

/** A server host by its config key (see ServerHostKeys); "" when unset. */
fun remoteHostTask(callback: (Result<String>) -> Unit, key: String): suspend CoroutineScope.() -> Unit = {
    callback(Result.success(ConfigFacade.getConfigValue(key) ?: ""))
}
