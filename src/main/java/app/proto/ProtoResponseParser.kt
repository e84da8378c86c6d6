package app.proto

import com.evnofen.aimusic.ble.client.ResponseWrap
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
}
