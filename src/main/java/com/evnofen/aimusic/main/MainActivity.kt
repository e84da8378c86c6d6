package com.evnofen.aimusic.main

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.tabs.BaseTab
import app.tabs.MainTabs
import app.ui.binding.MainTabBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.clj.fastble.data.BleDevice
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.BaseFragment
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.ble.client.BleOpenHelper
import com.evnofen.aimusic.main.tab.CustomBottomNavigation
import com.evnofen.aimusic.utils.registerSafely
import com.evnofen.aimusic.utils.unregisterSafely
import events.AiFingerTabSelectedEvent
import events.BleDeviceClickEvent
import events.CellSwitchEvent
import events.LogoutEvent
import events.TabActionEvent
import events.TabSwitchEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen: five tab pages above the bottom bar and the "Me" panel in the right drawer.
 * Each tab's fragment is made once by TabPageFactory and then only shown or hidden.
 */
@Route(path = "/evnofen/main")
class MainActivity : BaseActivity() {

    lateinit var binding: MainTabBinding

    /** The tab whose page is on screen. */
    var currentTab: TabPageFactory.Type = TabPageFactory.Type.Main
        private set

    private val pages = mutableMapOf<TabPageFactory.Type, BaseFragment>()

    // Tab of the 追光独奏 page to open when that tab is shown next (TabActionEvent).
    private var pendingLanbeRelTab: Int? = null

    // Device picked in the scan dialog while Bluetooth was off; connected once it is on.
    private var bleDevice: BleDevice? = null

    fun setBleDevice(device: BleDevice?) {
        bleDevice = device
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainTabBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The tab pages start their first load in onPageCreated, once their views exist.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(
                    fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?
                ) {
                    (f as? BaseFragment)?.onPageCreated()
                }
            }, false
        )
        initTabs()

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AppManager.exitOnBackPress()
            }
        })
        EventBus.getDefault().registerSafely(this)
        AppManager.reportAppStartCost(SystemClock.uptimeMillis(), "main")
    }

    private fun initTabs() {
        val bottomTabLayout = binding.bottomTabLayout
        MainTabs.tabs.forEach {
            bottomTabLayout.addTab(MainTabs.createTabPage(this, it))
        }
        bottomTabLayout.setOnTabSelectedListener(object : CustomBottomNavigation.TabSelectionListener {
            override fun shouldInterceptTabSelect(tabType: TabPageFactory.Type, tabItem: BaseTab): Boolean {
                return false
            }

            override fun onTabSelected(tabType: TabPageFactory.Type, tabItem: BaseTab) {
                tabItem.setSelected(true)
                showPage(tabType)
            }

            override fun onTabUnselected(tabType: TabPageFactory.Type, tabItem: BaseTab) {
                tabItem.setSelected(false)
            }

            override fun onTabReselected(tabType: TabPageFactory.Type, tabItem: BaseTab) {
            }
        })
        bottomTabLayout.selectTab(TabPageFactory.Type.Main)
    }

    private fun showPage(type: TabPageFactory.Type) {
        val transaction = supportFragmentManager.beginTransaction()
        pages[currentTab]?.takeIf { currentTab != type }?.let { transaction.hide(it) }
        val page = pages[type]
        if (page == null) {
            TabPageFactory.createFragment(type)?.let {
                pages[type] = it
                transaction.add(R.id.tab_page_fragment_container, it, type.name)
            }
        } else {
            transaction.show(page)
        }
        currentTab = type
        transaction.commitNowAllowingStateLoss()

        if (type == TabPageFactory.Type.LanbeRel) {
            pendingLanbeRelTab?.let {
                pendingLanbeRelTab = null
                EventBus.getDefault().post(AiFingerTabSelectedEvent(it))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        bleDevice?.takeIf { BleOpenHelper.isBluetoothEnabled(this) }?.let {
            bleDevice = null
            EventBus.getDefault().post(BleDeviceClickEvent(it))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabSwitch(event: TabSwitchEvent) {
        binding.bottomTabLayout.selectTab(event.type)
    }

    /** Picks the inner tab of the 追光独奏 page; it takes effect when that page is shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabAction(event: TabActionEvent) {
        pendingLanbeRelTab = event.index
        if (currentTab == TabPageFactory.Type.LanbeRel) {
            pendingLanbeRelTab = null
            EventBus.getDefault().post(AiFingerTabSelectedEvent(event.index))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCellSwitch(event: CellSwitchEvent) {
        if (event.isSwitchOn) {
            binding.root.openDrawer(binding.rightDrawer)
        } else {
            binding.root.closeDrawer(binding.rightDrawer)
        }
    }

    /** Every caller of AccountManager.logout opens the phone login itself; the main screen closes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(event: LogoutEvent) {
        finish()
    }

    override fun onCleanup() {
        super.onCleanup()
        EventBus.getDefault().unregisterSafely(this)
    }
}
