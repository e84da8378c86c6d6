package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.CheckPlayModeReq
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.CheckPlayModeRsp
import com.evnofen.aimusic.proto.deviceManager.bean.deviceManager.DeviceTurnOffReq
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

enum class DeviceConfigCmdEnum(
    val cmd: ByteArray, // 指令
    val desc: String = "", // 简述
    val clazz: Class<*>? = null, // 对应的消息实体
    val minVersionSupport: Int = 0
) {

    GetDeviceInfoReqCMD(byteArrayOf(0x00, 0x00, 0x00, 0x00), clazz = GetDeviceInfoReq::class.java),
    GetDeviceInfoRspCMD(byteArrayOf(0x00, 0x00, 0x00, 0x01), clazz = GetDeviceInfoRsp::class.java),

    /*预设配置相关变更*/
    UpdatePreSetConfigReqCMD(byteArrayOf(), clazz = UpdatePreSetConfigReq::class.java),
    UpdatePreSetConfigRspCMD(byteArrayOf(), clazz = UpdatePreSetConfigRsp::class.java),

    //获取预置配置
    GetPreSetConfigReqCMD(byteArrayOf(), clazz = GetPreSetConfigReq::class.java),
    GetPreSetConfigRspCMD(byteArrayOf(), clazz = GetPreSetConfigRsp::class.java),

    //获取设备完整配置
    GetDeviceCompleteInfoReqCMD(
        byteArrayOf(), clazz = GetDeviceCompleteInfoReq::class.java
    ),
    GetDeviceCompleteInfoRspCMD(
        byteArrayOf(), clazz = GetDeviceCompleteInfoRsp::class.java
    ),


    /*和弦相关配置变更*/
    // 更新和弦配置
    UpdateChordConfigModelReqCMD(byteArrayOf(), clazz = UpdateChordConfigModelReq::class.java),
    UpdateChordConfigModelRspCMD(byteArrayOf(), clazz = UpdateChordConfigModelRsp::class.java),

    // 更新完整和弦配置
    UpdateChordCompleteConfigModelReqCMD(
        byteArrayOf(),
        clazz = UpdateChordItemsReq::class.java
    ),
    UpdateChordCompleteConfigModelRspCMD(
        byteArrayOf(),
        clazz = UpdateChordItemsRsp::class.java
    ),

    /**
     * 更新指弹和弦ui音效
     */
    UpdateCaChordSoundEffectReqCMD(byteArrayOf()), UpdateCaChordSoundEffectRspCMD(byteArrayOf()),

    /*单音模式相关配置变更*/
    // 更新单音配置模式
    UpdateSingleToneModelReqCMD(byteArrayOf()), UpdateSingleToneModelRspCMD(byteArrayOf()),
    // 更新单音模型单音
    UpdateSingleToneModelToneReqCMD(
        byteArrayOf(),
        clazz = UpdateSingleToneModelToneReq::class.java
    ),
    UpdateSingleToneModelToneRspCMD(
        byteArrayOf(),
        clazz = UpdateSingleToneModelToneRsp::class.java
    ),
    // 更新单音rgb
    UpdateSingleToneRgbReqCMD(byteArrayOf()), UpdateSingleToneRgbRspCMD(byteArrayOf()),

    /*节奏模式相关配置变更*/
    // 更新节奏(bpm)模式
    UpdateBpmReqCMD(byteArrayOf(), clazz = UpdateBpmReq::class.java),
    UpdateBpmRspCMD(byteArrayOf(), clazz = UpdateBpmRsp::class.java),

    // 更新音量
    UpdateVolumebReqCMD(byteArrayOf()), UpdateVolumebRspCMD(byteArrayOf()),
    /*混响相关配置变更*/
    // 更新乐器混响等级
    UpdateInsReverberationReqCMD(byteArrayOf()),
    UpdateInsReverberationRspCMD(byteArrayOf()),
    // 更新人声混响等级
    UpdateVoiceReverberationReqCMD(byteArrayOf()),
    UpdateVoiceReverberationRspCMD(byteArrayOf()),

    /*乙调变更*/
    UpdateYiDiaoReqCMD(byteArrayOf(), clazz = UpdateYiDiaoReq::class.java),
    UpdateYiDiaoRspCMD(byteArrayOf(), clazz = UpdateYiDiaoRsp::class.java),


    /*拨片1变更*/
    UpdatePick1StyleReqCMD(byteArrayOf(), clazz = UpdatePick1StyleReq::class.java),
    UpdatePick1StyleRspCMD(byteArrayOf(), clazz = UpdatePick1StyleRsp::class.java),
    UpdatePick1ToneReqCMD(byteArrayOf()), UpdatePick1ToneRspCMD(byteArrayOf()),
    /*拨片2变更*/
    UpdatePick2StyleReqCMD(byteArrayOf(), clazz = UpdatePick2StyleReq::class.java),
    UpdatePick2StyleRspCMD(byteArrayOf(), clazz = UpdatePick2StyleRsp::class.java),
    UpdatePick2ToneReqCMD(byteArrayOf()), UpdatePick2ToneRspCMD(byteArrayOf()),

    /*自动轮指1变更*/
    UpdateAutoAccPick1ReqCMD(byteArrayOf()), UpdateAutoAccPick1RspCMD(byteArrayOf()),
    /*自动轮指2变更*/
    UpdateAutoAccPick2ReqCMD(byteArrayOf()), UpdateAutoAccPick2RspCMD(byteArrayOf()),

    /*鼓与贝斯*/
    UpdateDrumReqCMD(byteArrayOf(), clazz = UpdateDrumReq::class.java),
    UpdateDrumRspCMD(byteArrayOf(), clazz = UpdateDrumRsp::class.java),
    UpdateBassReqCMD(byteArrayOf(), clazz = UpdateBassReq::class.java),
    UpdateBassRspCMD(byteArrayOf(), clazz = UpdateBassRsp::class.java),

    //琴颈rgb背光更新
    UpdateNeckRgbReqCMD(byteArrayOf()), UpdateNeckRgbRspCMD(byteArrayOf()),

    /*更新单个和弦变更*/
    UpdateChordItemReqCMD(byteArrayOf(), clazz = UpdateChordItemReq::class.java),
    UpdateChordItemRspCMD(byteArrayOf(), clazz = UpdateChordItemRsp::class.java),

    //getTouch
    OnTouchChangeReqCMD(byteArrayOf(), clazz = OnTouchChangeReq::class.java),
    OnTouchChangeRspCMD(byteArrayOf(), clazz = OnTouchChangeRsp::class.java),

    //查询设备电量
    QueryElectricReqCMD(
        byteArrayOf(), clazz = QueryElectricReq::class.java
    ),
    QueryElectricRspCMD(
        byteArrayOf(), clazz = QueryElectricRsp::class.java
    ),

    //更新设备电量信息
    UpdateElectricReqCMD(
        byteArrayOf(), clazz = UpdateElectricReq::class.java
    ),
    UpdateElectricRspCMD(
        byteArrayOf(), clazz = UpdateElectricRsp::class.java
    ),
    //更新设屏幕亮度
    UpdateScreenBrightLevelReqCMD(
        byteArrayOf(), clazz = UpdateScreenBrightLevelReq::class.java
    ),
    UpdateScreenBrightLevelRspCMD(
        byteArrayOf(), clazz = UpdateScreenBrightLevelRsp::class.java
    ),

    UpdateVolumnReqCMD(
        byteArrayOf(), clazz = UpdateVolumnReq::class.java
    ),
    UpdateVolumnRspCMD(
        byteArrayOf(), clazz = UpdateVolumnRsp::class.java
    ),

    //弹奏单音和弦
    TouchNoteChordReqCMD(
        byteArrayOf(), clazz = TouchNoteChordReq::class.java
    ),
    TouchNoteChordRspCMD(
        byteArrayOf(), clazz = TouchNoteChordRsp::class.java
    ),
    //重置配置
    ResetDeviceConfigReqCMD(
        byteArrayOf(), clazz = ResetDeviceConfigReq::class.java
    ),
    ResetDeviceConfigRspCMD(
        byteArrayOf(), clazz = ResetDeviceConfigRsp::class.java
    ),
    //检查指法模式
    CheckPlayModeReqCmd(byteArrayOf(), clazz = CheckPlayModeReq::class.java),
    CheckPlayModeRspCmd(byteArrayOf(), clazz = CheckPlayModeRsp::class.java),

    //获取设备信息(V2)
    GetDeviceInfoReqCMDV2(byteArrayOf(), clazz = GetDeviceInfoReqV2::class.java),
    GetDeviceInfoRspCMDV2(byteArrayOf(), clazz = GetDeviceInfoRspV2::class.java),

    //轮指音效开关
    UpdatePickSoundSwitchReqCMD(
        byteArrayOf(), clazz = UpdatePickSoundSwitchReq::class.java
    ),
    UpdatePickSoundSwitchRspCMD(
        byteArrayOf(), clazz = UpdatePickSoundSwitchRsp::class.java
    ),

    //扫弦音效开关
    UpdateStrummingSoundSwitchReqCMD(
        byteArrayOf(), clazz = UpdateStrummingSoundSwitchReq::class.java
    ),
    UpdateStrummingSoundSwitchRspCMD(
        byteArrayOf(), clazz = UpdateStrummingSoundSwitchRsp::class.java
    ),

    // 关机
    DeviceTurnOffReqCMD(
        byteArrayOf(), clazz = DeviceTurnOffReq::class.java
    ),
    DeviceTurnOffRspCMD(
        byteArrayOf(), clazz = DeviceTurnOffReq::class.java
    )


}
