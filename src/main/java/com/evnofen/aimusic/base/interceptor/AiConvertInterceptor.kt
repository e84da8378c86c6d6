/*
 * Gates ARouter navigation to the AI convert music route, letting other paths and requests
 * carrying the bypass extra continue unchanged. Otherwise the first request is always interrupted,
 * and a coroutine launched from the resumed activity's context either shows the bind limit tips
 * dialog or rebuilds the same route with the bypass flag set. That flag makes the second pass skip
 * this check, so the interceptor does not loop on itself. Each branch of process calls exactly one
 * of onContinue or onInterrupt.
 */
package com.evnofen.aimusic.base.interceptor

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.DeviceBindLimitHelper
import com.evnofen.aimusic.features.lanbeRel.AiConvertMusicActivity
import com.evnofen.aimusic.utils.ScopeLauncher
import logging.Logger

@Interceptor(name = "AiConvertInterceptor", priority = 8)
class AiConvertInterceptor : IInterceptor {

    companion object {}

    override fun init(context: Context?) {
        "🚀 AiConvertInterceptor INITIALIZED successfully - context: $context"
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        val currentPath = postcard?.path
        "🔍 Processing ALL navigation calls - Current path: $currentPath"
        
        // Only handle our target path
        if (postcard?.path == "/evnofen/aiConvertMusic") {
            // 检查是否有绕过标记
            val bundle = postcard.extras
            // A missing bundle or missing key counts as no bypass.
            val shouldBypass = bundle?.getBoolean(AiConvertMusicActivity.getKey()) ?: false
            
            if (shouldBypass) {
                // 带有绕过标记，直接继续导航
                callback?.onContinue(postcard)
            } else {
                // 没有绕过标记，显示弹窗后拦截导航
                val activity = AppManager.getResumedActivity()
                if (activity == null) {
                    callback?.onInterrupt(RuntimeException("No resumed activity"))
                    return
                }
                ScopeLauncher.launchMainFromContext(activity) {
                    Logger.info("AiConvertInterceptor", "doLaunch")
                    // The bind limit is checked when the coroutine runs, not in process, and the
                    // resumed activity is looked up again because it may differ by then.
                    if (DeviceBindLimitHelper.isDeviceBoundLimit()) {
                        val rt = AppManager.getResumedActivity()
                        if (rt != null) {
                            DeviceBindLimitHelper.showTipsDialog(rt)
                        }
                    } else {
                        // 带上绕过标记重新导航
                        ARouter.getInstance().build("/evnofen/aiConvertMusic").withBoolean(AiConvertMusicActivity.getKey(), true).navigation()
                    }
                }

                // 拦截本次导航，由上面的协程决定后续操作
                callback?.onInterrupt(RuntimeException("业务处理完成，已拦截导航"))
            }
        } else {
            // Let other routes pass through
            "➡️ Not our target route, continuing navigation for: ${postcard?.path}"
            // A null postcard also lands here, since its path is null.
            callback?.onContinue(postcard)
        }
    }
}
