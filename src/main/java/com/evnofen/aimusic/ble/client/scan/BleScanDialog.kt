/*
 * Shows a bottom-sheet dialog that scans for nearby Bluetooth LE devices, pages through the
 * results and asks the rest of the app to connect to the chosen one by posting a
 * BleDeviceClickEvent on EventBus. onCreate stamps openTime, builds the views in initView and
 * starts discovery. onAttachedToWindow registers for events and schedules a one-shot retry that
 * can reveal the found list and auto-connect, and onDetachedFromWindow undoes all of this. The
 * scan callback, the connect-status observer and showNotFoundIfNeeded all switch one shared set of
 * views between the searching, empty, found and connecting layouts, coordinated through
 * devicesFound, showedFound, skipUpdate and lastConnectStatus. A Connected status dismisses the
 * dialog, which then runs closeCallBack.
 */
package com.evnofen.aimusic.ble.client.scan

import android.Manifest
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.BleScanDialogBinding
import com.clj.fastble.data.BleDevice
import com.evnofen.aimusic.base.AppLogger
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.ViewClickUtils
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.BleOpenHelper
import com.evnofen.aimusic.ble.client.ConnectSource
import com.evnofen.aimusic.features.peripheralSetting.DeviceNameViewModel
import com.evnofen.aimusic.main.MainActivity
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.dpToPxInt
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.utils.unregisterSafely
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import app.ui.sheet.SlideBottomDialog
import logging.Logger
import events.BleConnectFailEvent
import events.BleDeviceClickEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.tracking.LogServer

/**
 * source decides whether the dialog starts its own scan or attaches to a scan already running, and
 * closeCallBack runs from the dismiss listener set in onCreate.
 */
class BleScanDialog(
    private val mContext: Context,
    private val source: ConnectSource,
    private val closeCallBack: () -> Unit
) : SlideBottomDialog(mContext) {

    var TAG = BleScanDialog::class.java.simpleName
        private set

    var deviceAdapter: DeviceListAdapter? = null
        private set

    /**
     * Set by the scan callback whenever it does not bail out on a failure. Once true, the status
     * observer stops redrawing the found or searching layout for non-Connecting statuses.
     */
    var showedFound = false  // 是否已展示发现的设备
    private var detached = false     // Dialog是否已销毁
    /**
     * Current ViewPager page, used as an index into deviceAdapter.devices by the connect button
     * and the name and MAC labels; it starts at 0.
     */
    var selectedIndex: Int = 0
    /**
     * Previous status seen by the observer, needed to tell a Connecting-to-Disconnect drop from
     * any other Disconnect.
     */
    var lastConnectStatus: ConnectStatusEnum? = null

    /**
     * Only the latest scan callback is kept here, so it can be removed from BleController before
     * being replaced and again on detach.
     */
    private var badlyResults: ((List<BleDevice>, Boolean) -> Unit)? = null
    private var binding: BleScanDialogBinding = BleScanDialogBinding.inflate(layoutInflater)
    var openTime = 0L //弹窗打开时间
        private set
    /**
     * Guards dismiss(): the first Connected status closes the dialog, and any later Connected only
     * records the status.
     */
    var autoConnectDone = false  // 自动连接是否完成
    /**
     * True while a connection is in progress, so showNotFoundIfNeeded leaves the connecting layout
     * alone.
     */
    private var skipUpdate = false

    private var loadingLogoAnimator: ObjectAnimator? = null
    private var rotationAnimator: ObjectAnimator? = null

    /**
     * Required by showNotFoundIfNeeded. It is set by a non-empty scan result or, for
     * HOME_AUTO_POPUP, by a non-empty cached list in initView.
     */
    var devicesFound = false  // 是否已发现设备

    /**
     * Armed for 5000 ms to reveal the connect tips, and cancelled once the found or connecting
     * layout is shown.
     */
    var scanTimeoutTask = Task.create()
        private set
    var retryTask = Task.create()
        private set
    /**
     * Also a gate: the found layout is shown only when about this many milliseconds have passed
     * since openTime.
     */
    val retryDelay = 1000L

    /**
     * The callback receives the device list and a failure flag. HOME_AUTO_POPUP or a retry joins
     * the scan already running through addScanCallback, and any other source starts a new scan
     * with this callback.
     */
    fun startDiscovery(isRetry: Boolean = false) {
        Logger.logDebug(TAG, "startDiscovery isRetry:${isRetry}")
        // Removing the previous callback first keeps repeated discoveries from stacking callbacks
        // on BleController.
        BleController.removeScanCallback(badlyResults)
        badlyResults = scanResult@{ data: List<BleDevice>, swfail: Boolean ->
            // swfail扫描失败标识
            if (data.isNotEmpty()) {
                devicesFound = true
            } else if (swfail) {
                runOnMain {
                    binding.tvReSearch.visibility = View.VISIBLE
                    binding.tvTitle.text = "未发现周围设备"
                    binding.imgLoadingLogo.visibility = View.GONE
                    binding.imgEmpty.visibility = View.VISIBLE
                    binding.tvConnectTips.visibility = View.VISIBLE
                }
                return@scanResult
            }
            showedFound = true
            // 显示扫描到的设备
            runOnMain {
                // This may still decline (connecting, no devices yet, or too soon after opening).
                // The list below is updated anyway behind the loading view.
                showNotFoundIfNeeded()

                // Indicator dots only appear for two or more devices.
                binding.circleIndicatorView.count = data.size
                binding.circleIndicatorView.visibility = if (data.size > 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // Devices matching the remembered local device by MAC or name are moved to the
                // front. For example, [A, B, C] with C matching becomes [C, A, B]; if A and B both
                // match, the result is [B, A], because each match is inserted at index 0.
                val temp = ArrayList<BleDevice>()
                for (i in data) {
                    if (BleController.localDeviceInfo != null
                        && (i.mac == BleController.localDeviceInfo?.mac
                                || i.name == BleController.localDeviceInfo?.name)
                    ) {
                        temp.add(0, i)
                    } else temp.add(i)
                }
                deviceAdapter?.devices = temp

                deviceAdapter?.notifyDataSetChanged()

                binding.deviceName.text = deviceAdapter?.getDisplayName(selectedIndex) ?: ""
                binding.macName.text = deviceAdapter?.getMacAt(selectedIndex) ?: ""
            }
        }
        // HOME_AUTO_POPUP never starts its own scan here. Neither does a retry, which only
        // reattaches to the current scan.
        if (source == ConnectSource.HOME_AUTO_POPUP || isRetry) {
            Logger.logDebug(TAG, "addScanCallback")
            BleController.addScanCallback(badlyResults)
        } else {
            Logger.logDebug(TAG, "scanDevices")
            BleController.startScan(false, false, badlyResults)
        }
    }

    // 自动连接逻辑（仅一个设备时）
    fun tryAutoConnect() {
        // 确保 adapter 已创建并且数据已设置
        val adapterRef = deviceAdapter ?: return

        // Nothing happens until the adapter exists and holds a list.
        val data = adapterRef.devices ?: return

        // Auto-connect applies only to exactly one device; zero or several devices wait for the
        // connect button.
        if (data.size == 1) {
            val currentDevice = data[0] ?: return
            // From Android 12 the BLUETOOTH_CONNECT runtime permission must already be granted. On
            // older versions no runtime check is made.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || mContext.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
            ) {
                ScopeLauncher.launchMainFromContext(context) {
                    // The stored setting defaults to true, so auto-connect is on unless it was
                    // explicitly turned off.
                    val autoDone = DatastoreHelper.getInstance().read(DataStoreEnum.BLE_AUTO_CONNECT, true)

                    // 如果设置了自动连接关闭，则直接返回，不执行连接逻辑
                    if (autoDone == false) {
                        return@launchMainFromContext
                    }
                    val isBleEnabled =
                        BleOpenHelper.checkBluetoothEnabled(this@BleScanDialog.context)
                    // Unlike the connect button, a disabled adapter here just skips the connection
                    // without asking the user to enable Bluetooth.
                    if (isBleEnabled) {
                        EventBus.getDefault()
                            .post(BleDeviceClickEvent(currentDevice))
                    }
                }
            }
        }
    }

    /**
     * Switches to the found layout only when not connecting (checked via both the LiveData value
     * and connectStatus), devices are known, and strictly more than retryDelay ms have passed
     * since openTime. A result arriving 600 ms after opening is therefore ignored here and picked
     * up by the retry task.
     */
    fun showNotFoundIfNeeded() {
        if (skipUpdate || BleController.connectStatusLiveData.value == ConnectStatusEnum.Connecting) return
        if (!devicesFound || BleController.connectStatus == ConnectStatusEnum.Connecting)
            return
        if (SystemClock.uptimeMillis() - openTime <= retryDelay) {
            return
        }
        // Cancelling the timeout keeps the connect tips from reappearing over the device list.
        scanTimeoutTask?.cancel()
        binding.tvConnectTips.visibility = View.GONE
        binding.imgLoadingLogo.visibility = View.GONE
        binding.viewPager.visibility = View.VISIBLE
        binding.btnConnect.visibility = View.VISIBLE
        binding.layoutConnecting.visibility = View.GONE
        binding.imgConnectDevice.visibility = View.GONE
        binding.space.visibility = View.VISIBLE
        binding.tvReSearch.visibility = View.GONE
        binding.imgEmpty.visibility = View.GONE
        binding.deviceName.visibility = View.VISIBLE
        binding.macName.visibility = View.VISIBLE
        // The body is resized to 473 dp only in portrait; landscape keeps its layout height.
        if (Configuration.ORIENTATION_PORTRAIT == context.resources.configuration.orientation) {
            binding.layoutBody.layoutParams?.height = 473.dpToPxInt()
        }
        binding.tvTitle.text = "发现周围设备"
    }

    /**
     * 连接设备失败事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleConnectFail(op: BleConnectFailEvent) {
        // Error code 100 gets the timeout toast and every other code the generic failure toast.
        // Events arrive only between registration on attach and unregistration on detach.
        if (op.errorCode == 100) {
            ToastHelper.showShort("连接超时")
        } else {
            ToastHelper.showShort("连接失败")
        }

    }

    /**
     * EventBus registration pairs with unregistration on detach. Animators created in initView are
     * restarted if they are not running, and the retry runs showNotFoundIfNeeded then
     * tryAutoConnect once after retryDelay.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().registerSafely(this)
        if (loadingLogoAnimator?.isStarted == false) loadingLogoAnimator?.start()
        if (rotationAnimator?.isStarted == false) rotationAnimator?.start()
        retryTask?.startDelayed(retryDelay) {
            showNotFoundIfNeeded()
            tryAutoConnect()
            Task.Result.Stop
        }
    }

    /**
     * initView must run before startDiscovery, because the scan callback writes into
     * deviceAdapter, which initView creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // openTime must be set before initView and startDiscovery, because both compare against
        // it. It is on the clock the retry task's delay runs on, so that retry passes the 1 s gate.
        openTime = SystemClock.uptimeMillis()
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        initView()

        // A new scan is prepared only when this dialog starts its own scan; HOME_AUTO_POPUP reuses
        // the running one.
        if (source != ConnectSource.HOME_AUTO_POPUP) {
            BleController.prepareScan()
        }

        Logger.logDebug(TAG, "BleController.status ${BleController.connectStatus}")
        // While a connection is already in progress no scan starts, and the status observer shows
        // the connecting layout instead.
        if (BleController.connectStatus != ConnectStatusEnum.Connecting) {
            startDiscovery()
        }

        // Runs for every dismissal: back press, outside touch and the dismiss triggered by
        // Connected.
        setOnDismissListener {
            closeCallBack() // 执行传入的关闭回调
        }

        LogServer.logWithSpm("ih_main", "2201", "ih.buetooth_connect_piano")
    }

    /**
     * Cancelling tasks and animators and removing the scan callback stops later callbacks from
     * touching this dialog's views; the scan itself is stopped too.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 取消注册 EventBus
        EventBus.getDefault().unregisterSafely(this)
        detached = true
        retryTask?.cancel()
        scanTimeoutTask?.cancel()
        loadingLogoAnimator?.cancel()
        rotationAnimator?.cancel()
        BleController.removeScanCallback(badlyResults)
        BleController.stopScan()
    }

    override fun setOnShowListener(listener: DialogInterface.OnShowListener?) {
        super.setOnShowListener(listener)

    }

    /**
     * Arms the tips timeout, creates the adapter, wires the pager, animators and buttons, and
     * subscribes to connection status. For HOME_AUTO_POPUP it also preloads the list cached by
     * BleController.scanDevices.
     */
    @SuppressLint("SetTextI18n")
    fun initView() {

        // Unless cancelled by the found or connecting layout, the connect tips appear 5000 ms
        // after creation.
        scanTimeoutTask?.startDelayed(5000) {

            binding.tvConnectTips.visibility = View.VISIBLE
            Task.Result.Stop
        }


        // 初始化适配器
        deviceAdapter = DeviceListAdapter(mContext)

        // Uses the same local-device-first ordering as the scan callback. If iterating the cached
        // list throws, the dialog starts with an empty list instead.
        if (source == ConnectSource.HOME_AUTO_POPUP) {
            val temp = ArrayList<BleDevice>()
            try {
                for (i in BleController.scanDevices) {
                    if (BleController.localDeviceInfo != null
                        && (i.mac == BleController.localDeviceInfo?.mac
                                || i.name == BleController.localDeviceInfo?.name)
                    ) {
                        temp.add(0, i)
                    } else temp.add(i)
                }
            } catch (e: Exception) {
                e.toString()
                temp.clear()
            }


            deviceAdapter?.devices = temp

            deviceAdapter?.notifyDataSetChanged()
            binding.circleIndicatorView.count = temp.size
            binding.circleIndicatorView.visibility = if (temp.size > 1) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Setting this from the cache lets the one-second retry show the list without waiting
            // for a fresh scan result.
            devicesFound = temp.isNotEmpty()

        }


        binding.viewPager.adapter = deviceAdapter
        binding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // While connecting, the name label keeps the connecting device's name rather than the
            // swiped page's name. Otherwise the name and MAC come from the page, and one specific
            // MAC value is drawn in white while all others are dark grey.
            override fun onPageSelected(position: Int) {
                selectedIndex = position
                binding.circleIndicatorView.selectedIndex = position
                if (BleController.connectStatus == ConnectStatusEnum.Connecting
                ) {
                    binding.deviceName.text = DeviceNameViewModel.displayName
                } else {
                    val deviceName = deviceAdapter?.getDisplayName(position) ?: ""
                    binding.deviceName.text = deviceName
                    val deviceMac = deviceAdapter?.getMacAt(position) ?: ""
                    if (deviceMac == "02:00:00:00:00:01") {
                        binding.macName.setTextColor(Color.parseColor("#ffFFFFFF"))
                    } else {
                        binding.macName.setTextColor(Color.parseColor("#ff333333"))
                    }
                    binding.macName.text = deviceMac
                }
            }
        })


        // Pulses the loading logo's alpha 0.15 → 0.30 → 0.15 every second, forever. It is kept in
        // a field so that attach and detach can start and cancel it.
        val loadingLogoAnimator = ObjectAnimator.ofFloat(
            binding.imgLoadingLogo, View.ALPHA, 0.15f, 0.30f, 0.15f
        )
        loadingLogoAnimator.duration = 1000
        loadingLogoAnimator.repeatCount = ObjectAnimator.INFINITE
        loadingLogoAnimator.repeatMode = ObjectAnimator.RESTART

        loadingLogoAnimator.start()
        this.loadingLogoAnimator = loadingLogoAnimator
        // 设置重新搜索按钮点击监听
        ViewClickUtils.setDefaultThrottledClickListener(binding.tvReSearch) {
            binding.tvReSearch.visibility = View.GONE
            binding.imgEmpty.visibility = View.GONE
            binding.tvTitle.text = "搜索中"
            binding.imgLoadingLogo.visibility = View.VISIBLE
            binding.tvConnectTips.visibility = View.GONE

            scanTimeoutTask?.startDelayed(5000) {
                binding.tvConnectTips.visibility = View.VISIBLE
                Task.Result.Stop
            }
            // 重新开始扫描设备

            startDiscovery()
            retryTask?.startDelayed(retryDelay) {
                showNotFoundIfNeeded()
                tryAutoConnect()
                Task.Result.Stop

            }

        }



        // 添加连接状态监听
        BleController.connectStatusLiveData.observeInContext(
            mContext, Observer { status ->

                runOnMain {
                    binding.tvReSearch.visibility = View.GONE
                    binding.imgEmpty.visibility = View.GONE
                    // Connecting followed by Disconnect means the attempt was dropped. The list
                    // returns only if devices exist and at least retryDelay ms have passed,
                    // otherwise the searching layout shows. Note the >= here: at exactly 1000 ms
                    // this branch shows the list, while showNotFoundIfNeeded would still decline.
                    if (status == ConnectStatusEnum.Disconnect
                        &&
                        lastConnectStatus == ConnectStatusEnum.Connecting
                    ) {
                        val data = deviceAdapter?.devices
                        if (data != null
                            && data.isNotEmpty()
                            && SystemClock.uptimeMillis() - openTime >= retryDelay
                        ) {
                            binding.imgLoadingLogo.visibility = View.GONE
                            binding.viewPager.visibility = View.VISIBLE
                            binding.btnConnect.visibility = View.VISIBLE
                            binding.layoutConnecting.visibility = View.GONE
                            binding.imgConnectDevice.visibility = View.GONE
                            binding.tvTitle.text = "发现周围设备"
                            binding.deviceName.visibility = View.VISIBLE
                            binding.macName.visibility = View.VISIBLE
                            binding.deviceName.text = deviceAdapter?.getDisplayName(selectedIndex) ?: ""
                            binding.macName.text = deviceAdapter?.getMacAt(selectedIndex) ?: ""
                        } else {
                            binding.tvTitle.text = "搜索设备中..."
                            binding.deviceName.visibility = View.GONE
                            binding.macName.visibility = View.GONE
                            binding.imgLoadingLogo.visibility = View.VISIBLE
                            binding.layoutConnecting.visibility = View.GONE
                            binding.viewPager.isUserInputEnabled = true
                            binding.viewPager.visibility = View.GONE
                            binding.btnConnect.visibility = View.GONE
                            binding.space.visibility = View.GONE
                            binding.imgConnectDevice.visibility = View.GONE
                        }
                        skipUpdate = false
                        lastConnectStatus = status
                        return@runOnMain
                    }
                    // Connecting stops the retry and timeout, disables paging and shows the
                    // connecting layout. The name is the alias when BleController has one,
                    // otherwise the connected name.
                    if (status == ConnectStatusEnum.Connecting) {
                        retryTask?.cancel()
                        binding.tvTitle.text = "发现周围设备"
                        scanTimeoutTask?.cancel()

                        binding.deviceName.text = DeviceNameViewModel.resolveDisplayName(
                            if (BleController.hasAliasName) BleController.aliasName else BleController.connectedName,
                            BleController.connectedName
                        )
                        binding.deviceName.visibility = View.VISIBLE
                        binding.tvConnectTips.visibility = View.GONE
                        binding.layoutConnecting.visibility = View.VISIBLE
                        binding.viewPager.isUserInputEnabled = false
                        binding.imgLoadingLogo.visibility = View.GONE
                        binding.btnConnect.visibility = View.GONE
                        binding.space.visibility = View.GONE
                        binding.imgConnectDevice.visibility = View.VISIBLE
                        binding.viewPager.visibility = View.GONE
                        if (Configuration.ORIENTATION_PORTRAIT == context.resources.configuration.orientation) {
                            binding.layoutBody.layoutParams?.height = 473.dpToPxInt()
                        }
                        // 连接中时不刷新发现设备的界面
                        skipUpdate = true
                    } else {
                        // The first Connected closes the dialog, which fires closeCallBack.
                        if (status == ConnectStatusEnum.Connected) {
                            if (autoConnectDone) {
                                skipUpdate = false
                                lastConnectStatus = status
                                return@runOnMain
                            }
                            autoConnectDone = true
                            dismiss()
                        } else if (!showedFound) {
                            val data = deviceAdapter?.devices
                            if (data != null
                                && data.isNotEmpty()
                                && SystemClock.uptimeMillis() - openTime >= retryDelay
                            ) {
                                binding.tvTitle.text = "发现周围设备"
                                binding.imgLoadingLogo.visibility = View.GONE
                                binding.viewPager.visibility = View.VISIBLE
                                binding.btnConnect.visibility = View.VISIBLE
                                binding.layoutConnecting.visibility = View.GONE
                                binding.imgConnectDevice.visibility = View.GONE
                                binding.deviceName.visibility = View.VISIBLE
                                binding.macName.visibility = View.GONE
                                binding.deviceName.text = deviceAdapter?.getDisplayName(selectedIndex) ?: ""
                                binding.macName.text = deviceAdapter?.getMacAt(selectedIndex) ?: ""
                                if (Configuration.ORIENTATION_PORTRAIT == context.resources.configuration.orientation) {
                                    binding.layoutBody.layoutParams?.height = 473.dpToPxInt()
                                }
                            } else {
                                binding.tvTitle.text = "搜索设备中..."
                                binding.deviceName.visibility = View.GONE
                                binding.macName.visibility = View.GONE
                                binding.imgLoadingLogo.visibility = View.VISIBLE
                                binding.layoutConnecting.visibility = View.GONE
                                binding.viewPager.isUserInputEnabled = true
                                binding.viewPager.visibility = View.GONE
                                binding.btnConnect.visibility = View.GONE
                                binding.space.visibility = View.GONE
                                binding.imgConnectDevice.visibility = View.GONE
                            }
                        }
                        // Every non-Connecting status clears skipUpdate, which re-enables
                        // showNotFoundIfNeeded.
                        skipUpdate = false
                    }
                    lastConnectStatus = status
                }

            }
        )
        // Spins imgLoading one full turn per second at constant speed. Like the logo animator, it
        // is stored for attach and detach.
        val rotationAnimator = ObjectAnimator.ofFloat(binding.imgLoading, "rotation", 0f, 360f)
        rotationAnimator.duration = 1000
        rotationAnimator.repeatCount = ObjectAnimator.INFINITE
        rotationAnimator.interpolator = LinearInterpolator() // 设置匀速，不要有一顿一顿的感觉
        rotationAnimator.start()
        this.rotationAnimator = rotationAnimator

        // 设置连接按钮的点击事件
        ViewClickUtils.setDefaultThrottledClickListener(binding.btnConnect) {
            val devices = deviceAdapter?.devices
                ?: return@setDefaultThrottledClickListener
            if (selectedIndex < devices.size) {
                val device = devices[selectedIndex]

                ScopeLauncher.launchMainFromContext(context) {
                    val isBleEnabled = BleOpenHelper.isBluetoothEnabled(context)

                    if (isBleEnabled) {
                        // 如果蓝牙使能已经打开，则直接处理连接逻辑，不再调用UI弹窗方法
                        // 发送事件
                        EventBus.getDefault().post(BleDeviceClickEvent(device))
                    } else {

                        // With Bluetooth off, the device is handed to MainActivity, which is asked
                        // to request enabling. If the context is not a MainActivity, the tap does
                        // nothing.
                        AppLogger.logWarn(TAG, "isBluetoothEnabled false")
                        (context as? MainActivity)?.let {
                            it.setBleDevice(device)
                            BleOpenHelper.requestEnableBluetooth(it)
                        }
                    }
                }
            }
        }

    }

}
