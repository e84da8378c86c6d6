/*
 * Maps each device command to a fixed four-byte code and, for most codes, to the message class
 * that carries its payload. Commands come in request and response pairs: both share the first two
 * bytes, and the last two bytes are 0x00, 0x00 for the request and 0x00, 0x01 for the response.
 * The pairs use second bytes 0x00 through 0x24, each value exactly once, so 0x25 is the next free
 * group, although the entries are not declared in numeric order. Entries declared without a class
 * leave clazz null, so any code that reads clazz has to handle null.
 */
package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.CheckPlayModeReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.CheckPlayModeRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceTurnOffReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceTurnOffRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetDeviceCompleteInfoReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetDeviceCompleteInfoRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetDeviceInfoReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetDeviceInfoReqV2
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetDeviceInfoRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetDeviceInfoRspV2
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetPreSetConfigReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.GetPreSetConfigRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.OnTouchChangeReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.OnTouchChangeRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.QueryElectricReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.QueryElectricRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.ResetDeviceConfigReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.ResetDeviceConfigRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.TouchNoteChordReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.TouchNoteChordRsp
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
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateElectricReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateElectricRsp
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
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateVolumnReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateVolumnRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateYiDiaoReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.UpdateYiDiaoRsp

/**
 * Every entry leaves desc and minVersionSupport at their defaults, an empty string and 0. Because
 * cmd is a ByteArray, == and equals between two codes compare array references, not bytes, so
 * matching a received code against cmd needs contentEquals. Each array is also mutable and shared
 * by every user of its constant, so writing into it changes the code for the whole program.
 */
enum class DeviceConfigCmdEnum(
    val cmd: ByteArray, // 指令
    val desc: String = "", // 简述
    val clazz: Class<*>? = null, // 对应的消息实体
    val minVersionSupport: Int = 0
) {

    /**
     * This pair uses group 0x00, 0x00; the V2 device info pair further down uses group 0x00, 0x18
     * with its own request and response classes.
     */
    GetDeviceInfoReqCMD(byteArrayOf(0x00, 0x00, 0x00, 0x00), clazz = GetDeviceInfoReq::class.java),
    GetDeviceInfoRspCMD(byteArrayOf(0x00, 0x00, 0x00, 0x01), clazz = GetDeviceInfoRsp::class.java),

    /*预设配置相关变更*/
    UpdatePreSetConfigReqCMD(byteArrayOf(0x00, 0x01, 0x00, 0x00), clazz = UpdatePreSetConfigReq::class.java),
    /**
     * Updating presets uses group 0x01, and reading them uses the next group, 0x02; each direction
     * has its own pair of classes.
     */
    UpdatePreSetConfigRspCMD(byteArrayOf(0x00, 0x01, 0x00, 0x01), clazz = UpdatePreSetConfigRsp::class.java),

    //获取预置配置
    GetPreSetConfigReqCMD(byteArrayOf(0x00, 0x02, 0x00, 0x00), clazz = GetPreSetConfigReq::class.java),
    GetPreSetConfigRspCMD(byteArrayOf(0x00, 0x02, 0x00, 0x01), clazz = GetPreSetConfigRsp::class.java),

    //获取设备完整配置
    GetDeviceCompleteInfoReqCMD(
        byteArrayOf(0x00, 0x19, 0x00, 0x00), clazz = GetDeviceCompleteInfoReq::class.java
    ),
    /**
     * The complete-info pair sits at group 0x19, out of numeric order. Declaration order decides
     * only ordinal and the order of values(), not the bytes that are sent, so moving entries
     * changes ordinals but not codes.
     */
    GetDeviceCompleteInfoRspCMD(
        byteArrayOf(0x00, 0x19, 0x00, 0x01), clazz = GetDeviceCompleteInfoRsp::class.java
    ),


    /*和弦相关配置变更*/
    // 更新和弦配置
    UpdateChordConfigModelReqCMD(byteArrayOf(0x00, 0x03, 0x00, 0x00), clazz = UpdateChordConfigModelReq::class.java),
    /**
     * Chord model updates use group 0x03, while the complete chord update below uses 0x1A.
     */
    UpdateChordConfigModelRspCMD(byteArrayOf(0x00, 0x03, 0x00, 0x01), clazz = UpdateChordConfigModelRsp::class.java),

    // 更新完整和弦配置
    UpdateChordCompleteConfigModelReqCMD(
        byteArrayOf(0x00, 0x1A, 0x00, 0x00),
        clazz = UpdateChordItemsReq::class.java
    ),
    /**
     * The payload classes here are UpdateChordItemsReq and UpdateChordItemsRsp, the plural form of
     * the single chord item pair at group 0x15.
     */
    UpdateChordCompleteConfigModelRspCMD(
        byteArrayOf(0x00, 0x1A, 0x00, 0x01),
        clazz = UpdateChordItemsRsp::class.java
    ),

    /**
     * 更新指弹和弦ui音效
     */
    UpdateCaChordSoundEffectReqCMD(byteArrayOf(0x00, 0x04, 0x00, 0x00)), UpdateCaChordSoundEffectRspCMD(byteArrayOf(0x00, 0x04, 0x00, 0x01)),

    /*单音模式相关配置变更*/
    // 更新单音配置模式
    UpdateSingleToneModelReqCMD(byteArrayOf(0x00, 0x05, 0x00, 0x00)), UpdateSingleToneModelRspCMD(byteArrayOf(0x00, 0x05, 0x00, 0x01)),
    // 更新单音模型单音
    UpdateSingleToneModelToneReqCMD(
        byteArrayOf(0x00, 0x1B, 0x00, 0x00),
        clazz = UpdateSingleToneModelToneReq::class.java
    ),
    /**
     * The pairs around this one at groups 0x04, 0x05 and 0x06 declare only codes, with clazz null,
     * whereas this tone update at 0x1B has payload classes for both directions.
     */
    UpdateSingleToneModelToneRspCMD(
        byteArrayOf(0x00, 0x1B, 0x00, 0x01),
        clazz = UpdateSingleToneModelToneRsp::class.java
    ),
    // 更新单音rgb
    UpdateSingleToneRgbReqCMD(byteArrayOf(0x00, 0x06, 0x00, 0x00)), UpdateSingleToneRgbRspCMD(byteArrayOf(0x00, 0x06, 0x00, 0x01)),

    /*节奏模式相关配置变更*/
    // 更新节奏(bpm)模式
    UpdateBpmReqCMD(byteArrayOf(0x00, 0x07, 0x00, 0x00), clazz = UpdateBpmReq::class.java),
    /**
     * BPM updates use group 0x07, with classes for both the request and the response.
     */
    UpdateBpmRspCMD(byteArrayOf(0x00, 0x07, 0x00, 0x01), clazz = UpdateBpmRsp::class.java),

    // 更新音量
    UpdateVolumebReqCMD(byteArrayOf(0x00, 0x08, 0x00, 0x00)), UpdateVolumebRspCMD(byteArrayOf(0x00, 0x08, 0x00, 0x01)),
    /*混响相关配置变更*/
    // 更新乐器混响等级
    UpdateInsReverberationReqCMD(byteArrayOf(0x00, 0x09, 0x00, 0x00)),
    /**
     * The volume pair at 0x08 and both reverberation pairs, 0x09 here and 0x0A below, declare only
     * codes and leave clazz null.
     */
    UpdateInsReverberationRspCMD(byteArrayOf(0x00, 0x09, 0x00, 0x01)),
    // 更新人声混响等级
    UpdateVoiceReverberationReqCMD(byteArrayOf(0x00, 0x0A, 0x00, 0x00)),
    UpdateVoiceReverberationRspCMD(byteArrayOf(0x00, 0x0A, 0x00, 0x01)),

    /*乙调变更*/
    UpdateYiDiaoReqCMD(byteArrayOf(0x00, 0x0B, 0x00, 0x00), clazz = UpdateYiDiaoReq::class.java),
    /**
     * Group 0x0B, with classes for both directions.
     */
    UpdateYiDiaoRspCMD(byteArrayOf(0x00, 0x0B, 0x00, 0x01), clazz = UpdateYiDiaoRsp::class.java),


    /*拨片1变更*/
    UpdatePick1StyleReqCMD(byteArrayOf(0x00, 0x0C, 0x00, 0x00), clazz = UpdatePick1StyleReq::class.java),
    /**
     * Pick 1 and pick 2 each take two consecutive groups: style at 0x0C and 0x0E, which have
     * classes, and tone at 0x0D and 0x0F, which do not.
     */
    UpdatePick1StyleRspCMD(byteArrayOf(0x00, 0x0C, 0x00, 0x01), clazz = UpdatePick1StyleRsp::class.java),
    /**
     * Request and response for pick 1 tone are declared on one line, request first, as in the
     * other code-only pairs.
     */
    UpdatePick1ToneReqCMD(byteArrayOf(0x00, 0x0D, 0x00, 0x00)), UpdatePick1ToneRspCMD(byteArrayOf(0x00, 0x0D, 0x00, 0x01)),
    /*拨片2变更*/
    UpdatePick2StyleReqCMD(byteArrayOf(0x00, 0x0E, 0x00, 0x00), clazz = UpdatePick2StyleReq::class.java),
    UpdatePick2StyleRspCMD(byteArrayOf(0x00, 0x0E, 0x00, 0x01), clazz = UpdatePick2StyleRsp::class.java),
    /**
     * Pick 2 tone at 0x0F has no classes; the auto pick pairs that follow, 0x10 and 0x11, have
     * none either.
     */
    UpdatePick2ToneReqCMD(byteArrayOf(0x00, 0x0F, 0x00, 0x00)), UpdatePick2ToneRspCMD(byteArrayOf(0x00, 0x0F, 0x00, 0x01)),

    /*自动轮指1变更*/
    UpdateAutoAccPick1ReqCMD(byteArrayOf(0x00, 0x10, 0x00, 0x00)), UpdateAutoAccPick1RspCMD(byteArrayOf(0x00, 0x10, 0x00, 0x01)),
    /*自动轮指2变更*/
    UpdateAutoAccPick2ReqCMD(byteArrayOf(0x00, 0x11, 0x00, 0x00)), UpdateAutoAccPick2RspCMD(byteArrayOf(0x00, 0x11, 0x00, 0x01)),

    /*鼓与贝斯*/
    UpdateDrumReqCMD(byteArrayOf(0x00, 0x12, 0x00, 0x00), clazz = UpdateDrumReq::class.java),
    /**
     * Drum and bass use the adjacent groups 0x12 and 0x13, and each direction has its own class.
     */
    UpdateDrumRspCMD(byteArrayOf(0x00, 0x12, 0x00, 0x01), clazz = UpdateDrumRsp::class.java),
    UpdateBassReqCMD(byteArrayOf(0x00, 0x13, 0x00, 0x00), clazz = UpdateBassReq::class.java),
    UpdateBassRspCMD(byteArrayOf(0x00, 0x13, 0x00, 0x01), clazz = UpdateBassRsp::class.java),

    //琴颈rgb背光更新
    UpdateNeckRgbReqCMD(byteArrayOf(0x00, 0x14, 0x00, 0x00)), UpdateNeckRgbRspCMD(byteArrayOf(0x00, 0x14, 0x00, 0x01)),

    /*更新单个和弦变更*/
    UpdateChordItemReqCMD(byteArrayOf(0x00, 0x15, 0x00, 0x00), clazz = UpdateChordItemReq::class.java),
    /**
     * A single chord item update uses group 0x15; the neck RGB pair just above, at 0x14, has no
     * classes.
     */
    UpdateChordItemRspCMD(byteArrayOf(0x00, 0x15, 0x00, 0x01), clazz = UpdateChordItemRsp::class.java),

    //getTouch
    OnTouchChangeReqCMD(byteArrayOf(0x00, 0x16, 0x00, 0x00), clazz = OnTouchChangeReq::class.java),
    /**
     * Touch changes use group 0x16; groups 0x17 and 0x18 are not next in line but are declared
     * near the end of the enum.
     */
    OnTouchChangeRspCMD(byteArrayOf(0x00, 0x16, 0x00, 0x01), clazz = OnTouchChangeRsp::class.java),

    //查询设备电量
    QueryElectricReqCMD(
        byteArrayOf(0x00, 0x1C, 0x00, 0x00), clazz = QueryElectricReq::class.java
    ),
    /**
     * Battery queries use group 0x1C and battery updates use 0x1D; both pairs carry request and
     * response classes.
     */
    QueryElectricRspCMD(
        byteArrayOf(0x00, 0x1C, 0x00, 0x01), clazz = QueryElectricRsp::class.java
    ),

    //更新设备电量信息
    UpdateElectricReqCMD(
        byteArrayOf(0x00, 0x1D, 0x00, 0x00), clazz = UpdateElectricReq::class.java
    ),
    UpdateElectricRspCMD(
        byteArrayOf(0x00, 0x1D, 0x00, 0x01), clazz = UpdateElectricRsp::class.java
    ),
    //更新设屏幕亮度
    UpdateScreenBrightLevelReqCMD(
        byteArrayOf(0x00, 0x1E, 0x00, 0x00), clazz = UpdateScreenBrightLevelReq::class.java
    ),
    /**
     * Screen brightness uses group 0x1E.
     */
    UpdateScreenBrightLevelRspCMD(
        byteArrayOf(0x00, 0x1E, 0x00, 0x01), clazz = UpdateScreenBrightLevelRsp::class.java
    ),

    /**
     * This volume pair at 0x1F has payload classes, while the earlier volume pair at 0x08 declares
     * only codes.
     */
    UpdateVolumnReqCMD(
        byteArrayOf(0x00, 0x1F, 0x00, 0x00), clazz = UpdateVolumnReq::class.java
    ),
    UpdateVolumnRspCMD(
        byteArrayOf(0x00, 0x1F, 0x00, 0x01), clazz = UpdateVolumnRsp::class.java
    ),

    //弹奏单音和弦
    TouchNoteChordReqCMD(
        byteArrayOf(0x00, 0x20, 0x00, 0x00), clazz = TouchNoteChordReq::class.java
    ),
    /**
     * Playing a note or chord uses group 0x20.
     */
    TouchNoteChordRspCMD(
        byteArrayOf(0x00, 0x20, 0x00, 0x01), clazz = TouchNoteChordRsp::class.java
    ),
    //重置配置
    ResetDeviceConfigReqCMD(
        byteArrayOf(0x00, 0x21, 0x00, 0x00), clazz = ResetDeviceConfigReq::class.java
    ),
    /**
     * Resetting the configuration uses group 0x21.
     */
    ResetDeviceConfigRspCMD(
        byteArrayOf(0x00, 0x21, 0x00, 0x01), clazz = ResetDeviceConfigRsp::class.java
    ),
    //检查指法模式
    CheckPlayModeReqCmd(byteArrayOf(0x00, 0x17, 0x00, 0x00), clazz = CheckPlayModeReq::class.java),
    /**
     * The play mode check uses group 0x17. These two entry names end in Cmd rather than CMD, and
     * valueOf matches names exactly, so a lookup by name must use that spelling.
     */
    CheckPlayModeRspCmd(byteArrayOf(0x00, 0x17, 0x00, 0x01), clazz = CheckPlayModeRsp::class.java),

    //获取设备信息(V2)
    GetDeviceInfoReqCMDV2(byteArrayOf(0x00, 0x18, 0x00, 0x00), clazz = GetDeviceInfoReqV2::class.java),
    /**
     * Device info V2 uses group 0x18 and V2 classes, apart from the device info pair at group 0x00
     * at the top.
     */
    GetDeviceInfoRspCMDV2(byteArrayOf(0x00, 0x18, 0x00, 0x01), clazz = GetDeviceInfoRspV2::class.java),

    //轮指音效开关
    UpdatePickSoundSwitchReqCMD(
        byteArrayOf(0x00, 0x22, 0x00, 0x00), clazz = UpdatePickSoundSwitchReq::class.java
    ),
    /**
     * The pick sound switch uses group 0x22, and the strumming sound switch below uses 0x23.
     */
    UpdatePickSoundSwitchRspCMD(
        byteArrayOf(0x00, 0x22, 0x00, 0x01), clazz = UpdatePickSoundSwitchRsp::class.java
    ),

    //扫弦音效开关
    UpdateStrummingSoundSwitchReqCMD(
        byteArrayOf(0x00, 0x23, 0x00, 0x00), clazz = UpdateStrummingSoundSwitchReq::class.java
    ),
    UpdateStrummingSoundSwitchRspCMD(
        byteArrayOf(0x00, 0x23, 0x00, 0x01), clazz = UpdateStrummingSoundSwitchRsp::class.java
    ),

    // 关机
    DeviceTurnOffReqCMD(
        byteArrayOf(0x00, 0x24, 0x00, 0x00), clazz = DeviceTurnOffReq::class.java
    ),
    /**
     * Turning the device off uses 0x24, the highest group in use. A pair added after this entry
     * needs a comma after its closing parenthesis.
     */
    DeviceTurnOffRspCMD(
        byteArrayOf(0x00, 0x24, 0x00, 0x01), clazz = DeviceTurnOffRsp::class.java
    )


}
