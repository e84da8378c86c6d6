/*
 * Binds the pressure configuration messages to four-byte command codes grouped under first byte
 * 0x0D. Operations run from 0x01 to 0x07 in the second byte. Each operation has a request code
 * ending in 0x00 and a reply code ending in 0x01; UpdateSingleToneConfig, for example, is 0x0D
 * 0x04 0x00 0x00, then 0x0D 0x04 0x00 0x01.
 */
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

/**
 * Every entry names its arguments, so they can be reordered without swapping values. All of them
 * leave desc empty and minVersionSupport at 0.
 */
enum class PressureConfigEnum(
    val cmd: ByteArray,
    val desc: String,
    val clazz: Class<*>? = null,
    val minVersionSupport: Int = 0,
) {

    /**
     * 查询乐曲触后配置
     * */
    QueryPressureConfigReqCMD(cmd = byteArrayOf(0x0D, 0x01, 0x00, 0x00), desc = "", clazz = QueryPressureConfigReq::class.java),
    QueryPressureConfigRspCMD(cmd = byteArrayOf(0x0D, 0x01, 0x00, 0x01), desc = "", clazz = QueryPressureConfigRsp::class.java),


    /**
     * 更新乐曲配置
     * */
    UpdatePressureConfigReqCMD(cmd = byteArrayOf(0x0D, 0x02, 0x00, 0x00), desc = "", clazz = UpdatePressureConfigReq::class.java),
    /**
     * A ByteArray hashes and compares by identity. A map keyed on cmd will therefore not find an
     * entry from a freshly received copy of the same four bytes unless the bytes are converted or
     * compared with contentEquals.
     */
    UpdatePressureConfigRspCMD(cmd = byteArrayOf(0x0D, 0x02, 0x00, 0x01), desc = "", clazz = UpdatePressureConfigRsp::class.java),

    /**
     * 更新手指配置
     * */
    UpdateFingerConfigReqCMD(cmd = byteArrayOf(0x0D, 0x03, 0x00, 0x00), desc = "", clazz = UpdateFingerConfigReq::class.java),
    UpdateFingerConfigRspCMD(cmd = byteArrayOf(0x0D, 0x03, 0x00, 0x01), desc = "", clazz = UpdateFingerConfigRsp::class.java),

    /**
     * 更新单音配置
     * */
    UpdateSingleToneConfigReqCMD(cmd = byteArrayOf(0x0D, 0x04, 0x00, 0x00), desc = "", clazz = UpdateSingleToneConfigReq::class.java),
    UpdateSingleToneConfigRspCMD(cmd = byteArrayOf(0x0D, 0x04, 0x00, 0x01), desc = "", clazz = UpdateSingleToneConfigRsp::class.java),

    /**
     * 订阅压感更新 手指旋钮压感和单音旋钮压感
     * */
    SubscriptPressureUpdateReqCMD(cmd = byteArrayOf(0x0D, 0x05, 0x00, 0x00), desc = "", clazz = SubscriptPressureUpdateReq::class.java),
    SubscriptPressureUpdateRspCMD(cmd = byteArrayOf(0x0D, 0x05, 0x00, 0x01), desc = "", clazz = SubscriptPressureUpdateRsp::class.java),

    /**
     * 单个手指的旋钮压感变化
     * */
    OnFingerPressureChangeReqCMD(cmd = byteArrayOf(0x0D, 0x06, 0x00, 0x00), desc = "", clazz = OnFingerPressureChangeReq::class.java),
    OnFingerPressureChangeRspCMD(cmd = byteArrayOf(0x0D, 0x06, 0x00, 0x01), desc = "", clazz = OnFingerPressureChangeRsp::class.java),

    /**
     * 单个单音的旋钮压感变化
     * */
    OnSingleTonePressureChangeReqCMD(cmd = byteArrayOf(0x0D, 0x07, 0x00, 0x00), desc = "", clazz = OnSingleTonePressureChangeReq::class.java),
    /**
     * Keep each second byte unique within the 0x0D group. Two entries with the same four bytes
     * could not be told apart by their code.
     */
    OnSingleTonePressureChangeRspCMD(cmd = byteArrayOf(0x0D, 0x07, 0x00, 0x01), desc = "", clazz = OnSingleTonePressureChangeRsp::class.java),
}
