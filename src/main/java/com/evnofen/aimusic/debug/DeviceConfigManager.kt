/*
 * Handles device-configuration commands that arrive over BLE. For each command it decodes the
 * request body, applies the change either to the shared PreinstallConfig state or to its own
 * fields, and answers with the matching response proto. Most replies go through
 * BLEPeripheral.sendProto. The V2 device-info reply goes through BleSendDataHelper.sendReqWithRsp
 * with the caller's seqId, and the reset and play-mode replies are queued with
 * BleSendDataHelper.enqueue. Brightness and the two sound switches live on the single instance, so
 * device-info replies echo values set by earlier update commands in the same process.
 */
package com.evnofen.aimusic.debug

import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.ble.service.BLEPeripheral
import com.evnofen.aimusic.ble.service.BLEServiceRequestHandler
import com.evnofen.aimusic.ble.service.BleSendDataHelper
import com.evnofen.aimusic.ble.service.CmdSender
import com.evnofen.aimusic.game.GameModelEnum
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.CheckPlayModeReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.CheckPlayModeRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceInfoBean
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetDeviceInfoReqV2
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetDeviceInfoRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetDeviceInfoRspV2
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.QueryElectricRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.ResetDeviceConfigReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.ResetDeviceConfigRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBassReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBassRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBpmReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateBpmRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordConfigModelReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordConfigModelRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordItemReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordItemRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordItemsReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateChordItemsRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateDrumReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateDrumRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick1StyleReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick1StyleRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick2StyleReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePick2StyleRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePickSoundSwitchReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePickSoundSwitchRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePreSetConfigReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdatePreSetConfigRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateScreenBrightLevelReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateScreenBrightLevelRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateSingleToneModelToneReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateSingleToneModelToneRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateStrummingSoundSwitchReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateStrummingSoundSwitchRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateYiDiaoReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateYiDiaoRsp
import com.evnofen.aimusic.setting.bean.PreinstallConfig
import com.evnofen.aimusic.utils.launchIo
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Only one instance exists: the constructor is private and the companion creates it lazily on the
 * first getInstance call, so every caller shares the same brightness and switch state.
 */
class DeviceConfigManager private constructor() : CmdSender {

    private val tag: String = "DeviceConfigManager"

    // Screen brightness last set by the app, reported back in the device-info reply.
    private var screenBrightLevel: Int = 0
    // The pick-playing and strumming-sound switches (1 on, 2 off), reported in the device info.
    private var pickSoundSwitch = 1
    private var strummingSoundSwitch = 1

    companion object {

        /**
         * On the JVM, the delegated property's getter would be named getInstance() and clash with
         * the explicit getInstance() below, so the getter is renamed.
         */
        @get:JvmName("instanceLazy")
        private val instance: DeviceConfigManager by lazy { DeviceConfigManager() }

        /**
         * lazy's default synchronized mode means concurrent first callers still receive the same
         * object.
         */
        fun getInstance(): DeviceConfigManager {
            return instance
        }
    }

    /**
     * The command is identified only by headerCmd, converted to an int key, and body carries the
     * encoded request when one is read. seqId is used only by the V2 device-info reply. The result
     * is true when the command matched a branch below and false when the header is unknown or the
     * command falls to the else branch.
     */
    override suspend fun send(
        headerCmd: ByteArray,
        body: ByteArray,
        characteristicType: CharacteristicType,
        seqId: Int?
    ): Boolean {
        // All decoding, state changes and direct sends run synchronously inside this block before
        // the continuation is resumed at its end, so the caller suspends only briefly. Only the V2
        // device-info reply is sent from a separately launched IO coroutine and may finish after
        // send returns.
        return suspendCancellableCoroutine { continuation ->
            var handled = true
            // deviceConfigCmdMap maps the integer form of the header bytes to a command enum; the
            // lookup yields null for any header value not in that map.
            val cmd = BLEServiceRequestHandler.deviceConfigCmdMap[ByteUtils.bytesToInt(headerCmd)]
            // A header without a known command is reported as not handled
            handled = cmd != null
            // When the lookup is null, no branch runs and control goes straight to the resume
            // below with handled already false.
            if (cmd != null) {
                // Every branch follows the same order: decode the body if needed, update state,
                // then reply. For example, UpdateBpmReqCMD with bpm 120 posts 120, stores it in
                // the config, then sends an empty UpdateBpmRsp.
                when (cmd) {
                    DeviceConfigCmdEnum.GetDeviceInfoReqCMDV2 -> {
                        // Fixed device info used for debugging
                        val deviceInfoBean = DeviceInfoBean()
                        deviceInfoBean.sn = "abc"
                        deviceInfoBean.type = 1
                        deviceInfoBean.typeName = "Melo-D"
                        deviceInfoBean.utdid = "123456789012345678901234"
                        deviceInfoBean.buildType = 1
                        deviceInfoBean.versionName = "0.6.0.156"
                        // These two values are the ones last written by the
                        // UpdatePickSoundSwitchReqCMD and UpdateStrummingSoundSwitchReqCMD
                        // branches below, or 1 if neither has run yet.
                        deviceInfoBean.pickSoundSwitch = pickSoundSwitch
                        deviceInfoBean.strummingSoundSwitch = strummingSoundSwitch
                        val rsp = GetDeviceInfoRspV2()
                        rsp.deviceInfo = deviceInfoBean
                        // The reply is sent from an IO coroutine, so this branch returns without
                        // waiting for it. Passing seqId lets the response carry the same sequence
                        // id as the request it answers.
                        launchIo {
                            launchIo {
                                BleSendDataHelper.instance
                                    .sendReqWithRsp(
                                        rsp,
                                        DeviceConfigCmdEnum.GetDeviceInfoRspCMDV2.cmd,
                                        CheckTypeEnum.CRC_16,
                                        EncryptTypeEnum.ENCRYPT_NO_GZIP,
                                        seqId = seqId,
                                    )
                            }
                        }
                        val request = GetDeviceInfoReqV2()
                        request.fromByteArray(body)
                    }

                    DeviceConfigCmdEnum.GetDeviceInfoReqCMD -> {
                        val rsp = GetDeviceInfoRsp()
                        // The reported version is whatever FirmwareUpgradeManager currently holds
                        // as its saved version, so it follows that manager's state.
                        rsp.version = FirmwareUpgradeManager.getInstance().savedVersion
                        rsp.type = 10
                        rsp.typeNum = 11
                        rsp.sn = "abc"
                        rsp.protoVersion = FirmwareUpgradeManager.getInstance().retryLimit
                        rsp.utdid = "123456789012345678901234"
                        // A brightness change is visible in the next device-info reply.
                        rsp.screenBrightLevel = screenBrightLevel
                        rsp.volumn = 50
                        // castType depends on AiCreationManager at the moment of the request: the
                        // AI-creation game model's cast type when enabled, otherwise 0.
                        if (AiCreationManager.isEnabled()) {
                            rsp.castType = GameModelEnum.GAME_AI_CREATION.castType
                        } else {
                            rsp.castType = 0
                        }
                        BLEPeripheral.instance.sendProto(rsp)
                    }

                    // postValue hands the new BPM to bpmLiveData observers asynchronously, while
                    // config.bpm is written at once. Unlike the full preset update below, save()
                    // is not called here.
                    DeviceConfigCmdEnum.UpdateBpmReqCMD -> {
                        val req = UpdateBpmReq()
                        req.fromByteArray(body)
                        PreinstallConfig.getInstance().bpmLiveData.postValue(req.bpm)
                        PreinstallConfig.getInstance().config.bpm = req.bpm
                        BLEPeripheral.instance.sendProto(UpdateBpmRsp())
                    }

                    // The two LiveData values are posted before the config object is swapped, and
                    // save() runs only after the swap, so what gets saved is the newly decoded
                    // request.
                    DeviceConfigCmdEnum.UpdatePreSetConfigReqCMD -> {
                        val req = UpdatePreSetConfigReq()
                        req.fromByteArray(body)
                        PreinstallConfig.getInstance().bpmLiveData.postValue(req.bpm)
                        PreinstallConfig.getInstance().tonalityLiveData.postValue(req.tonality)
                        // The config is replaced by this request object itself, so later
                        // single-field updates such as chordMode, bpm or tonality modify this same
                        // object.
                        PreinstallConfig.getInstance().config = req
                        PreinstallConfig.getInstance().save()
                        BLEPeripheral.instance.sendProto(UpdatePreSetConfigRsp())
                    }

                    DeviceConfigCmdEnum.UpdateChordConfigModelReqCMD -> {
                        val req = UpdateChordConfigModelReq()
                        req.fromByteArray(body)
                        // The chord mode is written only into the config; no LiveData is posted,
                        // so observers are not notified of this change.
                        PreinstallConfig.getInstance().config.chordMode = req.model
                        BLEPeripheral.instance.sendProto(UpdateChordConfigModelRsp())
                    }

                    DeviceConfigCmdEnum.UpdateYiDiaoReqCMD -> {
                        val req = UpdateYiDiaoReq()
                        req.fromByteArray(body)
                        // The same req.value goes both to tonalityLiveData observers and into
                        // config.tonality, mirroring the BPM branch.
                        PreinstallConfig.getInstance().tonalityLiveData.postValue(req.value)
                        PreinstallConfig.getInstance().config.tonality = req.value
                        BLEPeripheral.instance.sendProto(UpdateYiDiaoRsp())
                    }

                    DeviceConfigCmdEnum.GetPreSetConfigReqCMD -> {
                        // The reply is built from PreinstallConfig's current state, so it reflects
                        // every preset, chord, drum, bass and pick update applied before this
                        // request.
                        BLEPeripheral.instance.sendProto(PreinstallConfig.getInstance().copyPreSetConfigRsp())
                    }

                    // A single chord item is merged through PreinstallConfig.updateChordItem,
                    // whereas the next branch passes a whole set of items to updateChordItems.
                    DeviceConfigCmdEnum.UpdateChordItemReqCMD -> {
                        val req = UpdateChordItemReq()
                        req.fromByteArray(body)
                        PreinstallConfig.getInstance().updateChordItem(req)
                        BLEPeripheral.instance.sendProto(UpdateChordItemRsp())
                    }

                    DeviceConfigCmdEnum.UpdateChordCompleteConfigModelReqCMD -> {
                        val req = UpdateChordItemsReq()
                        req.fromByteArray(body)
                        PreinstallConfig.getInstance().updateChordItems(req)
                        BLEPeripheral.instance.sendProto(UpdateChordItemsRsp())
                    }

                    DeviceConfigCmdEnum.UpdateDrumRspCMD -> {
                        val req = UpdateDrumReq()
                        req.fromByteArray(body)
                        PreinstallConfig.getInstance().updateDrum(req)
                        BLEPeripheral.instance.sendProto(UpdateDrumRsp())
                    }

                    DeviceConfigCmdEnum.UpdateBassReqCMD -> {
                        val req = UpdateBassReq()
                        req.fromByteArray(body)
                        PreinstallConfig.getInstance().updateBass(req)
                        BLEPeripheral.instance.sendProto(UpdateBassRsp())
                    }

                    // Each of these update branches hands the decoded request to its matching
                    // PreinstallConfig method and then sends an empty response of the paired type.
                    DeviceConfigCmdEnum.UpdateSingleToneModelToneReqCMD -> {
                        val req = UpdateSingleToneModelToneReq()
                        req.fromByteArray(body)
                        PreinstallConfig.getInstance().updateSingleToneModelTone(req)
                        BLEPeripheral.instance.sendProto(UpdateSingleToneModelToneRsp())
                    }

                    DeviceConfigCmdEnum.UpdatePick1StyleReqCMD -> {
                        val req = UpdatePick1StyleReq()
                        req.fromByteArray(body)
                        PreinstallConfig.getInstance().updatePick1Style(req)
                        BLEPeripheral.instance.sendProto(UpdatePick1StyleRsp())
                    }

                    DeviceConfigCmdEnum.UpdatePick2StyleReqCMD -> {
                        val req = UpdatePick2StyleReq()
                        req.fromByteArray(body)
                        PreinstallConfig.getInstance().updatePick2Style(req)
                        BLEPeripheral.instance.sendProto(UpdatePick2StyleRsp())
                    }

                    // This branch is handled exactly like the UpdateDrumRspCMD branch above: the
                    // body is decoded as UpdateDrumReq and applied through updateDrum.
                    DeviceConfigCmdEnum.UpdateDrumReqCMD -> {
                        val req = UpdateDrumReq()
                        req.fromByteArray(body)
                        PreinstallConfig.getInstance().updateDrum(req)
                        BLEPeripheral.instance.sendProto(UpdateDrumRsp())
                    }

                    // Power and charging state are read from PreinstallConfig's level and index as
                    // they stand; no command handled in this method changes them.
                    DeviceConfigCmdEnum.QueryElectricReqCMD -> {
                        val rsp = QueryElectricRsp()
                        rsp.power = PreinstallConfig.getInstance().level
                        rsp.isCharge = PreinstallConfig.getInstance().index
                        BLEPeripheral.instance.sendProto(rsp)
                    }

                    DeviceConfigCmdEnum.UpdateScreenBrightLevelReqCMD -> {
                        val req = UpdateScreenBrightLevelReq()
                        req.fromByteArray(body)
                        // The new level is kept only in memory and is returned by the
                        // GetDeviceInfoReqCMD reply. The V2 reply does not carry brightness.
                        screenBrightLevel = req.screenBrightLevel
                        BLEPeripheral.instance.sendProto(UpdateScreenBrightLevelRsp())
                    }

                    DeviceConfigCmdEnum.UpdatePickSoundSwitchReqCMD -> {
                        // The decoded switch value is stored exactly as received, with no range
                        // check, and the next V2 device-info reply reports it unchanged.
                        pickSoundSwitch = UpdatePickSoundSwitchReq().also { it.fromByteArray(body) }.switch
                        BLEPeripheral.instance.sendProto(UpdatePickSoundSwitchRsp())
                    }

                    DeviceConfigCmdEnum.UpdateStrummingSoundSwitchReqCMD -> {
                        strummingSoundSwitch = UpdateStrummingSoundSwitchReq().also { it.fromByteArray(body) }.switch
                        BLEPeripheral.instance.sendProto(UpdateStrummingSoundSwitchRsp())
                    }

                    DeviceConfigCmdEnum.ResetDeviceConfigReqCMD -> {
                        val req = ResetDeviceConfigReq()
                        req.fromByteArray(body)
                        // The reply goes through BleSendDataHelper's queue instead of
                        // BLEPeripheral.sendProto. Stored settings and the in-memory fields are
                        // left as they are.
                        BleSendDataHelper.instance.enqueue(ResetDeviceConfigRsp())
                    }

                    DeviceConfigCmdEnum.CheckPlayModeReqCmd -> {
                        val req = CheckPlayModeReq()
                        req.fromByteArray(body)
                        // An empty CheckPlayModeRsp is queued whatever the decoded request
                        // contains.
                        BleSendDataHelper.instance.enqueue(CheckPlayModeRsp())
                    }

                    else -> handled = false
                }
            }
            // If the caller was cancelled, the continuation is no longer active and the result is
            // dropped. Any exception thrown by resume is caught here, so send itself does not
            // throw from this step.
            try {
                if (continuation.isActive) {
                    continuation.resume(handled)
                }
            } catch (e: Exception) {
                e.message
            }
        }
    }
}
