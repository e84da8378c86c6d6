package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.firmwareUpgrade.CancelUpgradeReq
import com.evnofen.aimusic.proto.firmwareUpgrade.CancelUpgradeRsp
import com.evnofen.aimusic.proto.firmwareUpgrade.QueryUpgradeReq
import com.evnofen.aimusic.proto.firmwareUpgrade.QueryUpgradeRsp
import com.evnofen.aimusic.proto.firmwareUpgrade.UpdateUpgradeReq
import com.evnofen.aimusic.proto.firmwareUpgrade.UpdateUpgradeRsp
import com.evnofen.aimusic.proto.firmwareUpgrade.UpgradeReq
import com.evnofen.aimusic.proto.firmwareUpgrade.UpgradeRsp

/***
本地固件升级的协议
 */
enum class FirmwareUpgradeEnum(val cmd: ByteArray, val desc: String, val clazz: Class<*>? = null, val minVersionSupport: Int = 0x00)
{
    UpgradeReqCMD(byteArrayOf(), "", UpgradeReq::class.java),//升级请求
    UpgradeRspCMD(byteArrayOf(), "", UpgradeRsp::class.java),//升级请求
    UpdateUpgradeReqCMD(byteArrayOf(), "", UpdateUpgradeReq::class.java),//升级请求
    UpdateUpgradeRspCMD(byteArrayOf(), "", UpdateUpgradeRsp::class.java),//升级请求
    QueryUpgradeReqCMD(byteArrayOf(), "", QueryUpgradeReq::class.java),//查询升级状态
    QueryUpgradeRspCMD(byteArrayOf(), "", QueryUpgradeRsp::class.java),//查询升级状态
    CancelUpgradeReqCMD(byteArrayOf(), "", CancelUpgradeReq::class.java),//取消升级
    CancelUpgradeRspCMD(byteArrayOf(), "", CancelUpgradeRsp::class.java),//取消升级
}
