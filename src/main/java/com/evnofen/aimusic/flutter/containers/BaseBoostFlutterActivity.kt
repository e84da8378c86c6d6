/*
 * Hosts a FlutterBoost page. onCreate makes sure the engine is cached under the default key, then
 * colours the window transparent or black from an intent extra and builds one loading dialog.
 * showLoading and dismissLoadingDialog switch to the UI thread and act on that shared dialog.
 * setStartScanRequested sets a Bluetooth scan flag that the next onActivityResult reads; every
 * result is then passed to MethodResultManager. The Task made with the activity is cancelled at
 * most once, from onPause while finishing or from onDestroy, guarded by taskReleased.
 */
package com.evnofen.aimusic.flutter.containers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import callbacks.ActivityCallbacks
import callbacks.LoadingCallbacks
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.evnofen.aimusic.base.DoKitController
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.common.LoadingDailog
import com.evnofen.aimusic.flutter.FlutterEngineHelper
import com.evnofen.aimusic.flutter.methodchannel.MethodResultManager
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngineCache

open class BaseBoostFlutterActivity: FlutterBoostActivity(), LoadingCallbacks,
    ActivityCallbacks {
    /**
     * Runtime simple class name, so each subclass logs under its own name.
     */
    val TAG = this.javaClass.simpleName
    private var loadingDialog: LoadingDailog? = null
    /**
     * Set through setStartScanRequested before starting an activity for result. onActivityResult
     * opens the scan dialog only when this is true and the result is RESULT_OK, then clears it.
     */
    private var startScanPending: Boolean = false
    /**
     * One Task per activity instance, stopped only through cancelTask.
     */
    private var task = Task.create()
    private var resumed = true
    /**
     * Makes releaseTask idempotent, so the onPause and onDestroy calls cancel the task only once.
     */
    private var taskReleased = false
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // super.onCreate runs only once the engine sits in the cache under this key, either
            // right away or from the initFlutterEngine callback.
            if (!FlutterEngineCache.getInstance().contains("flutter_boost_default_engine")) {
                FlutterEngineHelper.initFlutterEngine {
                    if (FlutterEngineCache.getInstance()
                            .contains("flutter_boost_default_engine")
                    ) {
                        super.onCreate(savedInstanceState)
                    }
                }
            } else {
                super.onCreate(savedInstanceState)
            }
        } catch (e: Exception) {
            // failures while starting the engine are ignored
        }
        // getBoolean defaults to false, so missing extras, a missing key or false all give black;
        // only isTransparent=true gives a transparent decor view.
        if (intent?.extras != null) {
            if (intent.extras?.getBoolean(IS_TRANSPARENT) == true) {
                window.decorView.setBackgroundColor(Color.TRANSPARENT)
            } else {
                window.decorView.setBackgroundColor(Color.BLACK)
            }
        } else {
            window.decorView.setBackgroundColor(Color.BLACK)
        }
        // Not cancelable by back or outside touch, so only dismissLoadingDialog closes it.
        if (loadingDialog == null) {
            loadingDialog = LoadingDailog(this)
            loadingDialog?.apply {
                setCancelable(false)
            }
            loadingDialog?.setCanceledOnTouchOutside(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The flag is cleared after any result, including a cancel, so a later unrelated result
        // cannot open the scan dialog.
        if (resultCode == Activity.RESULT_OK) {
            if (startScanPending) {
                BleConnectHelper.tryOpenBleScanDialogHadBluetoothEnabled(this)
            }
        }
        startScanPending = false
        // Forwarded for every request and result code, after the scan handling.
        MethodResultManager.onActivityResultCallBack(requestCode, resultCode, data)
    }

    override fun showLoading(loadingText: String) {
        // Dialog work is posted to the UI thread, so callers on any thread can use these
        // callbacks.
        runOnUiThread {
            loadingDialog?.let {
                // A finishing activity shows nothing, and a dialog already on screen only gets a
                // new title. For example, showLoading("A") then showLoading("B") leaves one dialog
                // titled B while its tip text stays A.
                if (this.isFinishing || it.isShowing) {
                    if (it.isShowing) {
                        it.setTitle(loadingText)
                    }
                    return@runOnUiThread
                }
                it.window?.setDimAmount(0.7f) //黑暗度
                // FLAG_DIM_BEHIND is what makes the 0.7 dim amount apply.
                it.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                it.setTipText(loadingText)
                it.setTitle(loadingText)//标题
                it.show()
            }
        }
    }

    override fun dismissLoadingDialog() {
        runOnUiThread {
            try {
                // Dismisses only while not finishing and only a showing dialog; any throwable from
                // the dialog is swallowed.
                if (!this.isFinishing) {
                    loadingDialog?.takeIf {
                        it.isShowing
                    }?.dismiss()
                }
            } catch (th: Throwable) {
            }
        }
    }

    override fun setStartScanRequested(isStartScanReq: Boolean) {
        this.startScanPending = isStartScanReq
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // The keyboard is hidden only when the activity is leaving, using the focused view's
        // window token.
        if (isFinishing) {
            currentFocus?.let {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.also { manager ->
                    manager.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
        // Releasing here stops the task as soon as finishing starts; the later onDestroy call then
        // does nothing because of the flag.
        if (isFinishing) {
            releaseTask()
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Runs on every resume, so the DoKit overlay is hidden each time this page comes back to
        // the foreground.
        DoKitController.hideDoKit()
    }

    override fun onStart() {
        super.onStart()
    }

    fun releaseTask() {
        if (taskReleased) return
        this.cancelTask()
        taskReleased = true
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // On API 26 every orientation request is dropped and the current orientation is kept.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            //解决Android 8.0系统中存在的bug：设置透明主题后不能设置页面显示方向
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseTask()
    }

    fun cancelTask() {
        task.cancel()
    }

    companion object {
        /**
         * Intent extra key read in onCreate to choose the background colour.
         */
        const val IS_TRANSPARENT = "isTransparent"
    }

    /**
     * Every subclass draws Flutter content with RenderMode.surface unless it overrides this.
     */
    override fun getRenderMode(): RenderMode {
        return RenderMode.surface
    }
}
