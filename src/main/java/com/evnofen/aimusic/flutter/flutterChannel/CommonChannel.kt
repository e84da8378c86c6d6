// Pigeon-style messages between the app and the Flutter side: NativeCommonChannel (Dart calls the
// app) and FlutterCommonChannel (the app calls Dart), with their message classes and codec.
package com.evnofen.aimusic.flutter.flutterChannel

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal fun wrapResult(result: Any?): List<Any?> {
    return listOf(result)
}

internal fun wrapException(exception: Throwable): List<Any?> {
    return if (exception is FlutterError) {
        listOf(exception.code, exception.message, exception.details)
    } else {
        listOf(
            exception.javaClass.simpleName,
            exception.toString(),
            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
        )
    }
}

/** Dart int arrives as Int when small, as Long otherwise. */
private fun Any?.asLong(): Long = if (this is Int) this.toLong() else this as Long

data class WriteDataResult(
    val err: Long? = null,
    val errMsg: String? = null,
    val bytes: ByteArray? = null
) {
    fun toList(): List<Any?> {
        return listOf(err, errMsg, bytes)
    }

    companion object {
        fun fromList(list: List<Any?>): WriteDataResult {
            return WriteDataResult(list[0]?.asLong(), list[1] as String?, list[2] as ByteArray?)
        }
    }
}

data class UserProfile(
    val ticket: String? = null,
    val ucid: String? = null,
    val name: String? = null,
    val avatar: String? = null,
    val phone: String? = null
) {
    fun toList(): List<Any?> {
        return listOf(ticket, ucid, name, avatar, phone)
    }

    companion object {
        fun fromList(list: List<Any?>): UserProfile {
            return UserProfile(
                list[0] as String?, list[1] as String?, list[2] as String?,
                list[3] as String?, list[4] as String?
            )
        }
    }
}

data class StatCoreItem(
    val category: String,
    val action: String,
    val attrs: Map<Any?, Any?>? = null
) {
    fun toList(): List<Any?> {
        return listOf(category, action, attrs)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun fromList(list: List<Any?>): StatCoreItem {
            return StatCoreItem(list[0] as String, list[1] as String, list[2] as Map<Any?, Any?>?)
        }
    }
}

@Suppress("UNCHECKED_CAST")
object CommonMessageCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            128.toByte() -> (readValue(buffer) as List<Any?>?)?.let { WriteDataResult.fromList(it) }
            129.toByte() -> (readValue(buffer) as List<Any?>?)?.let { UserProfile.fromList(it) }
            130.toByte() -> (readValue(buffer) as List<Any?>?)?.let { StatCoreItem.fromList(it) }
            131.toByte() -> (readValue(buffer) as List<Any>?)?.let { ScreenInfoModel.fromList(it) }
            132.toByte() -> (readValue(buffer) as List<Any>?)?.let { PlayModeInfo.fromList(it) }
            else -> super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            is WriteDataResult -> {
                stream.write(128)
                writeValue(stream, value.toList())
            }
            is UserProfile -> {
                stream.write(129)
                writeValue(stream, value.toList())
            }
            is StatCoreItem -> {
                stream.write(130)
                writeValue(stream, value.toList())
            }
            is ScreenInfoModel -> {
                stream.write(131)
                writeValue(stream, value.toList())
            }
            is PlayModeInfo -> {
                stream.write(132)
                writeValue(stream, value.toList())
            }
            is BluetoothCommnad -> super.writeValue(stream, value.raw)
            is ReceiveBluetoothCommnad -> super.writeValue(stream, value.raw)
            else -> super.writeValue(stream, value)
        }
    }
}

/** Calls from the Flutter side, answered by the app. */
@Suppress("UNCHECKED_CAST")
interface NativeCommonChannel {
    fun getUserInfo(): UserProfile
    fun logout()
    fun switchAiCreationModel(isOpen: Boolean)
    fun switchAiCreationModelLocal(isOpen: Boolean)
    fun getDeviceCastType(callback: (Result<Long>) -> Unit)
    fun decodeXContent(rspData: String, gzip: Boolean): String
    fun encodeXContent(reqData: String, gzip: Boolean): String
    fun generateCommonParams2(url: String, isRemovePrivacyParams: Boolean): String
    fun isNetworkConnected(): Boolean
    fun queryState(state: Long, callback: (Result<String>) -> Unit)
    fun cancelAccountResult(success: Boolean)
    fun openWifiSettings()
    fun writeBluetoothData(bytes: ByteArray, command: BluetoothCommnad, callback: (Result<WriteDataResult>) -> Unit)
    fun testProto(src: ByteArray): ByteArray
    fun getUserAgent(): String
    fun saveCacheAudio(url: String, filePath: String, callback: (Result<Boolean>) -> Unit)
    fun updateSelectTone(toneType: Long, toneJson: String?, joystickType: Long)
    fun updateSelectBass(isBass: Boolean)
    fun getDebugInfoOutputLevel(): Long
    fun updatePreset(json: String, bytes: ByteArray)
    fun stopPlayChordEvent()
    fun clickPlayChordEvent(userChord: String, chordLevel: String, userKey: String, callback: (Result<Boolean>) -> Unit)
    fun clickCollectSongEvent(songId: String, isCollect: Boolean, callback: (Result<Boolean>) -> Unit)
    fun apmReportException(eventName: String, params: Map<String, String>, reason: String)
    fun apmReportCustomerEvent(eventName: String, params: Map<String, String>, success: Boolean, costTimeMs: Long, reason: String)
    fun clickSyncEvent(songId: String, type: Long, source: String)
    fun tryOpenBleScanDialog()
    fun updateMidiSuccess(midiJson: String)
    fun submitFingerWorkSuccess(itemId: String, toastMsg: String)
    fun isDeviceOpenAiCreationModel(callback: (Result<Boolean>) -> Unit)
    fun submitAiWorkSuccess(itemId: String, toastMsg: String, isFromAiCreatePage: Boolean)
    fun aiWorkGenerateResult(itemId: String, status: Long)
    fun syncAiWorkSuccess(itemId: String)
    fun getScreenInfo(callback: (Result<ScreenInfoModel>) -> Unit)
    fun getAllSyncMusicList(callback: (Result<List<String>>) -> Unit)
    fun reportFlutterException(crashMessage: String, crashDetail: String)
    fun getDevicePlayModeInfo(callback: (Result<PlayModeInfo>) -> Unit)
    fun showNativeToast(msg: String)
    fun showDeviceBoundLimitDialog()
    fun isDeviceBoundLimit(callback: (Result<Boolean>) -> Unit)
    fun getProxySettings(callback: (Result<Map<String, String>>) -> Unit)
    fun isWifiConnected(): Boolean
    fun generateRsaKeyPair(publicKey: String, privateKey: String)
    fun getRemoteConfig(key: String, callback: (Result<String>) -> Unit)
    fun getResponeDecodeStr(responseStr: String, base64Decode: Boolean, decrypt: Boolean, unzip: Boolean): String
    fun getRemoteHost(key: String, callback: (Result<String>) -> Unit)
    fun appUpgrade()
    fun isBleConnected(): Boolean
    fun iOSTmpPath(callback: (Result<String>) -> Unit)
    fun log(tag: String, message: String, level: Long)
    fun getCurrentEnvironment(): Long
    fun statCore(item: StatCoreItem)
    fun getAiworksSyncJson(json: String): String
    fun isFindNewAppVersion(callback: (Result<Boolean>) -> Unit)

    companion object {
        /** The codec used by NativeCommonChannel. */
        val codec: MessageCodec<Any?> by lazy(CodecProvider)

        private const val PREFIX = "dev.flutter.pigeon.NativeCommonChannel."

        /** Registers one handler per method; a null api removes them. */
        fun setUp(binaryMessenger: BinaryMessenger, apiArg: NativeCommonChannel?) {
            // Read only by a handler, and handlers are set only when apiArg is not null.
            val api: NativeCommonChannel by lazy { apiArg!! }
            // A handler that answers through reply; a failure to read the arguments is answered as an error.
            fun async(name: String, handler: (List<Any?>, BasicMessageChannel.Reply<Any>) -> Unit) {
                val channel = BasicMessageChannel<Any>(binaryMessenger, PREFIX + name, codec as MessageCodec<Any>)
                channel.setMessageHandler(if (apiArg == null) null else BasicMessageChannel.MessageHandler { message, reply ->
                    try {
                        handler((message as List<Any?>?) ?: emptyList(), reply)
                    } catch (exception: Throwable) {
                        reply.reply(wrapException(exception))
                    }
                })
            }
            // A handler answering at once with the value it returns.
            fun sync(name: String, handler: (List<Any?>) -> Any?) {
                async(name) { args, reply ->
                    val wrapped: List<Any?> = try {
                        // A void method answers null.
                        wrapResult(handler(args).takeUnless { it == Unit })
                    } catch (exception: Throwable) {
                        wrapException(exception)
                    }
                    reply.reply(wrapped)
                }
            }
            sync("getUserInfo") { api.getUserInfo() }
            sync("logout") { api.logout() }
            sync("switchAiCreationModel") { api.switchAiCreationModel(it[0] as Boolean) }
            sync("switchAiCreationModelLocal") { api.switchAiCreationModelLocal(it[0] as Boolean) }
            async("getDeviceCastType") { _, reply -> api.getDeviceCastType(GetDeviceCastTypeReplyHandler(reply)) }
            sync("decodeXContent") { api.decodeXContent(it[0] as String, it[1] as Boolean) }
            sync("encodeXContent") { api.encodeXContent(it[0] as String, it[1] as Boolean) }
            sync("generateCommonParams2") { api.generateCommonParams2(it[0] as String, it[1] as Boolean) }
            sync("isNetworkConnected") { api.isNetworkConnected() }
            async("queryState") { args, reply -> api.queryState(args[0].asLong(), QueryStateReplyHandler(reply)) }
            sync("cancelAccountResult") { api.cancelAccountResult(it[0] as Boolean) }
            sync("openWifiSettings") { api.openWifiSettings() }
            async("writeBluetoothData") { args, reply ->
                api.writeBluetoothData(args[0] as ByteArray, BluetoothCommnad.fromRaw(args[1] as Int)!!, WriteBluetoothDataReplyHandler(reply))
            }
            sync("testProto") { api.testProto(it[0] as ByteArray) }
            sync("getUserAgent") { api.getUserAgent() }
            async("saveCacheAudio") { args, reply -> api.saveCacheAudio(args[0] as String, args[1] as String, SaveCacheAudioReplyHandler(reply)) }
            sync("updateSelectTone") { api.updateSelectTone(it[0].asLong(), it[1] as String?, it[2].asLong()) }
            sync("updateSelectBass") { api.updateSelectBass(it[0] as Boolean) }
            sync("getDebugInfoOutputLevel") { api.getDebugInfoOutputLevel() }
            sync("updatePreset") { api.updatePreset(it[0] as String, it[1] as ByteArray) }
            sync("stopPlayChordEvent") { api.stopPlayChordEvent() }
            async("clickPlayChordEvent") { args, reply ->
                api.clickPlayChordEvent(args[0] as String, args[1] as String, args[2] as String, ClickPlayChordEventReplyHandler(reply))
            }
            async("clickCollectSongEvent") { args, reply ->
                api.clickCollectSongEvent(args[0] as String, args[1] as Boolean, ClickCollectSongEventReplyHandler(reply))
            }
            sync("apmReportException") { api.apmReportException(it[0] as String, it[1] as Map<String, String>, it[2] as String) }
            sync("apmReportCustomerEvent") {
                api.apmReportCustomerEvent(it[0] as String, it[1] as Map<String, String>, it[2] as Boolean, it[3].asLong(), it[4] as String)
            }
            sync("clickSyncEvent") { api.clickSyncEvent(it[0] as String, it[1].asLong(), it[2] as String) }
            sync("tryOpenBleScanDialog") { api.tryOpenBleScanDialog() }
            sync("updateMidiSuccess") { api.updateMidiSuccess(it[0] as String) }
            sync("submitFingerWorkSuccess") { api.submitFingerWorkSuccess(it[0] as String, it[1] as String) }
            async("isDeviceOpenAiCreationModel") { _, reply -> api.isDeviceOpenAiCreationModel(IsDeviceOpenAiCreationModelReplyHandler(reply)) }
            sync("submitAiWorkSuccess") { api.submitAiWorkSuccess(it[0] as String, it[1] as String, it[2] as Boolean) }
            sync("aiWorkGenerateResult") { api.aiWorkGenerateResult(it[0] as String, it[1].asLong()) }
            sync("syncAiWorkSuccess") { api.syncAiWorkSuccess(it[0] as String) }
            async("getScreenInfo") { _, reply -> api.getScreenInfo(GetScreenInfoReplyHandler(reply)) }
            async("getAllSyncMusicList") { _, reply -> api.getAllSyncMusicList(GetAllSyncMusicListReplyHandler(reply)) }
            sync("reportFlutterException") { api.reportFlutterException(it[0] as String, it[1] as String) }
            async("getDevicePlayModeInfo") { _, reply -> api.getDevicePlayModeInfo(GetDevicePlayModeInfoReplyHandler(reply)) }
            sync("showNativeToast") { api.showNativeToast(it[0] as String) }
            sync("showDeviceBoundLimitDialog") { api.showDeviceBoundLimitDialog() }
            async("isDeviceBoundLimit") { _, reply -> api.isDeviceBoundLimit(IsDeviceBoundLimitReplyHandler(reply)) }
            async("getProxySettings") { _, reply -> api.getProxySettings { GetProxySettingsReplyHandler(reply)(it as Result<Map<String?, String?>?>) } }
            sync("isWifiConnected") { api.isWifiConnected() }
            sync("generateRsaKeyPair") { api.generateRsaKeyPair(it[0] as String, it[1] as String) }
            async("getRemoteConfig") { args, reply -> api.getRemoteConfig(args[0] as String, GetRemoteConfigReplyHandler(reply)) }
            sync("getResponeDecodeStr") {
                api.getResponeDecodeStr(it[0] as String, it[1] as Boolean, it[2] as Boolean, it[3] as Boolean)
            }
            async("getRemoteHost") { args, reply -> api.getRemoteHost(args[0] as String, GetRemoteHostReplyHandler(reply)) }
            sync("appUpgrade") { api.appUpgrade() }
            sync("isBleConnected") { api.isBleConnected() }
            async("iOSTmpPath") { _, reply -> api.iOSTmpPath(IosTmpPathReplyHandler(reply)) }
            sync("log") { api.log(it[0] as String, it[1] as String, it[2].asLong()) }
            sync("getCurrentEnvironment") { api.getCurrentEnvironment() }
            sync("statCore") { api.statCore(it[0] as StatCoreItem) }
            sync("getAiworksSyncJson") { api.getAiworksSyncJson(it[0] as String) }
            async("isFindNewAppVersion") { _, reply -> api.isFindNewAppVersion(IsFindNewAppVersionReplyHandler(reply)) }
        }

    }
}

/** Calls from the app to the Flutter side. */
class FlutterCommonChannel(private val binaryMessenger: BinaryMessenger) {
    companion object {
        /** The codec used by FlutterCommonChannel. */
        val codec: MessageCodec<Any?> by lazy(CodecProvider)
    }

    @Suppress("UNCHECKED_CAST")
    private fun send(name: String, args: List<Any?>, callback: (Result<Any?>) -> Unit) {
        val channelName = "dev.flutter.pigeon.FlutterCommonChannel.$name"
        BasicMessageChannel<Any>(binaryMessenger, channelName, codec as MessageCodec<Any>).send(args) {
            if (it is List<*>) {
                if (it.size > 1) {
                    callback(Result.failure(FlutterError(it[0] as String, it[1] as String?, it[2])))
                } else {
                    callback(Result.success(it.firstOrNull()))
                }
            } else {
                callback(Result.failure(FlutterError("channel-error", "Unable to establish connection on channel: '$channelName'.", "")))
            }
        }
    }

    private fun sendUnit(name: String, args: List<Any?>, callback: (Result<Unit>) -> Unit) {
        send(name, args) { r -> callback(r.map { }) }
    }

    fun updateUserInfo(userInfoArg: UserProfile?, callback: (Result<Unit>) -> Unit) =
        sendUnit("updateUserInfo", listOf(userInfoArg), callback)

    fun refreshPresetCache(isSaveArg: Boolean, presetJsonArg: String, callback: (Result<Unit>) -> Unit) =
        sendUnit("refreshPresetCache", listOf(isSaveArg, presetJsonArg), callback)

    fun updateCollectStatus(isCollectArg: Boolean, songIdArg: String, callback: (Result<Unit>) -> Unit) =
        sendUnit("updateCollectStatus", listOf(isCollectArg, songIdArg), callback)

    fun updateSyncStatus(isSync: Boolean, songId: String, callback: (Result<Unit>) -> Unit) =
        sendUnit("updateSyncStatus", listOf(isSync, songId), callback)

    fun closeAiCreationPage(callback: (Result<Unit>) -> Unit) = sendUnit("closeAiCreationPage", listOf(), callback)

    fun setAiCreationState(isOpenArg: Boolean, callback: (Result<Unit>) -> Unit) =
        sendUnit("setAiCreationState", listOf(isOpenArg), callback)

    fun forwardBluetoothCommand(bytesArg: ByteArray, commandArg: ReceiveBluetoothCommnad, callback: (Result<Unit>) -> Unit) =
        sendUnit("forwardBluetoothCommand", listOf(bytesArg, commandArg), callback)

    fun onReceiveBluetoothData(
        bluetoothByteData: ByteArray,
        mReceiveBluetoothCommnad: ReceiveBluetoothCommnad,
        callback: (Result<Unit>) -> Unit
    ) = sendUnit("onReceiveBluetoothData", listOf(bluetoothByteData, mReceiveBluetoothCommnad), callback)

    fun aiCreationModelSync(isOpenArg: Boolean, callback: (Result<Unit>) -> Unit) =
        sendUnit("aiCreationModelSync", listOf(isOpenArg), callback)

    fun updateWifiConnected(isConnectedArg: Boolean, callback: (Result<Unit>) -> Unit) =
        sendUnit("updateWifiConnected", listOf(isConnectedArg), callback)

    fun updateBleConnected(isConnectedArg: Boolean, callback: (Result<Unit>) -> Unit) =
        sendUnit("updateBleConnected", listOf(isConnectedArg), callback)

    fun chooseMusicDirReq(callback: (Result<Unit>) -> Unit = {}) = sendUnit("chooseMusicDirReq", listOf(), callback)

    fun rsaEncryptA(dataArg: ByteArray, callback: (ByteArray?) -> Unit) =
        send("rsaEncryptA", listOf(dataArg)) { callback(it.getOrNull() as ByteArray?) }

    fun rsaEncryptB(dataArg: ByteArray, callback: (ByteArray?) -> Unit) =
        send("rsaEncryptB", listOf(dataArg)) { callback(it.getOrNull() as ByteArray?) }

    fun rsaDecryptA(dataArg: ByteArray, callback: (ByteArray?) -> Unit) =
        send("rsaDecryptA", listOf(dataArg)) { callback(it.getOrNull() as ByteArray?) }

    fun rsaDecryptB(dataArg: ByteArray, callback: (ByteArray?) -> Unit) =
        send("rsaDecryptB", listOf(dataArg)) { callback(it.getOrNull() as ByteArray?) }
}
