/*
 * Handles FlutterBoost navigation requests. Flutter routes open in a FlutterBoostActivity subclass
 * on the cached engine, and the class depends on whether TransparentPageChecker lists the page.
 * Native routes have their query removed; if what remains matches a FlutterPage value, they reopen
 * as Flutter pages once the engine is ready, and otherwise they become ARouter paths.
 */
package com.evnofen.aimusic.flutter

import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostDelegate
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.flutter.containers.BaseBoostFlutterActivity
import com.evnofen.aimusic.flutter.containers.TranslucentFlutterActivity
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import cipher.TextCipher

class MyFlutterBoostDelegate : FlutterBoostDelegate {
    private val TAG = "MyFlutterBoostDelegate"

    /**
     * Route values are computed once per delegate for the lookup in pushNativeRoute.
     */
    private val pageNames = FlutterPage.entries.map { it.value }

    override fun pushFlutterRoute(options: FlutterBoostRouteOptions) {
        //跳转Android 边走flutter的界面
        val pageName = options.pageName()
        // The full page name, including any query, is compared, so a listed page that carries
        // parameters is not matched.
        val isTransparent = TransparentPageChecker.isTransparentPage(pageName)

        //构建Intent对象，使用FlutterBoostActivity提供的构建方式。
        val cachedIntent: Intent =
            FlutterBoostActivity.CachedEngineIntentBuilder(resolveActivityClass(options.pageName(), isTransparent))
                .backgroundMode(resolveBackgroundMode(isTransparent))
                .destroyEngineWithActivity(false).uniqueId(options.uniqueId())
                .url(options.pageName()).urlParams(options.arguments())
                .build(FlutterBoost.instance().currentActivity())
        //启动跳转
        cachedIntent.putExtra("isTransparent", isTransparent)
        // Nothing starts if FlutterBoost has no current activity. destroyEngineWithActivity(false)
        // keeps the shared engine alive after this activity closes.
        FlutterBoost.instance().currentActivity()?.startActivity(cachedIntent)
    }

    override fun pushNativeRoute(options: FlutterBoostRouteOptions) {
        //跳转Android原生界面
        if (options.pageName().isNullOrEmpty()) return
        //处理带参的url
        val uri = Uri.parse(options.pageName())
        val urlWithoutParam =
            Uri.Builder().scheme(uri.scheme).authority(uri.authority).path(uri.path).build()
                .toString()
        if (pageNames.contains(urlWithoutParam)) {
            // Nothing happens if no activity is resumed.
            AppManager.getResumedActivity()?.let { currentActivity ->
                //跳转边走flutter的界面
                options.pageName()?.let { openPage ->
                    FlutterBootsHelper.openPageByUrlWhenEngineReady(currentActivity, openPage)
                }
            }
        } else {
            var postcard = ARouter.getInstance()
                .build("/evnofen/" + options.pageName()!!.replace("evnofen://", ""))
            // String arguments are passed as they are; any other value is converted to text and
            // passed through TextCipher.encrypt.
            options.arguments()?.forEach { (key, value) ->
                if (value is String) {
                    postcard = postcard.withString(key, value)
                } else {
                    //TODO 这里需要处理非String类型的参数
                    postcard.withString(key, TextCipher.encrypt(value.toString()))
                }
            }
            postcard.navigation();
        }
    }

    /**
     * 不透明页面使用BaseBoostFlutterActivity，透明页面使用TranslucentFlutterActivity
     */
    companion object {
        /**
         * 按规则匹配页面名到对应的 Activity
         */
        fun resolveActivityClass(
            pageName: String,
            isTransparent: Boolean
        ): Class<out FlutterBoostActivity> {
            // pageName is not used here; only the transparency flag chooses the class.
            return when {
                isTransparent -> TranslucentFlutterActivity::class.java
                else -> BaseBoostFlutterActivity::class.java
            }
        }

        // 两种情况都使用透明背景
        fun resolveBackgroundMode(isTransparent: Boolean): FlutterActivityLaunchConfigs.BackgroundMode {
            return if (isTransparent) FlutterActivityLaunchConfigs.BackgroundMode.transparent
            else FlutterActivityLaunchConfigs.BackgroundMode.transparent
        }
    }

}
