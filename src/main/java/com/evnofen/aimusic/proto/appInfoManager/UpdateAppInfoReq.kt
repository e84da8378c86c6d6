/*
 * Builds the update app info request as UTF-8 JSON of an AppInfoBean taken from current app state,
 * and parses the same JSON back into appInfo. Outgoing bytes never use appInfo: toByteArray always
 * calls createDefaultBean, so each send reflects the state at that moment. The companion function
 * lets other code build the same bean without an instance.
 */
package com.evnofen.aimusic.proto.appInfoManager

import com.google.gson.Gson
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.BuildFlags
import com.evnofen.aimusic.base.CommonUtils
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.proto.appInfoManager.bean.AppInfoBean
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.cmd.AppInfoManagerEnum
import com.evnofen.aimusic.utils.BluetoothInfoUtils
import app.game.GameStateManager

class UpdateAppInfoReq : CommonProtoBase()
{
    /**
     * Kotlin's Transient marks the backing field transient, which Gson skips by default if this
     * object is ever serialized.
     */
    @Transient
    val TAG = UpdateAppInfoReq::class.java.simpleName
    var appInfo: AppInfoBean? = null
override fun fromByteArray(byteArray: ByteArray) {
    try {
        val jsonStr = byteArray.decodeToString()
        appInfo = Gson().fromJson(jsonStr, AppInfoBean::class.java)
    } catch (e: Exception) {
        // On failure appInfo stays as it was.
        AppLogger.logWarn(TAG, "fromByteArray failed: $e")
    }
}

override fun toByteArray(): ByteArray
{
    // Unlike QueryAppInfoRsp, the built bean is not stored in appInfo.
    val param = createDefaultBean()
    val json = Gson().toJson(param)
    AppLogger.logWarn(TAG, "---json length:${json.length}")
    return json.toByteArray()
}

override fun getCmd(): ByteArray {
    return AppInfoManagerEnum.UpdateAppInfoReqCMD.cmd
}

    companion object
    {
        fun createDefaultBean(): AppInfoBean
        {
            val info = AppInfoBean().apply {
                appVersion = CommonUtils.getVersionCode()
                protoVersion = 0
                // This is true only when the session token is neither null nor empty; for example,
                // an empty token gives false.
                isBand = DeviceModel.sessionToken.isNullOrEmpty().not()
                userId = AccountManager.getUcid()
                fr = "android"
                phoneNum = AccountManager.getPhoneNumber()
                // A missing game model yields 0.
                castType = GameStateManager.appGameInfo.gameModel?.castType ?: 0
                st = DeviceModel.sessionToken
                deviceName = BluetoothInfoUtils.getDeviceName()
                buildType = BuildFlags.getDefaultLevel()
                versionName = CommonUtils.getVersionName()
            }
            return info
        }
    }

}
