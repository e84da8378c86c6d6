/*
 * androidx.startup initializer for core app services: routing, lifecycle tracking, crash
 * reporting, HTTP, logging, background tasks, image loading, network monitoring and chord
 * resources. Every step runs only when an Application is available, yet create returns true either
 * way. Logger output, native library loading and per-process WebView setup run on a background
 * coroutine, so they can finish after create returns.
 */
package com.evnofen.aimusic.sdk

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import com.alibaba.android.arouter.core.RouteTables
import com.alibaba.android.arouter.launcher.ARouter
import com.elrinix.xlib.image.wrapper.DefaultImageUrlProcessor
import com.elrinix.xlib.image.wrapper.ImageLoader
import com.evnofen.aimusic.AppInitializer
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.CrashSDKHelper
import com.evnofen.aimusic.base.msa.MsaOaidHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.StringUtils
import com.evnofen.aimusic.xlog.XLogOutputStrategy
import executor.TaskExecutor
import app.network.HttpClientHolder
import logging.Logger
import app.http.NetworkMonitor
import androidx.startup.Initializer as SdkInitializer
import app.chord.ChordLoader

class BaseSdkInitializer : SdkInitializer<Boolean> {

    private val tag: String = "BaseSdkInitializer"

    override fun dependencies(): List<Class<out SdkInitializer<*>>> {
        return mutableListOf()
    }

    override fun create(context: Context): Boolean {
        val app = AppInitializer.getApplication()
        app?.apply {
            // The executor and route tables are supplied before ARouter.init, so initialization
            // runs with them already in place.
            val scheduler = MainThreadExecutor()
            ARouter.setExecutor(scheduler)
            RouteTables.register()
            ARouter.init(this)
            AppManager.registerLifecycle(this)
            CrashSDKHelper.init(this)
            HttpClientHolder.init(context, false)
            // 初始化Logger
            ScopeLauncher.launchOnCore {
                // Output through XLogOutputStrategy begins only after this background block has
                // run.
                Logger.addStrategy(
                        XLogOutputStrategy.builder().setLoggable(true).build()
                )
                //加载so文件信息
                MsaOaidHelper.loadNativeLib()
                // 初始化web流程
                setWebViewDataDirectorySuffix(this@apply)
            }
            TaskExecutor.init(this)

            // The URL processor is set before initialize so that image loading uses it from the
            // start.
            ImageLoader.setUrlProcessor(DomainImageFilter())
            ImageLoader.initialize(context, HostBlacklistChecker())
            NetworkMonitor.getInstance().start()

            ChordLoader.getInstance().initResVersion(true)

        }
        return true
    }

    /**
     * Gives each non-main process its own WebView data directory suffix, e.g. process "pkg:remote"
     * gets "pkg:remote.webview", because processes may not share one WebView data directory.
     */
    private fun setWebViewDataDirectorySuffix(application: Application) {
        // 非主进程使用单独的WebView数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val pkgName = application.packageName
            try {
                val processName: String = Application.getProcessName()
                if (!StringUtils.isEqual(pkgName, processName)) {//判断不等于默认进程名称
                    WebView.setDataDirectorySuffix(processName+".webview")
                }
            }catch (e:Exception){
                // Failures such as an IllegalStateException, raised when WebView is already in use
                // in this process, are logged and otherwise ignored.
                e.printStackTrace()
            }
        }
    }

    /**
     * Treats a URL as internal when it contains the CDN host string anywhere; null or empty URLs
     * are external.
     */
    class DomainImageFilter : DefaultImageUrlProcessor() {
        override fun isInternalUrl(url: String?): Boolean {
            // TextUtils.isEmpty also returns true for null, so the !! below is reached only with a
            // non-null URL.
            if (TextUtils.isEmpty(url)) {
                return false
            }

            // 校验图片地址是否属于自有域名
            return url!!.contains("media-cdn.example")
        }
    }


}
