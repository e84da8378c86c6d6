/*
 * Base activity that sets up the window before and after super.onCreate: status bar, orientation,
 * screen-on while the peripheral runs, and hidden navigation bars. It owns a loading dialog that
 * can't be cancelled by the user; LoadingCallbacks callers show and dismiss it through posts to
 * the UI thread. Bluetooth enabling goes through bluetoothEnableLauncher, and callers set
 * setStartScanRequested(true) first so an OK result opens the scan dialog. Cleanup runs once, from
 * onPause when finishing or from onDestroy. On resume, the post-connect tips check may start.
 */
package com.evnofen.aimusic.base

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import callbacks.ActivityCallbacks
import callbacks.LoadingCallbacks
import com.evnofen.aimusic.SplashActivity
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.service.BLEPeripheral
import com.evnofen.aimusic.common.LoadingDailog
import com.evnofen.aimusic.features.login.PhoneLoginActivity
import com.evnofen.aimusic.features.login.VerifyCodeActivity
import com.evnofen.aimusic.features.peripheralSetting.PeripheralSettingActivity
import com.evnofen.aimusic.features.upgrade.PeripheralUpgradeActivity
import com.evnofen.aimusic.main.MainActivity
import com.evnofen.aimusic.utils.AfterBleConnectDialogHelper
import com.evnofen.aimusic.utils.CheckType
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import java.lang.reflect.Method

open class BaseActivity : AppCompatActivity(), LoadingCallbacks, ActivityCallbacks {

    /**
     * Guards onCleanup so it runs at most once, whichever of onPause or onDestroy reaches it
     * first.
     */
    private var released = false
    fun cleanupOnce() {
        if (released) return
        // Set before onCleanup runs, so a nested call from inside onCleanup also returns early.
        released = true
        onCleanup()
    }

    /** 滚出页面时释放内存/回调 */
    open fun onCleanup() {}

    /**
     * Stays null until onCreate, so showLoadingDialog does nothing if called before then.
     */
    private var loadingDialog: LoadingDailog? = null
    /**
     * True only between setStartScanRequested(true) and the next Bluetooth enable result, which
     * clears it.
     */
    private var bleEnablePending = false
    private var tag = javaClass.simpleName
    private var foreground = true

    override fun dismissLoadingDialog() {
        // Posting to the UI thread lets background callers use this safely.
        runOnUiThread {
            dismissLoadingDialogSafely()
        }
    }

    override fun setStartScanRequested(isStartScanReq: Boolean) {
        bleEnablePending = isStartScanReq;
    }

    override fun showLoading(text: String) {
        runOnUiThread {
            showLoadingDialog(text)
        }
    }

    /** 沉浸式 */
    @Suppress("DEPRECATION")
    fun setFullscreen() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    private fun showLoadingDialog(text: String) {
        if (loadingDialog != null) {
            Log.d(tag, "isFinishing:" + isFinishing + ",isShowing:" + loadingDialog!!.isShowing)
            // If the activity is finishing, nothing new is shown; if the dialog is already
            // visible, only its title changes, so repeated calls just update the text.
            if (isFinishing or loadingDialog!!.isShowing) {
                if (loadingDialog!!.isShowing) {
                    loadingDialog!!.setTitle(text);
                }
                return
            }
            Log.d(tag, "$tag showLoadingDialog")
            // 设置透明度
            loadingDialog?.window?.setDimAmount(0.7f);
            //背景变暗
            loadingDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            loadingDialog!!.setTipText(text);
            loadingDialog!!.setTitle(text)
            loadingDialog!!.show()
        }
    }

    private fun dismissLoadingDialogSafely() {
        try {
            // Dismissing while finishing is skipped, and any error from dismiss is swallowed.
            if (!isFinishing && loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss()
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Registered as a property initializer, so it exists before the activity is started, as the
     * Activity Result API requires.
     */
    val bluetoothEnableLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onBluetoothEnableResult(result)
    }

    private fun onBluetoothEnableResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            if (bleEnablePending) {
                BleConnectHelper.tryOpenBleScanDialogHadBluetoothEnabled(this)
            }
            AppLogger.logDebug("BluetoothFragment", "用户已开启蓝牙")
        } else {
            AppLogger.logInfo("BluetoothFragment", "用户拒绝开启蓝牙")
        }
        // Cleared on both outcomes so a later, unrelated enable request doesn't open the scan
        // dialog.
        bleEnablePending = false
    }

    open fun isPortrait(): Boolean {
        return true
    }

    open fun getStatusBarColor(): Int {
        // Default status bar color; subclasses override getStatusBarColor or
        // shouldSetStatusBarColor.
        return Color.parseColor("#272D35")
    }

    /** 是否设置颜色 */
    open fun shouldSetStatusBarColor(): Boolean {
        return true
    }

    /** 隐藏状态栏 */
    open fun shouldHideStatusBar(): Boolean {
        return false
    }

    fun unlockScreenOrientation(activity: Activity) {
        try {
            // Reaches the private mActivityInfo by reflection; if it is missing or inaccessible
            // the exception is ignored and the orientation stays as declared.
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val info = field.get(activity) as ActivityInfo
            //ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED表示让系统自行处理屏幕的方向
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } catch (e: Exception) {
        }
    }

    /**
     * Reads the internal Window styleable by reflection and passes it to the hidden
     * ActivityInfo.isTranslucentOrFloating; any reflection failure yields false.
     */
    fun isTranslucentOrFloating(): Boolean {
        var isTranslucentOrFloating = false
        var window: TypedArray? = null
        try {
            val styleableClass = Class.forName("com.android.internal.R\$styleable");
            val windowStyleable = styleableClass.getField("Window").get(null);
            if (windowStyleable is IntArray) {
                window = obtainStyledAttributes(windowStyleable);
                val m: Method =
                    ActivityInfo::class.java.getMethod(
                        "isTranslucentOrFloating",
                        TypedArray::class.java
                    );
                m.isAccessible = true;
                // Comparing with true turns a null or non-Boolean result into false.
                isTranslucentOrFloating = m.invoke(null, window) == true;
                m.isAccessible = false;
            }
        } catch (e: Exception) {
        } finally {
            // The TypedArray is recycled even when the invoke fails.
            window?.recycle()
        }
        return isTranslucentOrFloating
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android 8.0 rejects a fixed orientation on translucent or floating activities, so on
        // that API level only the declared orientation is cleared first.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            unlockScreenOrientation(this);
        }
        if (shouldHideStatusBar()) {
            // Window features have to be requested before content is set, hence before
            // super.onCreate.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            ActivityHelper.hideStatusBar(this)
        }
        if (shouldSetStatusBarColor()) {
            getStatusBarColor().let {
                ActivityHelper.setStatusBarColor(this, it)
            }
        }

        super.onCreate(savedInstanceState)

        if (isPortrait()) {
            // Set after super.onCreate; a subclass switches to landscape by returning false from
            // isPortrait.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        // While the BLE peripheral service is running, the screen is kept awake for this activity.
        if (BLEPeripheral.isRunning()) {
            //保持屏幕为唤醒状态
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (loadingDialog == null) {
            loadingDialog = LoadingDailog(this);
            // Neither back nor an outside touch closes the dialog, so only dismissLoadingDialog
            // does.
            loadingDialog!!.setCancelable(false)
            loadingDialog!!.setCanceledOnTouchOutside(false)
        }

        // 当前界面隐藏底部导航栏
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            // 获取 WindowInsetsController
            val windowInsetsController =
                WindowCompat.getInsetsController(window, window.decorView)
            // Only on API 30 and above; a swipe shows the bars for a short time before they hide
            // again.
            windowInsetsController?.hide(WindowInsets.Type.navigationBars());
            // 用户滑动屏幕时临时显示系统栏
            windowInsetsController?.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            // Runs after super.onDestroy; exceptions are printed, not rethrown.
            cleanupOnce()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        foreground = false
        // Finishing activities clean up here instead of waiting for onDestroy.
        if (isFinishing) cleanupOnce()
    }

    override fun onResume() {
        super.onResume()
        DoKitController.showDoKit()
        // The tips check starts only when no check is running, an account exists and BLE is
        // connected. Example: a connected PeripheralSettingActivity resuming returns at the type
        // check.
        if (AfterBleConnectDialogHelper.getChecking()) {
            return
        }
        val account = AccountManager.getCurrentAccount()
        if (account == null) {
            return
        }
        if (BleController.getConnectStatus() != ConnectStatusEnum.Connected) {
            return
        } else {
            if (this is MainActivity ||
                this is SplashActivity ||
                this is PhoneLoginActivity ||
                this is VerifyCodeActivity ||
                this is PeripheralSettingActivity ||
                this is PeripheralUpgradeActivity
            ) {
                return
            }
        }
        ScopeLauncher.launchMain { AfterBleConnectDialogHelper.checkNextTipsDialog(CheckType.Default) }
    }

    /**
     * Read from BleController on every access, not cached.
     */
    val bleReady: Boolean
        get() = BleController.isBleReady()

    fun isBleReady() = bleReady
}
