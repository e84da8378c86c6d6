package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.pressureConfig.OnFingerPressureChangeReq
import com.evnofen.aimusic.proto.pressureConfig.OnFingerPressureChangeRsp
import com.evnofen.aimusic.proto.pressureConfig.OnSingleTonePressureChangeReq
import com.evnofen.aimusic.proto.pressureConfig.OnSingleTonePressureChangeRsp
import com.evnofen.aimusic.proto.pressureConfig.QueryPressureConfigReq
import com.evnofen.aimusic.proto.pressureConfig.QueryPressureConfigRsp
import com.evnofen.aimusic.proto.pressureConfig.SubscriptPressureUpdateReq
import com.evnofen.aimusic.proto.pressureConfig.SubscriptPressureUpdateRsp
import com.evnofen.aimusic.proto.pressureConfig.UpdateFingerConfigReq
import com.evnofen.aimusic.proto.pressureConfig.UpdateFingerConfigRsp
import com.evnofen.aimusic.proto.pressureConfig.UpdatePressureConfigReq
import com.evnofen.aimusic.proto.pressureConfig.UpdatePressureConfigRsp
import com.evnofen.aimusic.proto.pressureConfig.UpdateSingleToneConfigReq
import com.evnofen.aimusic.proto.pressureConfig.UpdateSingleToneConfigRsp

enum class PressureConfigEnum(
    val cmd: ByteArray,
    val desc: String,
    val clazz: Class<*>? = null,
    val minVersionSupport: Int = 0,
) {

    /**
     * 查询乐曲触后配置
     * */
    QueryPressureConfigReqCMD(cmd = byteArrayOf(), desc = "", clazz = QueryPressureConfigReq::class.java),
    QueryPressureConfigRspCMD(cmd = byteArrayOf(), desc = "", clazz = QueryPressureConfigRsp::class.java),


    /**
     * 更新乐曲配置
     * */
    UpdatePressureConfigReqCMD(cmd = byteArrayOf(), desc = "", clazz = UpdatePressureConfigReq::class.java),
    UpdatePressureConfigRspCMD(cmd = byteArrayOf(), desc = "", clazz = UpdatePressureConfigRsp::class.java),

    /**
     * 更新手指配置
     * */
    UpdateFingerConfigReqCMD(cmd = byteArrayOf(), desc = "", clazz = UpdateFingerConfigReq::class.java),
    UpdateFingerConfigRspCMD(cmd = byteArrayOf(), desc = "", clazz = UpdateFingerConfigRsp::class.java),

    /**
     * 更新单音配置
     * */
    UpdateSingleToneConfigReqCMD(cmd = byteArrayOf(), desc = "", clazz = UpdateSingleToneConfigReq::class.java),
    UpdateSingleToneConfigRspCMD(cmd = byteArrayOf(), desc = "", clazz = UpdateSingleToneConfigRsp::class.java),

    /**
     * 订阅压感更新 手指旋钮压感和单音旋钮压感
     * */
    SubscriptPressureUpdateReqCMD(cmd = byteArrayOf(), desc = "", clazz = SubscriptPressureUpdateReq::class.java),
    SubscriptPressureUpdateRspCMD(cmd = byteArrayOf(), desc = "", clazz = SubscriptPressureUpdateRsp::class.java),

    /**
     * 单个手指的旋钮压感变化
     * */
    OnFingerPressureChangeReqCMD(cmd = byteArrayOf(), desc = "", clazz = OnFingerPressureChangeReq::class.java),
    OnFingerPressureChangeRspCMD(cmd = byteArrayOf(), desc = "", clazz = OnFingerPressureChangeRsp::class.java),

    /**
     * 单个单音的旋钮压感变化
     * */
    OnSingleTonePressureChangeReqCMD(cmd = byteArrayOf(), desc = "", clazz = OnSingleTonePressureChangeReq::class.java),
    OnSingleTonePressureChangeRspCMD(cmd = byteArrayOf(), desc = "", clazz = OnSingleTonePressureChangeRsp::class.java),
}
