package interceptor

import com.evnofen.aimusic.proto.base.CommonProtoBase
import com.evnofen.aimusic.proto.base.utils.ByteUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds back BLE requests by command: the send helpers ask it before a request is queued, and an
 * intercepted request is answered with Intercept without being sent.
 */
object RequestInterceptor {
    val interceptedCmds: MutableSet<Int> = ConcurrentHashMap.newKeySet()

    fun shouldIntercept(req: CommonProtoBase): Boolean = interceptedCmds.contains(ByteUtils.cmdKey(req.cmd))
}
