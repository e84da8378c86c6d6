/*
 * Opens Flutter pages through FlutterBoost, either from a FlutterPage plus a parameter map or from
 * a URL whose query string becomes the parameters. Both paths ask TransparentPageChecker whether
 * the page is transparent and let MyFlutterBoostDelegate pick the activity class and background
 * mode. They then build a cached-engine intent that keeps the engine alive after the activity
 * closes. The "WhenEngineReady" entry points first make sure the default engine is in
 * FlutterEngineCache, starting it through FlutterEngineHelper when it is missing.
 */
package com.evnofen.aimusic.flutter

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.evnofen.aimusic.main.creation.PlaybackTracker
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.BinaryMessenger

/**
 * Flutter RouterHelper 跳转帮助类
 *
 */
@Suppress("MemberVisibilityCanBePrivate")
object FlutterBootsHelper {
    const val TAG = "FlutterBootsHelper"
    const val ROUTER_FLAG_KEY = "flutter_router_flag_key"

    private fun openPage(context: Context, path: FlutterPage, params: Map<String, Any?>?) {
        val isTransparent = TransparentPageChecker.isTransparentPage(path.value)
        val resolver = MyFlutterBoostDelegate.Companion
        val activityClass = resolver.resolveActivityClass(path.value, isTransparent)
        val backgroundMode = resolver.resolveBackgroundMode(isTransparent)
        // destroyEngineWithActivity(false) leaves the shared cached engine running for later
        // pages.
        val intent = FlutterBoostActivity.CachedEngineIntentBuilder(activityClass)
            .backgroundMode(backgroundMode)
            .destroyEngineWithActivity(false)
            .url(path.value)
            .urlParams(params ?: emptyMap())
            .build(context)
        intent.putExtra("path", path.value)
        intent.putExtra("isTransparent", isTransparent)
        // Each parameter is also copied as a string extra, and a null value becomes the text
        // "null".
        params?.forEach { (k, v) -> intent.putExtra(k, v.toString()) }
        context.startActivity(intent)
    }

    fun openPage(context: Context, url: String) {
        PlaybackTracker.stopIfSameUrl()
        val parsed = Uri.parse(url)
        val params = mutableMapOf<String, Any>()
        parsed.queryParameterNames?.forEach { key ->
            parsed.getQueryParameter(key)?.let { params[key] = it }
        }
        // The query is stripped so that the transparency check and the activity lookup see only
        // the page path.
        val cleanPath = parsed.buildUpon().clearQuery().build().toString()
        val isTransparent = TransparentPageChecker.isTransparentPage(cleanPath)
        val resolver = MyFlutterBoostDelegate.Companion
        val activityClass = resolver.resolveActivityClass(cleanPath, isTransparent)
        val backgroundMode = resolver.resolveBackgroundMode(isTransparent)
        val intent = FlutterBoostActivity.CachedEngineIntentBuilder(activityClass)
            .backgroundMode(backgroundMode)
            .destroyEngineWithActivity(false)
            .urlParams(params)
            .url(cleanPath)
            .build(context)
        intent.putExtra("isTransparent", isTransparent)
        intent.putExtra("path", cleanPath)
        params.forEach { (k, v) ->
            intent.putExtra(k, v.toString())
        }
        context.startActivity(intent)
    }

    fun configurePlatformViews(
        engine: FlutterEngine,
        messenger: BinaryMessenger
    ) {
        val platformViewsController = engine.platformViewsController
        val registry = platformViewsController.registry
    }

    /**
     * This overload and the next forward with the named argument params, so both end up in the
     * nullable-context version below.
     */
    fun openPageWhenEngineReady(activity: Activity, pageName: FlutterPage, bundle: Map<String, Any?>?) =
        openPageWhenEngineReady(activity, pageName, params = bundle)

    @JvmName("openPageWhenEngineReadyWithArguments")
    fun openPageWhenEngineReady(context: Context, page: FlutterPage, arguments: Map<String, Any?>?) =
        openPageWhenEngineReady(context, page, params = arguments)

    fun openPageWhenEngineReady(context: Context?, page: FlutterPage, params: Map<String, Any?>?) {
        // A null context opens nothing.
        context ?: return
        if (!FlutterEngineCache.getInstance().contains("flutter_boost_default_engine")) {
            // The page opens only if the engine is in the cache once init calls back; otherwise
            // the request is dropped without notice.
            FlutterEngineHelper.initFlutterEngine {
                if (FlutterEngineCache.getInstance().contains("flutter_boost_default_engine")) {
                    openPage(context, page, params)
                }
            }
        } else {
            openPage(context, page, params)
        }
    }

    fun openPageByUrlWhenEngineReady(context: Context, url: String) {
        if (!FlutterEngineCache.getInstance().contains("flutter_boost_default_engine")) {
            FlutterEngineHelper.initFlutterEngine {
                if (FlutterEngineCache.getInstance().contains("flutter_boost_default_engine")) {
                    openPage(context, url)
                }
            }
        } else {
            openPage(context, url)
        }
    }

}
