/*
 * Holds one outgoing proto request as a set of read-only values: the payload bytes, header
 * command, sequence id, priority and request type, optional file and chunk sizes, and an optional
 * callback.
 */
package com.evnofen.aimusic.wifi.client

import com.evnofen.aimusic.ble.client.ResponseResultCodeEnum
import com.evnofen.aimusic.proto.base.ErrorCodeEnum
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.common.RequestType

/**
 * The callback gets the response bytes, the encrypt data type, the result code, the proto name and
 * an error code that may be null; timeoutMs is private, so code outside this class cannot read it.
 */
class ProtoRequest(
    val data: ByteArray,
    val protoName: String,
    val headerCmd: ByteArray,
    val seqId: Int,
    val withoutRsp: Boolean,
    val priorityEnum: PriorityEnum,
    val type: RequestType,
    private val timeoutMs: Long?,
    val filePath: String?,
    val subpackageId: Int?,
    val totalSize: Int?,
    val chunkSize: Int?,
    val callback: ((
        resData: ByteArray?,
        encryptDataType: ByteArray?,
        responseCode: ResponseResultCodeEnum,
        protoName: String,
        protoErrorCode: ErrorCodeEnum?
    ) -> Unit)?,
)
