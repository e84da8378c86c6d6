/*
 * Implements the image loader's URL callback: onHookUrl sends a hooked URL to the log, to crash
 * reporting as a caught exception and to APM, while isBlackHost tests a URL against a
 * comma-separated host list.
 */
package com.evnofen.aimusic.sdk

import imageloader.ImageUrlCallback
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.utils.StringUtils2
import com.tencent.bugly.crashreport.CrashReport
import logging.Logger

class HostBlacklistChecker : ImageUrlCallback {
    private val tag = HostBlacklistChecker::class.java.simpleName
    override fun onHookUrl(url: String) {
        Logger.d(tag, "hookUrl:$url")
        CrashReport.postCatchedException(Throwable("cnd url hookUrl:$url"))
        ApmReporter.reportExceptionSimple("pic_cdn_url_host_error", url)
    }

    override fun isBlackHost(url: String): Boolean {
        // Each non-blank list entry is matched as a plain substring of the URL. Any exception
        // inside the block yields false, so a failed check lets the URL through.
        val isBlack = runCatching {
            val blackHostsString = ""
            Logger.verbose(tag, "blackHostsString:$blackHostsString")
            if (StringUtils2.isNotBlank(blackHostsString)) {
                blackHostsString.split(",").filter { StringUtils2.isNotBlank(it) }
                    .any { url.contains(it) }
            } else {
                false
            }
        }.getOrDefault(false)
        Logger.verbose(tag, "isRemoteConfigBlackHost url:${url}, isBlack:$isBlack ")
        return isBlack
    }
}
