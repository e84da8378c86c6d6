package com.evnofen.aimusic.proto.base

import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.wifi.client.WifiClientHelper
import kotlin.reflect.KClass

/**
 * 发送通道：蓝牙分包 或 wifi
 */
enum class ProtoClientEnum {
    BLE,
    WIFI
}

/**
 * Sends this request over the given client and parses the reply into a new T. A failed send still
 * returns a T, carrying the local error code.
 */
suspend inline fun <reified T : CommonProtoBase> CommonProtoBase.cTypeSend(
    client: ProtoClientEnum,
    rspType: KClass<T> = T::class,
    alwaysNotifySegment: Boolean = false,
    requestTimeoutMS: Long? = null,
    checkTypeRule: CheckTypeEnum = CheckTypeEnum.Null,
    noinline seqIdBack: ((Int) -> Unit)? = null,
): T {
    val responseWrap = if (client == ProtoClientEnum.WIFI) {
        WifiClientHelper.sendRequest(this, checkTypeRule, timeoutMs = requestTimeoutMS, seqIdCallback = seqIdBack)
    } else {
        SendDataInChunksHelper.sendRequest(this, checkTypeRule, timeoutMs = requestTimeoutMS, seqIdCallback = seqIdBack)
    }
    return rspType.java.getDeclaredConstructor().newInstance().apply { fromResponseWrap(responseWrap) }
}

inline fun <reified T : CommonProtoBase> CommonProtoBase.asCProto(): T = this as T
