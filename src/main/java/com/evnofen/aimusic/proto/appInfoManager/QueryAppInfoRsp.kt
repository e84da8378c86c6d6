/*
 * Carries app information as UTF-8 JSON of an AppInfoBean in both directions. fromByteArray fills
 * appInfo from received JSON. toByteArray ignores appInfo as input: it builds a fresh bean from
 * the current account, device, game and build state, stores that bean in appInfo and returns it
 * serialized.
 */
package com.evnofen.aimusic.proto.appInfoManager

import com.google.gson.Gson
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.BuildFlags
import com.evnofen.aimusic.base.CommonUtils
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.proto.appInfoManager.bean.AppInfoBean
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.cmd.AppInfoManagerEnum
import com.evnofen.aimusic.utils.BluetoothInfoUtils
import app.game.GameStateManager

class QueryAppInfoRsp : CommonProtoRsp()
{
    var appInfo: AppInfoBean? = null
    override fun fromByteArray(byteArray: ByteArray)
    {
        try
        {
            // Malformed UTF-8 sequences are replaced, not rejected, so failures here come mainly
            // from Gson.
            val jsonStr = byteArray.decodeToString()
            appInfo = Gson().fromJson(jsonStr, AppInfoBean::class.java)
        } catch (e: Exception)
        {
            // When parsing fails, appInfo is not changed and keeps whatever value it held before.
            AppLogger.logWarn(TAG, "fromByteArray failed: $e")
        }
    }

    override fun toByteArray(): ByteArray
    {
        val param = AppInfoBean()
        param.apply {
            appVersion = CommonUtils.getVersionCode()
            protoVersion = 0
            // This is always false here, whereas UpdateAppInfoReq derives it from the session
            // token.
            isBand = false
            userId = AccountManager.getUcid()
            fr = "android"
            phoneNum = AccountManager.getPhoneNumber()
            // The value falls back to 0 when no game model is set.
            castType = GameStateManager.appGameInfo.gameModel?.castType ?: 0
            st = DeviceModel.sessionToken
            deviceName = BluetoothInfoUtils.getDeviceName()
            versionName = CommonUtils.getVersionName()
            buildType = BuildFlags.getDefaultLevel()
        }
        // The bean is kept so callers can read exactly what was sent.
        appInfo = param
        val json = Gson().toJson(param)
        AppLogger.logWarn(TAG, "---json length:${json.length}")
        return json.toByteArray()
    }

    override fun getCmd(): ByteArray
    {
        return AppInfoManagerEnum.QueryAppInfoRspCMD.cmd
    }

}
