/*
 * Sends device-management requests to the connected device and turns the replies into typed
 * response objects, copying many fields into DeviceModel's live values along the way. Requests go
 * out through one of two helpers: SendDataWholeHelper as a single message, or
 * SendDataInChunksHelper with an explicit check type and encryption mode. Replies are decoded in
 * one of three ways: fromResponseWrap, fromByteArray on the reply body, or the generic
 * ProtoResponseParser.createFromResponseWrap. getDeviceInfoReqWrapper picks the V2 query when the
 * remote config flag allows it and falls back to the older query otherwise. The two sound-switch
 * setters skip the request when DeviceModel already holds the wanted mode.
 */
package com.evnofen.aimusic.proto.deviceManager

import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.enumtype.SoundEffectSwitch
import com.evnofen.aimusic.features.peripheralSetting.PeripheralSettingViewModel
import com.evnofen.aimusic.features.upgrade.UpgradeManager
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.CheckPlayModeReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.CheckPlayModeRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceInfoBean
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetDeviceInfoReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetDeviceInfoReqV2
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetDeviceInfoRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetDeviceInfoRspV2
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetPreSetConfigReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetPreSetConfigRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.QueryElectricReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.QueryElectricRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.ResetDeviceConfigReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.ResetDeviceConfigRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBpmReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBpmRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordConfigModelReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordConfigModelRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordItemReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordItemRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordItemsReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordItemsRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePickSoundSwitchReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePreSetConfigReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePreSetConfigRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateScreenBrightLevelReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateScreenBrightLevelRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateStrummingSoundSwitchReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateYiDiaoReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateYiDiaoRsp
import com.evnofen.aimusic.setting.ChordTypeEnum
import com.evnofen.aimusic.utils.ScopeLauncher
import app.proto.ProtoResponseParser

object DeviceService {
    /**
     * 查询 Play Mode
     */
    suspend fun checkPlayMode(): CheckPlayModeRsp? {
        // Sent through the chunked helper with no check type and no encryption or gzip; the
        // remaining positional arguments are passed as fixed literals.
        val req = CheckPlayModeReq()
        // F1F8 类型的请求走分包发送
        val result = SendDataInChunksHelper.sendRequest(
            req,
            CheckTypeEnum.Null,
            EncryptTypeEnum.NO_ENCRYPT_NO_GZIP,
            false,
            PriorityEnum.Normal,
            false,
            null,
            null,
            true,
            null
        )
        // The generic parser builds the response instance from the class given here, so this
        // method never calls fromResponseWrap itself.
        return ProtoResponseParser.createFromResponseWrap(result, CheckPlayModeRsp::class)
    }

    /**
     * 获取 设备信息
     */
    private suspend fun getDeviceInfoReq(timeoutMs: Long?): GetDeviceInfoRsp? {
        val req = GetDeviceInfoReq()
        // Sent as a single message with the caller's timeout; a null wrap means no reply and
        // becomes a null result.
        val responseWrap = SendDataWholeHelper.sendData(req, timeoutMs = timeoutMs)
        if (responseWrap != null) {
            val rsp = GetDeviceInfoRsp()
            rsp.fromResponseWrap(responseWrap)
            // DeviceModel is only updated for a Success code, but the response is returned either
            // way so callers can read the code themselves.
            if (rsp.code == ErrorCodeEnum.Success) {
                val protoVersion = rsp.protoVersion
                DeviceModel.retryCount = protoVersion
                val volume = rsp.volumn
                DeviceModel.presetIdLive.postValue(volume)
            }
            return rsp
        }
        return null
    }

    /**
     * 获取 设备信息V2
     */
    suspend fun getDeviceInfoReqV2(timeoutMs: Long?): GetDeviceInfoRspV2? {
        val req = GetDeviceInfoReqV2()
        // Unlike checkPlayMode, the V2 query uses a CRC_16 check and the ENCRYPT_NO_GZIP mode.
        val responseWrap = SendDataInChunksHelper.sendRequest(
            req,
            CheckTypeEnum.CRC_16,
            EncryptTypeEnum.ENCRYPT_NO_GZIP,
            timeoutMs = timeoutMs
        )
        if (responseWrap != null) {
            val rsp = GetDeviceInfoRspV2()
            // No result code is checked here; the wrapper treats a null deviceInfo as the failure
            // signal.
            rsp.fromResponseWrap(responseWrap)
            return rsp
        }
        return null
    }

    /**
     * 获取 设备信息V2
     */
    suspend fun getDeviceInfoReqV2Test(timeoutMs: Long?): GetDeviceInfoRspV2? {
        // Sends exactly the same request with the same check and encryption settings as
        // getDeviceInfoReqV2 and decodes the reply the same way.
        val req = GetDeviceInfoReqV2()
        val responseWrap = SendDataInChunksHelper.sendRequest(
            req,
            CheckTypeEnum.CRC_16,
            EncryptTypeEnum.ENCRYPT_NO_GZIP,
            timeoutMs = timeoutMs
        )
        if (responseWrap != null) {
            val rsp = GetDeviceInfoRspV2()
            rsp.fromResponseWrap(responseWrap)
            return rsp
        }
        return null
    }

    /**
     * 获取设备配置
     * 如果调用成功 会保存到DeviceModel中 返回的是具体对象
     */
    suspend fun getDeviceInfoReqWrapper(timeoutMs: Long?): DeviceInfoBean? {
        // Only a flag value of exactly 1 enables the V2 path; any other value goes straight to the
        // older query.
        if (UpgradeManager.getCommonConfig().openNewQueryDevice == 1) {
            val rspV2 = getDeviceInfoReqV2(timeoutMs)
            if (rspV2 != null) {
                val deviceInfo = rspV2.deviceInfo
                if (deviceInfo != null) {
                    val volume = deviceInfo.volume
                    DeviceModel.presetIdLive.postValue(volume)
                    val strummingSoundSwitch = deviceInfo.strummingSoundSwitch
                    DeviceModel.stateLive.postValue(strummingSoundSwitch)
                    val pickSoundSwitch = deviceInfo.pickSoundSwitch
                    DeviceModel.modeLive.postValue(pickSoundSwitch)
                    val batteryInfo = deviceInfo.batteryInfo
                    // Battery fields are applied only when the device reports them, so a missing
                    // batteryInfo leaves the cached power untouched.
                    if (batteryInfo != null) {
                        val percent = batteryInfo.percent
                        DeviceModel.setPower(percent)
                        val isPlugin = batteryInfo.isPlugin
                        DeviceModel.countLive.postValue(isPlugin)
                    }
                    val wifiInfo = deviceInfo.wifiInfo
                    if (wifiInfo != null) {
                        // Wi-Fi details are handed to WifiSettingService rather than stored here.
                        WifiSettingService.handleWifiInfo(wifiInfo)
                    }
                    // The V2 bean is returned as decoded, without the isV2 assignment the fallback
                    // branch makes.
                    return deviceInfo
                }
            }
        }
        // 新接口未开启或未返回设备信息时 走旧版接口
        val rsp = getDeviceInfoReq(timeoutMs)
        // A missing reply and a non-Success code both give null, so callers cannot tell the two
        // apart.
        return if (rsp == null || rsp.code != ErrorCodeEnum.Success) {
            null
        } else {
            // The fallback bean is marked isV2 = false and fills only the fields the old response
            // carries; strumming, pick, battery and Wi-Fi data keep their defaults. typeName is
            // just the numeric type as text, so type 3 gives "3".
            DeviceInfoBean().apply {
                isV2 = false
                type = rsp.type
                sn = rsp.sn
                utdid = rsp.utdid
                castType = rsp.castType
                volume = rsp.volumn
                brightness = rsp.screenBrightLevel
                protoVersion = rsp.protoVersion
                typeName = rsp.type.toString()
                version = rsp.version
            }
        }
    }


    /**
     * 获取 读取设备预设信息
     */
    suspend fun getPreSetConfigReq(timeoutMs: Long? = null): GetPreSetConfigRsp? {
        // Every path below ends this APM event: a reply ends it with the response's own success
        // flag, and no reply ends it as a failure.
        ApmReporter.startEvent(ApmEventNames.queryDevicePresetEvent)
        val req = GetPreSetConfigReq()
        val responseWrap = SendDataWholeHelper.sendData(
            req,
            priorityEnum = PriorityEnum.High,
            timeoutMs = timeoutMs
        )
        if (responseWrap != null) {
            val rsp = GetPreSetConfigRsp()
            rsp.fromResponseWrap(responseWrap)
            // The preset config is saved whether or not the response reports success.
            PeripheralSettingViewModel.savePreSetConfig(rsp)
            ApmReporter.endEvent(ApmEventNames.queryDevicePresetEvent, rsp.isSuccess)
            return rsp
        }
        ApmReporter.endEvent(
            ApmEventNames.queryDevicePresetEvent,
            false,
            "查询报错 "
        )
        return null
    }


    /**
     * 查询电量
     */
    fun queryElectricReq() {
        // Runs on the IO scope as fire-and-forget; the returned power value is discarded, so the
        // DeviceModel updates are the only visible effect.
        ScopeLauncher.launchIo {
            supQueryElectricReq()
        }
    }


    /**
     * 重置设备配置
     */
    suspend fun resetDeviceConfigReq(): Boolean {
        val req = ResetDeviceConfigReq()
        // The outcome is reduced to a Boolean that is true only for a Success code.
        val result = SendDataWholeHelper.sendData(
            req, false, PriorityEnum.Normal, false, null, true, null
        )
        val rsp = ProtoResponseParser
            .createFromResponseWrap(result, ResetDeviceConfigRsp::class)
        return rsp.code == ErrorCodeEnum.Success
    }


    /**
     * 查询电量
     */
    suspend fun supQueryElectricReq(timeoutMs: Long? = null): Int? {
        // Starts from the cached power so a failed query still returns the last known value. For
        // example, with 57 cached and a failed query it returns 57; with nothing cached it returns
        // 0. The declared type is nullable, but the result is never null.
        var newPowerValue: Int? = DeviceModel.powerLive.value
        val responseWrap = SendDataWholeHelper.sendData(QueryElectricReq(), timeoutMs = timeoutMs)
        val rsp = QueryElectricRsp()
        rsp.fromResponseWrap(responseWrap)
        // Power and charging state are written to DeviceModel only on success.
        if (rsp.code == ErrorCodeEnum.Success) {
            val power = rsp.power
            newPowerValue = rsp.power
            DeviceModel.setPower(power)
            val isCharge = rsp.isCharge
            DeviceModel.countLive.postValue(isCharge)
        }
        return newPowerValue ?: 0
    }

    /**
     * 更新屏幕亮度
     */
    suspend fun supUpdateScreenBrightLevelReq(level: Int): UpdateScreenBrightLevelRsp? {
        val req = UpdateScreenBrightLevelReq()
        // The level is passed through unchanged; no range check is done here.
        req.screenBrightLevel = level
        val result =
            SendDataWholeHelper.sendData(req, false, PriorityEnum.Normal, false, null, true, null)
        return ProtoResponseParser
            .createFromResponseWrap(result, UpdateScreenBrightLevelRsp::class)
    }

    suspend fun updateBpmReq(bpm: Int): UpdateBpmRsp? {
        val req = UpdateBpmReq()
        req.bpm = bpm
        val response = SendDataWholeHelper.sendData(req, timeoutMs = null)
        // Only the body bytes are decoded here, not the whole wrap. A missing reply or a null body
        // both give null.
        if (response?.body != null) {
            val rsp = UpdateBpmRsp()
            rsp.fromByteArray(response.body)
            return rsp
        }
        return null
    }

    suspend fun updateChordConfigModelReq(is7keyModel: Boolean): UpdateChordConfigModelRsp? {
        val req = UpdateChordConfigModelReq()
        // The boolean is mapped to the device's numeric model: 1 for the 7-key model, 0 otherwise.
        if (is7keyModel)
            req.model = 1
        else
            req.model = 0
        val response = SendDataWholeHelper.sendData(req, timeoutMs = null)
        if (response?.body != null) {
            val rsp = UpdateChordConfigModelRsp()
            rsp.fromByteArray(response.body)
            return rsp
        }
        return null
    }

    suspend fun updateChordItemReq(
        mChordModel: ChordTypeEnum,
        mPosition: Int,
        mValue: Int
    ): UpdateChordItemRsp? {
        val req = UpdateChordItemReq()
        req.chordModel = mChordModel
        req.position = mPosition
        // Chord model, position and value go into the request as given; nothing is validated here.
        req.value = mValue
        val response = SendDataWholeHelper.sendData(req, timeoutMs = null)
        if (response?.body != null) {
            val rsp = UpdateChordItemRsp()
            rsp.fromByteArray(response.body)
            return rsp
        }
        return null
    }

    suspend fun updateChordItemsReq(
        chordModel: ChordTypeEnum,
        values: List<Int>
    ): UpdateChordItemsRsp? {
        val req = UpdateChordItemsReq()
        req.chordModel = chordModel
        // toMutableList copies the values, so later changes to the caller's list do not reach the
        // request.
        req.values = values.toMutableList()
        val response = SendDataWholeHelper.sendData(req, timeoutMs = null)
        if (response?.body != null) {
            val rsp = UpdateChordItemsRsp()
            rsp.fromByteArray(response.body)
            return rsp
        }
        return null
    }


    suspend fun updatePickSoundSwitchReq(soundEffectSwitch: SoundEffectSwitch): Boolean {
        // This early exit returns true without contacting the device when the cached pick-sound
        // mode already equals the requested one. A different or not-yet-cached value causes a
        // send.
        if (DeviceModel.modeLive.value == soundEffectSwitch.mode) return true
        val req = UpdatePickSoundSwitchReq()
        req.`switch` = soundEffectSwitch.mode
        val responseWrap = SendDataWholeHelper.sendData(req, false, PriorityEnum.Normal, false, null, true, null)
        val rsp = ProtoResponseParser.createFromResponseWrap(responseWrap, CommonProtoRsp::class)
        val isSuccess = rsp.isSuccess
        // On success, updating modeLive makes a repeat call with the same switch take the early
        // exit above.
        if (isSuccess) {
            ToastHelper.showShort("设置成功")
            DeviceModel.modeLive.postValue(soundEffectSwitch.mode)
        }
        return isSuccess
    }

    /**
     * The caller builds the full request; this method only sends it and decodes the body.
     */
    suspend fun updatePreSetConfigReq(req: UpdatePreSetConfigReq): UpdatePreSetConfigRsp? {
        val responseWrap = SendDataWholeHelper.sendData(req, timeoutMs = null)
        if (responseWrap?.body != null) {
            val rsp = UpdatePreSetConfigRsp()
            rsp.fromByteArray(responseWrap.body)
            return rsp
        }
        return null
    }

    suspend fun updateStrummingSoundSwitchReq(soundEffectSwitch: SoundEffectSwitch): Boolean {
        // Same short-circuit as the pick-sound setter, but checked against stateLive.
        if (DeviceModel.stateLive.value == soundEffectSwitch.mode) return true
        val req = UpdateStrummingSoundSwitchReq()
        req.`switch` = soundEffectSwitch.mode
        val responseWrap = SendDataWholeHelper.sendData(req, false, PriorityEnum.Normal, false, null, true, null)
        val rsp = ProtoResponseParser.createFromResponseWrap(responseWrap, CommonProtoRsp::class)
        val isSuccess = rsp.isSuccess
        // On success it shows the same toast and updates stateLive, so the cache matches the
        // device for the next comparison.
        if (isSuccess) {
            ToastHelper.showShort("设置成功")
            DeviceModel.stateLive.postValue(soundEffectSwitch.mode)
        }
        return isSuccess
    }

    suspend fun updateYiDiaoReq(position: Int): UpdateYiDiaoRsp? {
        val req = UpdateYiDiaoReq()
        // The position argument is written into the request's value field.
        req.value = position
        val responseWrap = SendDataWholeHelper.sendData(req, timeoutMs = null)
        if (responseWrap?.body != null) {
            val rsp = UpdateYiDiaoRsp()
            rsp.fromByteArray(responseWrap.body)
            return rsp
        }
        return null
    }

}
