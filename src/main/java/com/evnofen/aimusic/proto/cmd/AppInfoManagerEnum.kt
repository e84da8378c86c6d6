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
    QueryAppInfoReqCMD(byteArrayOf(), "主机信息查询", QueryAppInfoReq::class.java),//主机信息查询
    QueryAppInfoRspCMD(byteArrayOf(), "主机信息查询", QueryAppInfoRsp::class.java),//主机信息查询

    /**APP信息下发 */
    UpdateAppInfoReqCMD(byteArrayOf(), "主机信息下发", UpdateAppInfoReq::class.java),//下发主机信息
    UpdateAppInfoRspCMD(byteArrayOf(), "主机信息下发", UpdateAppInfoRsp::class.java),//下发主机信息


    /**APP准备断开蓝牙*/
    DisconnectReqCMD(byteArrayOf(), "", DisconnectReq::class.java),        //APP断开与主机的连接
    DisconnectRspCMD(byteArrayOf(), "", DisconnectRsp::class.java),

    /**是否需要身份验证*/
    AuthenticationQueryReqCMD(byteArrayOf(), "询问是否需要身份认证", AuthenticationQueryReq::class.java),
    AuthenticationQueryRspCMD(byteArrayOf(), "询问是否需要身份认证响应", AuthenticationQueryRsp::class.java),


    /**进行身份认证*/
    AuthenticationVerifyReqCMD(byteArrayOf(), "", AuthenticationVerifyReq::class.java),
    AuthenticationVerifyRspCMD(byteArrayOf(), "", AuthenticationVerifyRsp::class.java),

    /**设备断开蓝牙*/
    DeviceBleDisconnectReqReqCMD(byteArrayOf(), "", DeviceBleDisConnectReq::class.java),
    DeviceBleDisconnectReqRspCMD(byteArrayOf(), "", DeviceBleDisConnectRsp::class.java);
}
