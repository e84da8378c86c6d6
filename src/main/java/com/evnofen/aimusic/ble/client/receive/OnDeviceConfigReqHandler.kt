/*
 * Handles device-configuration commands arriving over BLE, turning each command's body into app
 * state updates and, for most commands, an acknowledgement sent back to the device. The header
 * command value is looked up in BLEServiceRequestHandler's map to get a DeviceConfigCmdEnum, and a
 * when block chooses the branch. Work runs on an IO coroutine from ScopeLauncher, while the caller
 * stays suspended until that coroutine resumes it with a Boolean. Setting commands go to
 * PeripheralSettingViewModel, battery and volume values go to DeviceModel's LiveData, touch chords
 * go to the Flutter channel, and turn-off requests go to BleController.
 */
package com.evnofen.aimusic.ble.client.receive

import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.features.peripheralSetting.CastTypePresetViewModel
import com.evnofen.aimusic.features.peripheralSetting.PeripheralSettingViewModel
import com.evnofen.aimusic.flutter.flutterChannel.FlutterChannelHolder
import com.evnofen.aimusic.flutter.flutterChannel.ReceiveBluetoothCommnad
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceTurnOffReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetDeviceInfoRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetDeviceInfoRspV2
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.OnTouchChangeReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.TouchNoteChordReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBassReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBassRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBpmReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBpmRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordConfigModelReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordConfigModelRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateDrumReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateDrumRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateElectricReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateElectricRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick1StyleReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick1StyleRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick2StyleReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick2StyleRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePreSetConfigReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePreSetConfigRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateSingleToneModelToneReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateSingleToneModelToneRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateVolumnReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateYiDiaoReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateYiDiaoRsp
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.runOnMain
import logging.Logger
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Stateless per call: all working values are locals of handleCommand, so one shared instance can
 * serve every incoming command.
 */
class OnDeviceConfigReqHandler: CommandHandler {
    /**
     * Used only as the logging tag when a branch throws.
     */
    val tag = "DeviceConfigHandler"

    companion object {
        /**
         * Kotlin's lazy uses synchronized mode by default, so the handler is created once, on the
         * first read of instance, even if several threads read it at the same time.
         */
        private val lazyInstance = lazy { OnDeviceConfigReqHandler() }
        /**
         * A getter rather than a stored val, so the lazy value is only touched when a caller first
         * asks for it.
         */
        val instance get() = lazyInstance.value
    }

    /**
     * Returns true when the command was recognised and handled, and false for an unknown command,
     * the else branch, the volume command or any exception. The suspension ends only when the IO
     * job below resumes the continuation.
     */
    override suspend fun handleCommand(
        headerCmd: ByteArray,
        body: ByteArray,
        data: ByteArray,
        headerCmdIntLittleEndian: Int,
        bigCmd: Byte,
        isReq: Boolean,
        mSeqId: Int?,
        characteristicType: CharacteristicType?
    )= suspendCancellableCoroutine { continuation ->
        var result = true
        // The result is written and read inside this one coroutine, so the resume at the end sees
        // whatever value the chosen branch left.
        ScopeLauncher.launchIo {
            try {
                // Keys are the little-endian header command value. A miss skips every branch
                // below and reports false.
                val cmd = BLEServiceRequestHandler.deviceConfigCmdMap[headerCmdIntLittleEndian]
                // An unmapped command sets false here, and the cmd?.also block below then does
                // nothing.
                if (cmd == null) result = false
                cmd?.also {
                    when(it) {
                        // The response object is filled directly from the incoming body and sent
                        // back through the chunked helper. This is the only branch that uses
                        // SendDataInChunksHelper; the others use SendDataWholeHelper.
                        DeviceConfigCmdEnum.GetDeviceInfoReqCMDV2 -> {
                            val rsp = GetDeviceInfoRspV2()
                            rsp.fromByteArray(body)
                            // withoutRsp = true is passed by name here, while the whole-packet
                            // sends below pass true by position.
                            SendDataInChunksHelper.sendRequest(
                                rsp, withoutRsp = true)
                        }
                        // Reply with fixed device info
                        DeviceConfigCmdEnum.GetDeviceInfoReqCMD -> {
                            // No part of the incoming body is read; every reply carries the same
                            // constant fields.
                            val rsp = GetDeviceInfoRsp()
                            rsp.version = 2
                            rsp.sn = "abc"
                            rsp.utdid = "123456789012345678901234"
                            rsp.type = 1
                            rsp.typeNum = 1
                            rsp.protoVersion = 1
                            // The returned errCode is read but not used, so a failed send does not
                            // change result.
                            SendDataWholeHelper.sendRequest(rsp, true)?.also {
                                it.errCode
                            }
                        }
                        DeviceConfigCmdEnum.UpdatePreSetConfigReqCMD -> {
                            // Each Update*Req branch follows the same order: decode the body,
                            // apply it to the view model, then send an empty matching Rsp. A
                            // decode exception skips both the update and the reply and makes the
                            // call return false.
                            val req = UpdatePreSetConfigReq().also { it.fromByteArray(body) }
                            PeripheralSettingViewModel.onUpdatePreSetConfig(req)
                            val rsp = UpdatePreSetConfigRsp()
                            SendDataWholeHelper.sendRequest(rsp, true)
                        }
                        DeviceConfigCmdEnum.UpdateBpmReqCMD -> {
                            val req = UpdateBpmReq().also { it.fromByteArray(body) }
                            PeripheralSettingViewModel.onUpdateBpm(req)
                            val rsp = UpdateBpmRsp()
                            SendDataWholeHelper.sendRequest(rsp, true)
                        }
                        DeviceConfigCmdEnum.UpdateChordConfigModelReqCMD -> {
                            val req = UpdateChordConfigModelReq().also { it.fromByteArray(body) }
                            PeripheralSettingViewModel.onUpdateChordConfigModel(req)
                            val rsp = UpdateChordConfigModelRsp()
                            SendDataWholeHelper.sendRequest(rsp, true)
                        }
                        DeviceConfigCmdEnum.UpdateYiDiaoReqCMD -> {
                            val req = UpdateYiDiaoReq().also { it.fromByteArray(body) }
                            PeripheralSettingViewModel.onUpdateYiDiao(req)
                            val rsp = UpdateYiDiaoRsp()
                            SendDataWholeHelper.sendRequest(rsp, true)
                        }
                        // No acknowledgement is sent for touch changes. The same decoded request
                        // goes first to PeripheralSettingViewModel and then to
                        // CastTypePresetViewModel.
                        DeviceConfigCmdEnum.OnTouchChangeReqCMD -> {
                            val req = OnTouchChangeReq().also { it.fromByteArray(body) }
                            PeripheralSettingViewModel.onTouchChange(req)
                            CastTypePresetViewModel.onTouchChange(req)
                        }
                        DeviceConfigCmdEnum.UpdateDrumReqCMD -> {
                            val req = UpdateDrumReq().also { it.fromByteArray(body) }
                            PeripheralSettingViewModel.onUpdateDrum(req)
                            val rsp = UpdateDrumRsp()
                            SendDataWholeHelper.sendRequest(rsp, true)
                        }
                        DeviceConfigCmdEnum.UpdateBassReqCMD -> {
                            val req = UpdateBassReq().also { it.fromByteArray(body) }
                            PeripheralSettingViewModel.onUpdateBass(req)
                            val rsp = UpdateBassRsp()
                            SendDataWholeHelper.sendRequest(rsp, true)
                        }
                        DeviceConfigCmdEnum.UpdateSingleToneModelToneReqCMD -> {
                            val req = UpdateSingleToneModelToneReq().also { it.fromByteArray(body) }
                            PeripheralSettingViewModel.onUpdateSingleToneModelTone(req)
                            val rsp = UpdateSingleToneModelToneRsp()
                            SendDataWholeHelper.sendRequest(rsp, true)
                        }
                        DeviceConfigCmdEnum.UpdatePick1StyleReqCMD -> {
                            val req = UpdatePick1StyleReq().also { it.fromByteArray(body) }
                            PeripheralSettingViewModel.onUpdatePick1Style(req)
                            val rsp = UpdatePick1StyleRsp()
                            SendDataWholeHelper.sendRequest(rsp, true)
                        }
                        DeviceConfigCmdEnum.UpdatePick2StyleReqCMD -> {
                            val req = UpdatePick2StyleReq().also { it.fromByteArray(body) }
                            PeripheralSettingViewModel.onUpdatePick2Style(req)
                            val rsp = UpdatePick2StyleRsp()
                            SendDataWholeHelper.sendRequest(rsp, true)
                        }
                        DeviceConfigCmdEnum.UpdateElectricReqCMD -> {
                            val req = UpdateElectricReq().also { it.fromByteArray(body) }
                            // LiveData.postValue hands the value to the main thread. If several
                            // values are posted before it runs, only the last one is delivered.
                            // isCharge is posted to countLive as it is.
                            DeviceModel.powerLive.postValue(req.power)
                            DeviceModel.countLive.postValue(req.isCharge)

                            val rsp = UpdateElectricRsp()
                            SendDataWholeHelper.sendRequest(rsp, true)
                        }
                        DeviceConfigCmdEnum.UpdateVolumnReqCMD -> {
                            val req = UpdateVolumnReq().also { it.fromByteArray(body) }
                            // The volume value is posted to presetIdLive. No reply is sent, and
                            // the command reports false even though it was consumed.
                            DeviceModel.presetIdLive.postValue(req.volumn)
                            result = false
                        }
                        DeviceConfigCmdEnum.TouchNoteChordReqCMD-> {
                            // req is decoded, which means a malformed body still throws into the
                            // catch block. However, the raw body bytes, not req, are what get
                            // forwarded to Flutter.
                            val req = TouchNoteChordReq().also { it.fromByteArray(body) }
                            runOnMain {
                                // The safe call skips forwarding when no channel is held. The
                                // completion lambda is empty.
                                FlutterChannelHolder.channel?.onReceiveBluetoothData(body, ReceiveBluetoothCommnad.TOUCHNOTECHORD) {
                                }
                            }
                            // Re-sets the initial true explicitly; no earlier step in this branch
                            // changes it.
                            result = true
                        }
                        DeviceConfigCmdEnum.DeviceTurnOffReqCMD->{
                            val req = DeviceTurnOffReq().also { it.fromByteArray(body) }
                            // Type 1 schedules the long-press task after 15 s
                            if (req.type == 1){
                                // 15 * 1000L is 15000 ms. The scheduled action is an empty lambda.
                                // Any other type value does nothing and leaves result true.
                                BleController.longPressTask.startDelayedRunnable(15 * 1000L) {}
                            }
                        }
                        else -> {
                            // DeviceConfigCmdEnum values that are mapped but not handled above end
                            // up here and report false without any reply.
                            result =  false
                        }
                    }
                }
            } catch (e: Exception) {
                // Catches failures from decoding, view-model calls and sends in every branch. The
                // exception is logged and the call reports false, so the caller is still resumed
                // instead of hanging.
                Logger.d(tag, e)
                result = false
            }
            try {
                // The isActive check skips the resume when the caller has already been cancelled.
                // Otherwise the continuation is resumed exactly once with the final result.
                if (continuation.isActive) { continuation.resume(result) }
            } catch (e: Exception) {
                e.message
            }
        }
    }
}
