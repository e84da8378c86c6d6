package report

import com.evnofen.aimusic.proto.exceptionReport.ExceptionBean
import com.tencent.bugly.crashreport.CrashReport

/**
 * 上报琴端异常
 */
object ExceptionReporter {
    fun report(exception: ExceptionBean?, json: String) {
        // Any failure here is swallowed, so a device report never throws into the handler.
        runCatching {
            val customException = Throwable("device exception type:${exception?.type},cmd:${exception?.cmd},msg:${exception?.message},json:$json")
            CrashReport.postCatchedException(customException)
        }
    }
}
