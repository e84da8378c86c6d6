/*
 * Lists the app-info management commands, each with a four-byte code, a description and an
 * associated class. Codes begin with 0x05, and the second byte runs from 0x01 to 0x06, one value
 * per operation. The fourth byte is 0x00 for each Req constant and 0x01 for its Rsp. The query and
 * update pairs use the same description for request and response. No entry sets minVersionSupport,
 * so all keep the default 0.
 */
package com.evnofen.aimusic.proto.cmd

import com.evnofen.aimusic.proto.appInfoManager.AuthenticationQueryReq
import com.evnofen.aimusic.proto.appInfoManager.AuthenticationQueryRsp
import com.evnofen.aimusic.proto.appInfoManager.AuthenticationVerifyReq
import com.evnofen.aimusic.proto.appInfoManager.AuthenticationVerifyRsp
import com.evnofen.aimusic.proto.appInfoManager.DeviceBleDisConnectReq
import com.evnofen.aimusic.proto.appInfoManager.DeviceBleDisConnectRsp
import com.evnofen.aimusic.proto.appInfoManager.DisconnectReq
import com.evnofen.aimusic.proto.appInfoManager.DisconnectRsp
import com.evnofen.aimusic.proto.appInfoManager.QueryAppInfoReq
import com.evnofen.aimusic.proto.appInfoManager.QueryAppInfoRsp
import com.evnofen.aimusic.proto.appInfoManager.UpdateAppInfoReq
import com.evnofen.aimusic.proto.appInfoManager.UpdateAppInfoRsp

/**
 *@描述      appInfoManger相关通讯Cmd
 */
enum class AppInfoManagerEnum(val cmd: ByteArray, val desc: String, val clazz: Class<out Any?>? = null,val minVersionSupport: Int = 0) {

    /**APP信息查询 */
    QueryAppInfoReqCMD(byteArrayOf(0x05, 0x01, 0x00, 0x00), "主机信息查询", QueryAppInfoReq::class.java),//主机信息查询
    QueryAppInfoRspCMD(byteArrayOf(0x05, 0x01, 0x00, 0x01), "主机信息查询", QueryAppInfoRsp::class.java),//主机信息查询

    /**APP信息下发 */
    UpdateAppInfoReqCMD(byteArrayOf(0x05, 0x02, 0x00, 0x00), "主机信息下发", UpdateAppInfoReq::class.java),//下发主机信息
    UpdateAppInfoRspCMD(byteArrayOf(0x05, 0x02, 0x00, 0x01), "主机信息下发", UpdateAppInfoRsp::class.java),//下发主机信息


    /**APP准备断开蓝牙*/
    DisconnectReqCMD(byteArrayOf(0x05, 0x03, 0x00, 0x00), "", DisconnectReq::class.java),        //APP断开与主机的连接
    DisconnectRspCMD(byteArrayOf(0x05, 0x03, 0x00, 0x01), "", DisconnectRsp::class.java),

    /**是否需要身份验证*/
    AuthenticationQueryReqCMD(byteArrayOf(0x05, 0x04, 0x00, 0x00), "询问是否需要身份认证", AuthenticationQueryReq::class.java),
    /**
     * Unlike the pairs above, this response has its own description, distinct from the request's.
     */
    AuthenticationQueryRspCMD(byteArrayOf(0x05, 0x04, 0x00, 0x01), "询问是否需要身份认证响应", AuthenticationQueryRsp::class.java),


    /**进行身份认证*/
    AuthenticationVerifyReqCMD(byteArrayOf(0x05, 0x05, 0x00, 0x00), "", AuthenticationVerifyReq::class.java),
    AuthenticationVerifyRspCMD(byteArrayOf(0x05, 0x05, 0x00, 0x01), "", AuthenticationVerifyRsp::class.java),

    /**设备断开蓝牙*/
    DeviceBleDisconnectReqReqCMD(byteArrayOf(0x05, 0x06, 0x00, 0x00), "", DeviceBleDisConnectReq::class.java),
    /**
     * The semicolon ends the constant list. No members follow it, so it is optional now, but any
     * member added to the enum must come after it.
     */
    DeviceBleDisconnectReqRspCMD(byteArrayOf(0x05, 0x06, 0x00, 0x01), "", DeviceBleDisConnectRsp::class.java);
}
