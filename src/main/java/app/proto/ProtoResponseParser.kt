package app.proto

import com.evnofen.aimusic.ble.client.ResponseWrap
import com.evnofen.aimusic.ble.client.SendDataInChunksHelper
import com.evnofen.aimusic.ble.client.SendDataWholeHelper
import com.evnofen.aimusic.proto.base.CheckTypeEnum
import com.evnofen.aimusic.proto.base.EncryptTypeEnum
import com.evnofen.aimusic.proto.common.RequestType
import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.PriorityEnum
import com.evnofen.aimusic.proto.base.CommonProtoRsp
import kotlin.reflect.KClass
import kotlin.reflect.full.createInstance

object ProtoResponseParser {
    fun <T : CommonProtoRsp> createFromResponseWrap(responseWrap: ResponseWrap?, clazz: KClass<T>):T {
        // Needs a constructor callable with no arguments, or createInstance throws.
        val rspInstance = clazz.createInstance()
        // Fill the new instance through its fromResponseWrap member, if it has one
        clazz.members.firstOrNull { it.name == "fromResponseWrap" }?.let {
            it.call(rspInstance, responseWrap)
        }
         // If no such member exists, the instance is returned as constructed.
         return rspInstance
    }

    /**
     * Sends the request in chunks and parses whatever comes back into a new instance of clazz.
     */
    suspend fun <T : CommonProtoRsp> sendProtoRequest(
        request: CommonProtoBase,
        clazz: KClass<T>,
        priority: PriorityEnum = PriorityEnum.Normal,
        seqCallback: ((Int) -> Unit)? = null,
    ): T {
        val responseWrap = SendDataInChunksHelper.sendRequest(request, priorityEnum = priority, seqIdCallback = seqCallback)
        return createFromResponseWrap(responseWrap, clazz)
    }

    /**
     * F0F7 requests go out in one piece (check and encrypt settings unused), all others in chunks;
     * the reply is parsed into a new T.
     */
    suspend inline fun <reified T : CommonProtoRsp> sendRequest(
        request: CommonProtoBase,
        type: RequestType,
        checkTypeEnum: CheckTypeEnum,
        encryptTypeEnum: EncryptTypeEnum,
        priorityEnum: PriorityEnum,
        isShowMinVersionSupportDialog: Boolean,
    ): T {
        val response = if (type == RequestType.F0F7) {
            SendDataWholeHelper.sendRequest(request, false, priorityEnum, false, null, isShowMinVersionSupportDialog, null)
        } else {
            SendDataInChunksHelper.sendRequest(
                request, checkTypeEnum, encryptTypeEnum, false, priorityEnum, false, null, null, isShowMinVersionSupportDialog, null
            )
        }
        return createFromResponseWrap(response, T::class)
    }
}
