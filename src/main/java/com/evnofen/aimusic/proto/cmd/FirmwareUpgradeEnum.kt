/*
 * Maps the local firmware-upgrade commands, group 0x07, to their four-byte codes and message
 * classes. They form four request/response pairs numbered 0x01 to 0x04 in the second byte. In each
 * pair the last byte is 0x00 for the request and 0x01 for the response, and no entry overrides
 * minVersionSupport.
 */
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
    UpgradeReqCMD(byteArrayOf(0x07, 0x01, 0x00, 0x00), "", UpgradeReq::class.java),//升级请求
    UpgradeRspCMD(byteArrayOf(0x07, 0x01, 0x00, 0x01), "", UpgradeRsp::class.java),//升级请求
    /**
     * Pair 0x02 has its own classes, UpdateUpgradeReq/Rsp, so it is a separate exchange from pair
     * 0x01.
     */
    UpdateUpgradeReqCMD(byteArrayOf(0x07, 0x02, 0x00, 0x00), "", UpdateUpgradeReq::class.java),//升级请求
    UpdateUpgradeRspCMD(byteArrayOf(0x07, 0x02, 0x00, 0x01), "", UpdateUpgradeRsp::class.java),//升级请求
    QueryUpgradeReqCMD(byteArrayOf(0x07, 0x03, 0x00, 0x00), "", QueryUpgradeReq::class.java),//查询升级状态
    QueryUpgradeRspCMD(byteArrayOf(0x07, 0x03, 0x00, 0x01), "", QueryUpgradeRsp::class.java),//查询升级状态
    CancelUpgradeReqCMD(byteArrayOf(0x07, 0x04, 0x00, 0x00), "", CancelUpgradeReq::class.java),//取消升级
    CancelUpgradeRspCMD(byteArrayOf(0x07, 0x04, 0x00, 0x01), "", CancelUpgradeRsp::class.java),//取消升级
}
