/*
 * Routes incoming BLE requests by the first byte of their command header. initCmdMaps indexes the
 * command enums by the integer value of their command bytes. findCmd turns a header into a CmdInfo
 * description, and handlerRequest passes the header and body to the CmdSender chosen by that first
 * byte. The maps and cmdList are shared object state that only initCmdMaps fills, so it must run
 * before any findCmd lookup that reads a map, and before handlerRequest's fallback reply can tell
 * listed commands from unlisted ones. When no sender reports a request as handled and its fourth
 * header byte is 0, handlerRequest answers with a CommonProtoErrorRsp carrying Success or
 * CMDError.
 */
package com.evnofen.aimusic.ble.service

import com.evnofen.aimusic.ble.client.receive.CharacteristicType
import com.evnofen.aimusic.debug.AiCreationManager
import com.evnofen.aimusic.debug.AuthenticationManager
import com.evnofen.aimusic.debug.CastModelPresetManager
import com.evnofen.aimusic.debug.DeviceConfigManager
import com.evnofen.aimusic.debug.FirmwareUpgradeManager
import com.evnofen.aimusic.debug.PresetEditManager
import com.evnofen.aimusic.debug.PresetManager
import com.evnofen.aimusic.debug.PressureConfigHandler
import com.evnofen.aimusic.debug.TestManager
import com.evnofen.aimusic.debug.WifiConfigManager
import com.evnofen.aimusic.debug.aiplay.AiPlayServerReqHander
import com.evnofen.aimusic.debug.aires.AiResServerReqHander
import com.evnofen.aimusic.debug.chord.ChordInstrumentManager
import com.evnofen.aimusic.debug.musicScore.MusicInstrumentManager
import com.evnofen.aimusic.proto.base.CommonProtoErrorRsp
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import com.evnofen.aimusic.proto.base.utils.toCmdString
import com.evnofen.aimusic.proto.base.utils.toHexString
import com.evnofen.aimusic.proto.cmd.AiCreationEnum
import com.evnofen.aimusic.proto.cmd.AiPlayEnum
import com.evnofen.aimusic.proto.cmd.AiResEnum
import com.evnofen.aimusic.proto.cmd.AppInfoManagerEnum
import com.evnofen.aimusic.proto.cmd.CastModelPresetManagerEnum
import com.evnofen.aimusic.proto.cmd.ChordCmdEnum
import com.evnofen.aimusic.proto.cmd.DeviceConfigCmdEnum
import com.evnofen.aimusic.proto.cmd.ExceptionReportEnum
import com.evnofen.aimusic.proto.cmd.FavoriteCmdEnum
import com.evnofen.aimusic.proto.cmd.FirmwareUpgradeEnum
import com.evnofen.aimusic.proto.cmd.MainCmd
import com.evnofen.aimusic.proto.cmd.MusicScoreCmdEnum
import com.evnofen.aimusic.proto.cmd.PresetEditEnum
import com.evnofen.aimusic.proto.cmd.PresetManagerEnum
import com.evnofen.aimusic.proto.cmd.PressureConfigEnum
import com.evnofen.aimusic.proto.cmd.TestCmdEnum
import com.evnofen.aimusic.proto.cmd.WifiSettingCmdEnum
import com.evnofen.aimusic.utils.ScopeLauncher
import logging.Logger

/**
 * A single process-wide instance whose mutable maps and list are plain collections: initCmdMaps
 * writes them, and the block launched by handlerRequest reads them.
 */
object BLEServiceRequestHandler {
    /**
     * Each category map is keyed by ByteUtils.bytesToInt of a constant's cmd bytes, with that
     * constant as the value; if two constants converted to the same integer, the later one in
     * values() order would replace the earlier.
     */
    val deviceConfigCmdMap: MutableMap<Int, DeviceConfigCmdEnum> = mutableMapOf()
    val favoriteCmdMap: MutableMap<Int, FavoriteCmdEnum> = mutableMapOf()
    val wifiSettingCmdMap: MutableMap<Int, WifiSettingCmdEnum> = mutableMapOf()
    val musicScoreCmdMap: MutableMap<Int, MusicScoreCmdEnum> = mutableMapOf()
    val chordCmdMap: MutableMap<Int, ChordCmdEnum> = mutableMapOf()
    val testCmdMap: MutableMap<Int, TestCmdEnum> = mutableMapOf()
    val appInfoManagerMap: MutableMap<Int, AppInfoManagerEnum> = mutableMapOf()
    val firmwareUpgradeMap: MutableMap<Int, FirmwareUpgradeEnum> = mutableMapOf()
    val aiCreationMap: MutableMap<Int, AiCreationEnum> = mutableMapOf()
    val aiResMap: MutableMap<Int, AiResEnum> = mutableMapOf()
    val aiPlayMap: MutableMap<Int, AiPlayEnum> = mutableMapOf()
    val presetManagerMap: MutableMap<Int, PresetManagerEnum> = mutableMapOf()
    val pressureConfigMap: MutableMap<Int, PressureConfigEnum> = mutableMapOf()
    val exceptionReportMap: MutableMap<Int, ExceptionReportEnum> = mutableMapOf()
    val presetEditMap: MutableMap<Int, PresetEditEnum> = mutableMapOf()
    val castModelPresetManagerMap: MutableMap<Int, CastModelPresetManagerEnum> = mutableMapOf()

    /**
     * Integer keys that handlerRequest's fallback reports as Success. It is a list rather than a
     * set, so contains scans it, and a repeated initCmdMaps call appends every key again without
     * changing what contains returns.
     */
    val cmdList = mutableListOf<Int>()

    /**
     * Walks each enum's values() in declaration order. This must run before findCmd reaches a
     * branch that loops over a map, and before handlerRequest's fallback; otherwise those maps and
     * cmdList are still empty.
     */
    fun initCmdMaps() {
        for (enum in DeviceConfigCmdEnum.values()) {
            val cmdInfo = enum.cmd
            // The same integer serves as the map key and the cmdList entry, which is what lets
            // handlerRequest compare ByteUtils.bytesToInt(headerCmd) against cmdList.
            val cmdInfoShort = ByteUtils.bytesToInt(cmdInfo)
            deviceConfigCmdMap[cmdInfoShort] = enum
            cmdList.add(cmdInfoShort)
        }
        for (enum in WifiSettingCmdEnum.values()) {
            wifiSettingCmdMap[ByteUtils.bytesToInt(enum.cmd)] = enum
            cmdList.add(ByteUtils.bytesToInt(enum.cmd))
        }

        for (enum in MusicScoreCmdEnum.values()) {
            musicScoreCmdMap[ByteUtils.bytesToInt(enum.cmd)] = enum
            cmdList.add(ByteUtils.bytesToInt(enum.cmd))
        }
        for (enum in ChordCmdEnum.values()) {
            chordCmdMap[ByteUtils.bytesToInt(enum.cmd)] = enum
            cmdList.add(ByteUtils.bytesToInt(enum.cmd))
        }
        // test commands are mapped but not listed as supported
        for (enum in TestCmdEnum.values()) {
            testCmdMap[ByteUtils.bytesToInt(enum.cmd)] = enum
        }
        for (enum in AppInfoManagerEnum.values()) {
            appInfoManagerMap[ByteUtils.bytesToInt(enum.cmd)] = enum
            cmdList.add(ByteUtils.bytesToInt(enum.cmd))
        }
        for (enum in FirmwareUpgradeEnum.values()) {
            firmwareUpgradeMap[ByteUtils.bytesToInt(enum.cmd)] = enum
            cmdList.add(ByteUtils.bytesToInt(enum.cmd))
        }
        for (enum in AiCreationEnum.values()) {
            aiCreationMap[ByteUtils.bytesToInt(enum.cmd)] = enum
            cmdList.add(ByteUtils.bytesToInt(enum.cmd))
        }
        for (enum in AiResEnum.values()) {
            // The key is converted once and reused for the log, the map and the list, while the
            // other loops convert twice per constant; the resulting integer is the same either
            // way.
            val k = ByteUtils.bytesToInt(enum.cmd)
            val desc = enum.desc
            val clazz = enum.clazz
            // Writes one line per constant with desc, the simple name of clazz (null when the
            // constant has no class) and the integer key.
            Logger.log("BLEServiceRequestHandle", "$desc-${clazz?.simpleName}:${k}")
            aiResMap[k] = enum
            cmdList.add(k)
        }
        for (enum in AiPlayEnum.values()) {
            aiPlayMap[ByteUtils.bytesToInt(enum.cmd)] = enum
                cmdList.add(ByteUtils.bytesToInt(enum.cmd))
        }
        for (enum in PresetManagerEnum.values()) {
            presetManagerMap[ByteUtils.bytesToInt(enum.cmd)] = enum
                cmdList.add(ByteUtils.bytesToInt(enum.cmd))
        }
        for (enum in PressureConfigEnum.values()) {
            pressureConfigMap[ByteUtils.bytesToInt(enum.cmd)] = enum
                cmdList.add(ByteUtils.bytesToInt(enum.cmd))
        }
        for (enum in ExceptionReportEnum.values()) {
            exceptionReportMap[ByteUtils.bytesToInt(enum.cmd)] = enum
                cmdList.add(ByteUtils.bytesToInt(enum.cmd))
        }
        for (enum in PresetEditEnum.values()) {
            presetEditMap[ByteUtils.bytesToInt(enum.cmd)] = enum
                cmdList.add(ByteUtils.bytesToInt(enum.cmd))
        }
        for (enum in CastModelPresetManagerEnum.values()) {
            castModelPresetManagerMap[ByteUtils.bytesToInt(enum.cmd)] = enum
            cmdList.add(ByteUtils.bytesToInt(enum.cmd))
        }
        // Runs after every loop, so the line shows the keys collected in cmdList, joined with
        // commas.
        Logger.log("BLEServiceRequestHandle", "cmdList:${cmdList.joinToString(",")}")

    }

    /**
     * Returns the CmdInfo of the constant whose integer cmd equals the integer of the whole
     * header, searching only the category picked by the first byte. The else-if chain tests
     * branches top to bottom, and only the first branch whose byte matches is searched. Some
     * branches scan a map filled by initCmdMaps; others scan values() directly and work without
     * it.
     */
    fun findCmd(headerCmd: ByteArray): CmdInfo {
        // Every branch checks isNotEmpty first, so an empty header skips them all and reaches the
        // fallback below.
        if (headerCmd.isNotEmpty() && headerCmd[0] == MainCmd.deviceManager_0x00.byte) {
            for (cmd in deviceConfigCmdMap.values) {
                // The comparison uses the integer form of the full header, so the first byte only
                // narrows the search. A header whose category matches but whose other bytes match
                // no constant in it drops out of the chain to the fallback.
                if (ByteUtils.bytesToInt(cmd.cmd) == ByteUtils.bytesToInt(headerCmd)) {
                    return CmdInfo(
                        cmd.desc,
                        cmd.clazz,
                        cmd.minVersionSupport,
                        cmd.cmd
                    )
                }
            }
        } else if (headerCmd.isNotEmpty() && headerCmd[0] == MainCmd.wifisetting_0x01.byte) {
            for (cmd in wifiSettingCmdMap.values) {
                if (ByteUtils.bytesToInt(cmd.cmd) == ByteUtils.bytesToInt(headerCmd)) {
                    return CmdInfo(
                        cmd.desc,
                        cmd.clazz,
                        cmd.minVersionSupport,
                        cmd.cmd
                    )
                }
            }
        } else if (headerCmd.isNotEmpty() && headerCmd[0] == 3.toByte()) {
            for (cmd in musicScoreCmdMap.values) {
                if (ByteUtils.bytesToInt(cmd.cmd) == ByteUtils.bytesToInt(headerCmd)) {
                    return CmdInfo(
                        cmd.desc,
                        cmd.clazz,
                        cmd.minVersionSupport,
                        cmd.cmd
                    )
                }
            }
        } else if (headerCmd.isNotEmpty() && headerCmd[0] == 4.toByte()) {
            for (cmd in chordCmdMap.values) {
                if (ByteUtils.bytesToInt(cmd.cmd) == ByteUtils.bytesToInt(headerCmd)) {
                    return CmdInfo(
                        cmd.desc,
                        cmd.clazz,
                        cmd.minVersionSupport,
                        cmd.cmd
                    )
                }
            }
        } else if (headerCmd.isNotEmpty() && headerCmd[0] == MainCmd.test_0xff.byte) {
            for (cmd in testCmdMap.values) {
                if (ByteUtils.bytesToInt(cmd.cmd) == ByteUtils.bytesToInt(headerCmd)) {
                    return CmdInfo(
                        cmd.desc,
                        cmd.clazz,
                        cmd.minVersionSupport,
                        cmd.cmd
                    )
                }
            }
        } else if (headerCmd.isNotEmpty() && headerCmd[0] == 5.toByte()) {
            for (cmd in appInfoManagerMap.values) {
                if (ByteUtils.bytesToInt(cmd.cmd) == ByteUtils.bytesToInt(headerCmd)) {
                    return CmdInfo(
                        cmd.desc,
                        cmd.clazz,
                        cmd.minVersionSupport,
                        cmd.cmd
                    )
                }
            }
        } else if (headerCmd.isNotEmpty() && headerCmd[0] == 6.toByte()) {
            for (cmd in presetManagerMap.values) {
                if (ByteUtils.bytesToInt(cmd.cmd) == ByteUtils.bytesToInt(headerCmd)) {
                    return CmdInfo(
                        cmd.desc,
                        cmd.clazz,
                        cmd.minVersionSupport,
                        cmd.cmd
                    )
                }
            }
        } else if (headerCmd.isNotEmpty() && headerCmd[0] == 7.toByte()) {
            for (cmd in firmwareUpgradeMap.values) {
                if (ByteUtils.bytesToInt(cmd.cmd) == ByteUtils.bytesToInt(headerCmd)) {
                    return CmdInfo(
                        cmd.desc,
                        cmd.clazz,
                        cmd.minVersionSupport,
                        cmd.cmd
                    )
                }
            }
        } else if (headerCmd.isNotEmpty() && headerCmd[0] == 8.toByte()) {
            for (cmd in aiCreationMap.values) {
                if (ByteUtils.bytesToInt(cmd.cmd) == ByteUtils.bytesToInt(headerCmd)) {
                    return CmdInfo(
                        cmd.desc,
                        cmd.clazz,
                        cmd.minVersionSupport,
                        cmd.cmd
                    )
                }
            }
        } else if (headerCmd.isNotEmpty() && headerCmd[0] == MainCmd.aiRes_0x0A.byte) {
            // Scans AiResEnum.values() rather than aiResMap, so this lookup does not depend on
            // initCmdMaps; the same holds for every branch after this one.
            for (cmd in AiResEnum.values()) {
                if (ByteUtils.bytesToInt(cmd.cmd) == ByteUtils.bytesToInt(headerCmd)) {
                    return CmdInfo(
                        cmd.desc,
                        cmd.clazz,
                        cmd.minVersionSupport,
                        cmd.cmd
                    )
                }
            }
        } else if (headerCmd.isNotEmpty() && headerCmd[0] == MainCmd.aiPlay_0x0B.byte) {
            for (cmd in AiPlayEnum.values()) {
                if (ByteUtils.bytesToInt(cmd.cmd) == ByteUtils.bytesToInt(headerCmd)) {
                    return CmdInfo(
                        cmd.desc,
                        cmd.clazz,
                        cmd.minVersionSupport,
                        cmd.cmd
                    )
                }
            }
        } else if (headerCmd.isNotEmpty() && headerCmd[0] == MainCmd.pressureConfig_0x0D.byte) {
            for (cmd in PressureConfigEnum.values()) {
                if (ByteUtils.bytesToInt(cmd.cmd) == ByteUtils.bytesToInt(headerCmd)) {
                    return CmdInfo(
                        cmd.desc,
                        cmd.clazz,
                        cmd.minVersionSupport,
                        cmd.cmd
                    )
                }
            }
        } else if (headerCmd.isNotEmpty() && headerCmd[0] == MainCmd.deviceManager_0x00.byte) {
            for (cmd in DeviceConfigCmdEnum.values()) {
                if (ByteUtils.bytesToInt(cmd.cmd) == ByteUtils.bytesToInt(headerCmd)) {
                    return CmdInfo(
                        cmd.desc,
                        cmd.clazz,
                        cmd.minVersionSupport,
                        cmd.cmd
                    )
                }
            }
        } else if (headerCmd.isNotEmpty() && headerCmd[0] == MainCmd.exceptionReport_0x09.byte) {
            for (cmd in ExceptionReportEnum.values()) {
                if (ByteUtils.bytesToInt(cmd.cmd) == ByteUtils.bytesToInt(headerCmd)) {
                    return CmdInfo(
                        cmd.desc,
                        cmd.clazz,
                        cmd.minVersionSupport,
                        cmd.cmd
                    )
                }
            }
        } else if (headerCmd.isNotEmpty() && headerCmd[0] == MainCmd.castModelPresetManager_0X0F.byte) {
            for (cmd in CastModelPresetManagerEnum.values()) {
                if (ByteUtils.bytesToInt(cmd.cmd) == ByteUtils.bytesToInt(headerCmd)) {
                    return CmdInfo(
                        cmd.desc,
                        cmd.clazz,
                        cmd.minVersionSupport,
                        cmd.cmd
                    )
                }
            }
        } else if (headerCmd.isNotEmpty() && headerCmd[0] == MainCmd.presetEdit_0x0E.byte) {
            for (cmd in PresetEditEnum.values()) {
                if (ByteUtils.bytesToInt(cmd.cmd) == ByteUtils.bytesToInt(headerCmd)) {
                    return CmdInfo(
                        cmd.desc,
                        cmd.clazz,
                        cmd.minVersionSupport,
                        cmd.cmd
                    )
                }
            }
        }

        // Fallback when nothing matched: the description is the header in hex, with no class,
        // minimum version 0 and an empty cmd. Callers can recognise it by the null clazz or the
        // empty cmd.
        return CmdInfo(headerCmd.toHexString(), null, 0, byteArrayOf())
    }

    /**
     * Handles one received request. It picks a CmdSender from the first header byte and gives it
     * the header, body, characteristic type and sequence id, then sends a generic reply only if
     * the sender did not report the request as handled. It reads headerCmd[0] and headerCmd[3]
     * without a length check, so callers must pass at least four bytes or the launched block
     * throws.
     */
    fun handlerRequest(
        headerCmd: ByteArray,
        body: ByteArray,
        characteristicType: CharacteristicType,
        seqId: Int?
    ) {
        val cmd = headerCmd.toCmdString()
        "处理收到数据cmd：$cmd"
        // All routing and any reply happen inside the block handed to ScopeLauncher.launchIo, so
        // headerCmd and body are read when that block runs, not when handlerRequest is called.
        ScopeLauncher.launchIo {
            var isHandled: Boolean? = null
            // Uses the same first-byte routing as findCmd, written as a when; a first byte with no
            // branch gives a null sender.
            val cmdSender: CmdSender? = when {
                headerCmd[0] == MainCmd.deviceManager_0x00.byte -> DeviceConfigManager.getInstance()
                headerCmd[0] == MainCmd.wifisetting_0x01.byte -> {
                    WifiConfigManager.instance
                }

                headerCmd[0] == 3.toByte() -> {
                    MusicInstrumentManager
                }

                headerCmd[0] == 4.toByte() -> {
                    ChordInstrumentManager
                }

                headerCmd[0] == 5.toByte() -> {
                    AuthenticationManager.getInstance()
                }

                headerCmd[0] == 6.toByte() -> {
                    PresetManager.instance
                }

                headerCmd[0] == 7.toByte() -> {
                    FirmwareUpgradeManager.getInstance()
                }

                headerCmd[0] == 8.toByte() -> {
                    AiCreationManager.getInstance()
                }

                headerCmd[0] == MainCmd.test_0xff.byte -> {
                    TestManager.instance
                }

                headerCmd[0] == MainCmd.aiRes_0x0A.byte -> {
                    AiResServerReqHander
                }

                headerCmd[0] == MainCmd.aiPlay_0x0B.byte -> {
                    AiPlayServerReqHander
                }

                headerCmd[0] == MainCmd.pressureConfig_0x0D.byte -> {
                    PressureConfigHandler
                }

                headerCmd[0] == MainCmd.presetEdit_0x0E.byte -> {
                    PresetEditManager
                }
                headerCmd[0] == MainCmd.castModelPresetManager_0X0F.byte -> {
                    CastModelPresetManager.getInstance()
                }

                else -> null
            }
            // send returns Boolean?, and with a null sender the ?. call yields null, so isHandled
            // is true only when a sender exists and returns true.
            isHandled = cmdSender?.send(
                headerCmd,
                body,
                characteristicType,
                seqId
            )
            // Both false and null lead to the generic reply path.
            if (isHandled != true) {
                // The generic reply goes out only when the fourth header byte is 0; a request with
                // any other value there gets no reply from this method.
                if (headerCmd[3] == 0.toByte()) {
                    // Copies bytes 0 to 2 and appends 1 as the fourth byte. For example, header
                    // {0x05, 0x01, 0x02, 0x00} gives responseCmd {0x05, 0x01, 0x02, 0x01}, and any
                    // header bytes after index 3 are not copied.
                    val responseCmd = headerCmd.sliceArray(0..2).plus(1)
                    val code = ErrorCodeEnum.Success
                    // Success when the integer of the full header is in cmdList, CMDError
                    // otherwise. Test commands never enter cmdList, so an unhandled test request
                    // gets CMDError, and so does every request before initCmdMaps has run.
                    val errorCode =
                        if (cmdList.contains(ByteUtils.bytesToInt(headerCmd))) ErrorCodeEnum.Success else ErrorCodeEnum.CMDError
                    // seqId is copied only when it is non-null; otherwise CommonProtoErrorRsp
                    // keeps its own default.
                    val resultError = CommonProtoErrorRsp().apply {
                        rspCmde = responseCmd
                        this.code = errorCode
                        seqId?.let { this.seqId = it }
                    }
                    //正常只发一个
                    if (characteristicType == CharacteristicType.WriteWithRsp) {
                        // A request that arrived on WriteWithRsp gets its reply queued through
                        // enqueue.
                        BleSendDataHelper.instance.enqueue(resultError)
                    } else {
                        // Any other characteristic type sends through sendReqWithRsp with
                        // withoutRsp = true, passing responseCmd and the request's seqId along
                        // with the response object.
                        BleSendDataHelper.instance.sendReqWithRsp(
                            resultError,
                            responseCmd,
                            withoutRsp = true,
                            seqId = seqId
                        )
                    }


                }
            }
        }

    }
}
