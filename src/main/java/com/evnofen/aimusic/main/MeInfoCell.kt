/*
 * Inflates the "me" page and keeps it in step with shared app state: the Bluetooth connection
 * status, the device display name, the Wi-Fi binding, the preset BPM and tonality, and the
 * signed-in account. The constructor inflates the binding first, then initView wires every click
 * handler and the account observer, and then initData registers the device observers; each
 * observer is tied to this view's context through observeInContext. Most click handlers post
 * CellSwitchEvent(false) on EventBus and then open a route, a Flutter page or a webview, often
 * logging a statistic through StatPoster. Handlers that depend on the connection read
 * BleController.connectStatus at click time, so the same view either manages the connected device
 * or starts a scan.
 */
package com.evnofen.aimusic.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.elrinix.xlib.image.wrapper.ImageLoader2
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.base.ActivityUtils
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.observeInContext
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.ConnectSource
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel
import com.evnofen.aimusic.features.components.CommonBottomDialog
import com.evnofen.aimusic.features.login.LoginService
import com.evnofen.aimusic.features.peripheralSetting.BasePresetViewModel
import com.evnofen.aimusic.features.peripheralSetting.DeviceNameViewModel
import com.evnofen.aimusic.features.peripheralSetting.PeripheralSettingViewModel
import com.evnofen.aimusic.features.webview.WebUrlHelper
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible
import com.evnofen.aimusic.main.creation.bean.FeedbackBizType
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.ViewTouchUtils
import com.evnofen.aimusic.utils.launchIo
import com.evnofen.aimusic.utils.launchMainFromContext
import com.evnofen.aimusic.utils.launchMainFromView
import com.evnofen.aimusic.utils.runOnMain
import com.evnofen.aimusic.wifi.ConnectStatusEnum
import app.ui.binding.MePageBinding
import events.CellSwitchEvent
import com.evnofen.aimusic.base.NetworkUtils
import org.greenrobot.eventbus.EventBus
import app.tracking.StatPoster

class MeInfoCell : FrameLayout {
    val mContext: Context
    var binding: MePageBinding? = null
    var TAG = MeInfoCell::class.java.simpleName

    /**
     * Inflation must come before initView and initData, because both reach every view through
     * binding; attachToRoot true adds the inflated layout as this FrameLayout's child.
     */
    constructor(mContext: Context, atr: AttributeSet?) : super(mContext, atr) {
        this.mContext = mContext
        binding = MePageBinding.inflate(LayoutInflater.from(context), this, true);
        initView()
        initData()
    }

    private fun initData() {
        val model: BasePresetViewModel = PeripheralSettingViewModel
        // The new name is written only while the status is Connected, so a name change while
        // disconnected does not overwrite the "未连接设备" placeholder set by the status observer
        // below.
        DeviceNameViewModel.getDisplayNameLiveData().observeInContext(context) {
            if (BleController.connectStatusLiveData.value == ConnectStatusEnum.Connected) {
                binding?.tvDeviceName?.text = "${DeviceNameViewModel.displayName}"
            }
        }

        // Only Connected shows the connected layout; every other ConnectStatusEnum value falls to
        // the else branch, which resets the name and label, switches the background and hides the
        // Wi-Fi row.
        BleController.connectStatusLiveData.observeInContext(context) {
            runOnMain {
                if (it == ConnectStatusEnum.Connected) {
                    //更新界面
                    binding?.tvDeviceName?.text = DeviceNameViewModel.displayName
                    binding?.tvState?.text = "断开蓝牙"
                    binding?.clDeviceInfo?.setBackgroundResource(R.drawable.bg_device_connect)
                    binding?.llWifiState?.makeVisible()
                } else {
                    //更新界面
                    binding?.tvDeviceName?.text = "未连接设备"
                    binding?.tvState?.text = "搜索设备"
                    binding?.clDeviceInfo?.setBackgroundResource(R.drawable.bg_device_un_connect)
                    binding?.llWifiState?.makeGone()
                }

            }

        }

        // A true value shows the connected icon with DeviceModel.lastDeviceName as the label;
        // false restores the unconnected icon and text.
        DeviceModel.bindingLive.observeInContext(context) {
            runOnMain {

                if (it) {
                    binding?.imgWifi?.setImageResource(R.mipmap.home_wifi_connected)
                    binding?.tvWifiState?.text = DeviceModel.lastDeviceName
                } else {
                    binding?.imgWifi?.setImageResource(R.mipmap.icon_wifi_unconnect)
                    binding?.tvWifiState?.text = "WiFi未连接"
                }
            }
        }

        // Both bpm and tonality call the same updatePresetInfo, which reads both current values,
        // so a change to either one rebuilds the whole preset line.
        model.bpm.observeInContext(context) {
            runOnMain {
                updatePresetInfo()
            }
        }
        model.tonality.observeInContext(context) {
            runOnMain {
                updatePresetInfo()
            }
        }
    }

    private fun initView() {

        ViewTouchUtils.setPressAlphaEffect(binding?.tvDebug)
        binding?.container?.setDefaultThrottledClickListener {
        }


        // This closes the cell and then branches on the live status: when connected it opens
        // peripheral settings and logs an infopanel click with clk_type "other"; otherwise it logs
        // a connect click and opens the scan dialog with ConnectSource.HOME.
        binding?.clDeviceInfo?.setDefaultThrottledClickListener {
            EventBus.getDefault().post(CellSwitchEvent(false))
            if (BleController.connectStatus == ConnectStatusEnum.Connected) {
                RouteNavigator.navigate("/evnofen/peripheral_setting")
                StatPoster.postStat2101("ih_home", "ih.home.infopanel.clk", mutableMapOf<String, String>().apply {
                    put("clk_type", "other")
                })

            } else {
                StatPoster.postStat2101("ih_home", "ih.home.connect_device.clk", mutableMapOf<String, String>())
                BleConnectHelper.tryOpenBleScanDialog(mContext, ConnectSource.HOME)
            }
        }
        // The icon, the label and the arrow share one action and one statistic with clk_type
        // "wifi", so a change to the Wi-Fi entry has to be made in all three handlers.
        binding?.imgWifi?.setDefaultThrottledClickListener {
            RouteNavigator.navigate("/evnofen/ble_scan/wifi_setting")
            StatPoster.postStat2101("ih_home", "ih.home.infopanel.clk", mutableMapOf<String, String>().apply {
                put("clk_type", "wifi")
            })
        }

        binding?.tvWifiState?.setDefaultThrottledClickListener {
            RouteNavigator.navigate("/evnofen/ble_scan/wifi_setting")
            StatPoster.postStat2101("ih_home", "ih.home.infopanel.clk", mutableMapOf<String, String>().apply {
                put("clk_type", "wifi")
            })
        }
        binding?.ivWifiRight?.setDefaultThrottledClickListener {
            RouteNavigator.navigate("/evnofen/ble_scan/wifi_setting")
            StatPoster.postStat2101("ih_home", "ih.home.infopanel.clk", mutableMapOf<String, String>().apply {
                put("clk_type", "wifi")
            })
        }
        binding?.imgUser?.setDefaultThrottledClickListener {

        }
        // If no account is loaded the click does nothing; otherwise the ucid goes to the clipboard
        // as plain text and a toast confirms the copy.
        binding?.tvUserId?.setDefaultThrottledClickListener {
            val accountEntity = AccountManager.accountLiveData.value
            accountEntity?.let {
                val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.setPrimaryClip(ClipData.newPlainText("label", it.ucid))

                //复制成功提示
                ToastHelper.showShort("用户ID已复制")
            }
        }
        // A null account is skipped, so the previous ID, name and avatar stay on screen until a
        // non-null account arrives. An empty name falls back to "MusicAI" plus the ucid, so ucid
        // 12345 shows "MusicAI12345". The default avatar icon serves as both placeholder and error
        // image.
        AccountManager.accountLiveData.observeInContext(context) {
            if (it != null) {
                binding?.tvUserId?.text = "ID:${it?.ucid ?: ""}"
                if (it.name.isEmpty()) {
                    binding?.tvUserName?.text = "MusicAI${it.ucid ?: ""}"
                } else {
                    binding?.tvUserName?.text = it?.name
                }

                ImageLoader2.loadImage(it.avatarUrl)
                        .setErrorRes(R.mipmap.icon_me_avatar)
                        .setPlaceholderRes(R.mipmap.icon_me_avatar)
                        .into(binding?.imgUser)
            }
        }

        binding?.tvDebug?.setDefaultThrottledClickListener {
            EventBus.getDefault().post(CellSwitchEvent(false))
            RouteNavigator.navigate("/evnofen/setting")
        }
        // When connected, a stat is posted and the suspending confirm dialog runs in a main-scope
        // coroutine. Only on confirm does it clear recentConnectTimes, call disconnect, store
        // BLE_AUTO_CONNECT as false and then call reconnect, in that order. When not connected it
        // opens the scan dialog before closing the cell, the reverse of the order used by the
        // device card.
        binding?.llUnConnect?.setDefaultThrottledClickListener {
            if (BleController.connectStatus == ConnectStatusEnum.Connected) {
                StatPoster.postStat2101("ih_me", "ih.me.disconnect_device.clk", mutableMapOf<String, String>())
                launchMainFromView {
                    if (CommonBottomDialog.showConfirmDialog(mContext, "提示", "确定要断开连接吗？",
                                    "确定", "取消")) {
                        with(BleController) {
                            recentConnectTimes.clear()
                            disconnect()
                            DatastoreHelper.getInstance().saveBoolean(DataStoreEnum.BLE_AUTO_CONNECT, false, true)
                            reconnect()
                        }
                    }
                }


            } else {
                BleConnectHelper.tryOpenBleScanDialog(mContext, ConnectSource.HOME)
                EventBus.getDefault().post(CellSwitchEvent(false))
            }
        }
        // The host activity is resolved from tvLogout's context, and nothing happens if none is
        // found. After confirmation, the server logout runs on IO only when the network is
        // available and is not awaited, so the local logout, the toast and the navigation go ahead
        // whether or not it runs or succeeds.
        binding?.tvLogout?.setDefaultThrottledClickListener {
            StatPoster.postStat2101("ih_me", "ih.me.logout.clk", mutableMapOf<String, String>())
            val host = ActivityUtils.findBaseActivity(binding?.tvLogout?.context)
            if (host != null) {
                host.launchMainFromContext {
                    if (CommonBottomDialog.showConfirmDialog(host, "确认退出当前账号吗？", null,
                                    "确定退出", "取消")) {

                        if (NetworkUtils.isNetworkAvailable()) {
                            //发起请求
                            launchIo {
                                LoginService.logout()
                            }
                        }

                        //关闭侧拉栏
                        EventBus.getDefault().post(CellSwitchEvent(false))

                        ToastHelper.showShort("退出登录成功")
                        AccountManager.logout()
                        //界面跳转
                        val service = ARouter.getInstance().build("/evnofen/phone_login")
                        // NEW_TASK together with CLEAR_TASK makes the login screen the root of a
                        // fresh task, so Back cannot return to pages of the logged-out account.
                        service.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)//为了保证新任务栈的创建和现有任务的结束
                        service.navigation()
                    }
                }
            }
        }
        // The cell is closed before the host lookup, so it closes even when no base activity is
        // found and the account cancellation page never opens; the host is resolved through
        // tvLogout's context, not tvCancelled's.
        binding?.tvCancelled?.setDefaultThrottledClickListener {
            EventBus.getDefault().post(CellSwitchEvent(false))
            val host = ActivityUtils.findBaseActivity(binding?.tvLogout?.context)
            if (host != null) {
                //进入注销页面(flutter)
                FlutterBootsHelper.openPageByUrlWhenEngineReady(host, FlutterPage.CancelAccountPage.value)
            }
        }
        binding?.layoutFavorite?.setDefaultThrottledClickListener {
            EventBus.getDefault().post(CellSwitchEvent(false))
            RouteNavigator.navigate("/evnofen/music_favorites")
        }
        // The terms of service and privacy entries pass source "me" to the webview and log through
        // postWithSpm with scene "me"; the share list and children's protection entries below pass
        // no source and log nothing.
        binding?.tvServiceInfo?.setDefaultThrottledClickListener {
            EventBus.getDefault().post(CellSwitchEvent(false))
            ARouter.getInstance().build("/evnofen/webview").withString("url", WebUrlHelper.instance.getTermOfServiceUrl()).withString("source", "me").navigation()
            StatPoster.postWithSpm("ih_main", "2101", "ih.login.user_agreement.clk", mutableMapOf<String, String>().apply {
                put("scene", "me")
            })
        }
        binding?.tvUserProto?.setDefaultThrottledClickListener {
            EventBus.getDefault().post(CellSwitchEvent(false))
            ARouter.getInstance().build("/evnofen/webview").withString("url", WebUrlHelper.instance.getPrivacyPolicyUrl()).withString("source", "me").navigation()
            StatPoster.postWithSpm("ih_main", "2101", "ih.login.privacy.clk", mutableMapOf<String, String>().apply {
                put("scene", "me")
            })
        }
        binding?.tvAppShareList?.setDefaultThrottledClickListener {
            EventBus.getDefault().post(CellSwitchEvent(false))
            ARouter.getInstance().build("/evnofen/webview").withString("url", WebUrlHelper.instance.getShareListUrl()).navigation()
        }
        binding?.tvChildProtection?.setDefaultThrottledClickListener {
            EventBus.getDefault().post(CellSwitchEvent(false))
            ARouter.getInstance().build("/evnofen/webview").withString("url", WebUrlHelper.instance.getChildrenInfoProtectionUrl())
                    .navigation()
        }

        binding?.tvCollectPersonalInfo?.setDefaultThrottledClickListener {
            EventBus.getDefault().post(CellSwitchEvent(false))
            ARouter.getInstance().build("/evnofen/webview").withString("url", WebUrlHelper.instance.getUserInfoListUrl()).withString("source", "me").navigation()
        }
        // Feedback opens the Flutter page with the current ucid as itemId and the USER_SUGGEST biz
        // type, using this view's context.
        binding?.tvFeedback?.setDefaultThrottledClickListener {
            EventBus.getDefault().post(CellSwitchEvent(false))
            val bundle = mutableMapOf<String, Any?>()
            bundle["itemId"] = AccountManager.getCurrentUcid()
            bundle["bizType"] = FeedbackBizType.USER_SUGGEST.type
            FlutterBootsHelper.openPageWhenEngineReady(mContext, FlutterPage.musicScoreFeedback, bundle)
        }
        // Unlike feedback, this entry opens its page from AppManager's top activity with an empty
        // argument map.
        binding?.tvAboutUs?.setDefaultThrottledClickListener {
            EventBus.getDefault().post(CellSwitchEvent(false))
            val topAct = AppManager.getTopActivity()
            val bundle = mutableMapOf<String, Any?>()
            FlutterBootsHelper.openPageWhenEngineReady(topAct, FlutterPage.aboutUsPage, bundle)
        }
    }

    /**
     * 刷新预设
     */
    fun updatePresetInfo() {
        val model: BasePresetViewModel = PeripheralSettingViewModel
        // A missing value becomes -1, and any negative number counts as absent. With bpm 120 and
        // tonality -1 the text is "BPM 120"; with bpm -1 and tonality set, bpmStr is empty and the
        // text starts with the "，" separator before the tonality name; with both negative the line
        // is hidden.
        val bpm = model.bpm.value ?: -1
        val tonality = model.tonality.value ?: -1

        if (bpm < 0 && tonality < 0) {
            binding?.tvDeviceInfo?.makeGone()
        } else {
            val bpmStr = if (bpm < 0) "" else "BPM $bpm"
            val tonStr = if (tonality < 0) bpmStr else "${bpmStr}，${model.getTonalityName()}调"
            binding?.tvDeviceInfo?.text = tonStr
            binding?.tvDeviceInfo?.makeVisible()
        }
    }
}
