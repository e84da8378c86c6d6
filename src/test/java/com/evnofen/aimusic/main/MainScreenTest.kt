package com.evnofen.aimusic.main

import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evnofen.aimusic.BaseFragment
import com.evnofen.aimusic.R
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.account.LoginStatusEnum
import com.evnofen.aimusic.base.cms.AgcConfigManager
import com.evnofen.aimusic.base.cms.ConfigType
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.ble.client.connectInstrument
import com.evnofen.aimusic.ble.client.disconnectInstrument
import com.evnofen.aimusic.ble.client.idleUntil
import com.evnofen.aimusic.db.account.AccountEntity
import com.evnofen.aimusic.main.tab.CustomBottomNavigation
import com.evnofen.aimusic.utils.dpToPxInt
import com.evnofen.aimusic.widget.TutorialGuideView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import app.tabs.BaseTab
import com.huawei.agconnect.remoteconfig.AGConnectConfig
import org.robolectric.util.ReflectionHelpers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import stubs.backend.BackendServer

/** The main screen, its tabs, the home sections from the server, the "Me" drawer, logout, Back. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before
    fun backend() {
        BackendServer.start(0)
        // ARouter is set up once per JVM; it starts screens from this test's Application, as in a fresh process.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication())
        // A phone on a network (Robolectric's default network has no INTERNET capability).
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(check: () -> Boolean): Boolean {
        repeat(200) {
            idle()
            if (check()) return true
            Thread.sleep(25)
        }
        return false
    }

    /** A stored, logged-in account (as AppLauncher stores it) with a ticket the backend stand-in knows. */
    private fun login() {
        val account = AccountEntity().apply {
            ucid = "10006"
            service_ticket = BackendServer.state().signIn("13900000006")
            phoneNumber = "13900000006"
            firstLogin = false
            loginStatus = LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
        }
        AccountManager.updateAccountInfo(account, true)
        idle()
    }

    /** MainActivity started with the intent ARouter builds for "/evnofen/main". */
    private fun main(): MainActivity {
        login()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, ARouter.getInstance().build("/evnofen/main").also { LogisticsCenter.completion(it) }.destination)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private fun page(activity: MainActivity) = activity.supportFragmentManager.fragments.first { it.isVisible }

    /** Robolectric draws no frames, so the drawer's slide is driven here as drawing would. */
    private fun settle(activity: MainActivity) = repeat(40) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        activity.binding.root.computeScroll()
    }

    @Test
    fun bottomTabsShowEachPageAndHomeMoreSwitchesTab() {
        val activity = main()
        assertEquals(TabPageFactory.Type.Main, activity.currentTab)
        assertTrue(page(activity) is NewHomePageFragment)

        // The bottom bar's row of tabs, in MainTabs' order.
        val bar = activity.binding.bottomTabLayout
        val row = bar.getChildAt(bar.childCount - 1) as ViewGroup
        val pages = listOf(ChordMidiFragment::class.java, VoiceConvertFragment::class.java,
            LanbeRelFragment::class.java, AiCreationFragment::class.java)
        pages.forEachIndexed { i, cls ->
            row.getChildAt(i + 1).performClick()
            idle()
            assertEquals(TabPageFactory.Type.values()[i + 1], activity.currentTab)
            assertTrue(cls.isInstance(page(activity)))
            assertNotNull(page(activity).view)
        }

        row.getChildAt(0).performClick()
        idle()
        val home = page(activity) as NewHomePageFragment
        assertEquals(TabPageFactory.Type.Main, activity.currentTab)
        // The home singing section's "more" posts TabSwitchEvent(ChordMidi).
        home.requireView().findViewById<View>(R.id.singingSection).findViewById<View>(R.id.tvMore).performClick()
        idle()
        assertEquals(TabPageFactory.Type.ChordMidi, activity.currentTab)
        assertTrue(page(activity) is ChordMidiFragment)
        // Each page was made once and is only hidden afterwards.
        assertEquals(5, activity.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().size)
    }

    /** A listener that holds a tap back leaves the shown tab selected. */
    @Test
    fun interceptedTabLeavesTheShownTabSelected() {
        val bar = main().binding.bottomTabLayout
        bar.setOnTabSelectedListener(object : CustomBottomNavigation.TabSelectionListener {
            override fun shouldInterceptTabSelect(tabType: TabPageFactory.Type, tabItem: BaseTab) = true
            override fun onTabSelected(tabType: TabPageFactory.Type, tabItem: BaseTab) {}
            override fun onTabUnselected(tabType: TabPageFactory.Type, tabItem: BaseTab) {}
            override fun onTabReselected(tabType: TabPageFactory.Type, tabItem: BaseTab) {}
        })
        val row = bar.getChildAt(bar.childCount - 1) as ViewGroup
        row.getChildAt(1).performClick()
        assertEquals(TabPageFactory.Type.Main, bar.getCurrentSelectedType())
        assertEquals(Color.WHITE, row.getChildAt(0).findViewById<TextView>(R.id.tv_tab_text).currentTextColor)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun homeSectionsShowTheServersSongs() {
        val activity = main()
        val home = page(activity) as NewHomePageFragment
        assertTrue(waitFor { texts(home.requireView()).contains("热门推荐 1") })
        assertTrue(texts(home.requireView()).contains("指弹精选 1"))
    }

    /** The remote config's tutorial videos name no title or ratios: the guide takes its defaults and turns its pages by itself. */
    @Test
    fun homeTutorialGuideShowsTheConfiguredVideosAndTurnsItsPages() {
        BackendServer.state().putRemoteConfig(ConfigType.cms_mainindex_tutorial_guide_config.key,
            """{"items":[{"coverUrl":"c1.png","videoUrl":"v1.mp4"},{"coverUrl":"c2.png","videoUrl":"v2.mp4"}]}""")
        AgcConfigManager.configReady = false
        AgcConfigManager.refreshConfig()
        idleUntil { AgcConfigManager.configReady }
        try {
            val home = page(main()) as NewHomePageFragment
            assertTrue(home.requireView().findViewById<View>(R.id.tutorialGuideViewContainer).isShown)
            val guide = home.requireView().findViewById<TutorialGuideView>(R.id.tutorialGuideView)
            // The height follows the default cover ratio 2.58 over the width less the 20dp margins.
            val width = RuntimeEnvironment.getApplication().resources.displayMetrics.widthPixels
            assertEquals(((width - 40.dpToPxInt()) / 2.58).toInt(), guide.layoutParams.height)
            assertEquals(0, guide.getCurrentPosition())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
            assertEquals(1, guide.getCurrentPosition())
        } finally {
            // The fetched config lives in the process; the next test starts as a fresh one.
            AGConnectConfig.getInstance().clearAll()
        }
    }

    private fun openDrawer(activity: MainActivity): MeInfoCell {
        // The home header's connect-state icon posts CellSwitchEvent(true).
        activity.findViewById<View>(R.id.deviceConnectStateCell).findViewById<View>(R.id.ivConnectState).performClick()
        settle(activity)
        assertTrue(activity.binding.root.isDrawerOpen(activity.binding.rightDrawer))
        return activity.findViewById(R.id.meInfoCell)
    }

    @Test
    fun drawerShowsTheAccountAndClosesOnAnAction() {
        val activity = main()
        val me = openDrawer(activity)
        assertEquals("ID:10006", me.binding!!.tvUserId.text.toString())
        assertEquals("未连接设备", me.binding!!.tvDeviceName.text.toString())

        me.binding!!.layoutFavorite.performClick()
        settle(activity)
        assertFalse(activity.binding.root.isDrawerOpen(activity.binding.rightDrawer))
        assertEquals("com.evnofen.aimusic.features.favorites.FavoritesActivity", nextStarted()!!.component!!.className)
    }

    @Test
    fun drawerLogoutConfirmedReturnsToPhoneLogin() {
        val activity = main()
        openDrawer(activity).binding!!.tvLogout.performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llAgree).performClick()
        idle()
        assertTrue(waitFor { !AccountManager.isLoggedIn() })
        val next = nextStarted()!!
        assertEquals("com.evnofen.aimusic.features.login.PhoneLoginActivity", next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // LogoutEvent closes the main screen; the login page is opened once.
        assertTrue(activity.isFinishing)
        assertNull(nextStarted())
    }

    @Test
    fun drawerDisconnectThenScanSheetConnectsAgain() {
        // As in the app, the user signs in before connecting: a guest's bind call after the connect is refused
        // (400003), and its late answer would sign out, and so disconnect, the account signed in by then.
        login()
        connectInstrument()
        val activity = main()
        // "断开蓝牙", confirmed.
        openDrawer(activity).binding!!.llUnConnect.performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llAgree).performClick()
        idleUntil { BleController.isDisconnected() }
        // "搜索设备" opens the scan sheet: two seconds on it lists the instrument with its Connect button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        openDrawer(activity).binding!!.llUnConnect.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val connect = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConnect)
        assertTrue(connect.isShown)
        connect.performClick()
        idleUntil(20_000) { BleController.isConnected() }
        disconnectInstrument()
    }

    /** The first Back only warns (a second one within 2 s ends the process). */
    @Test
    fun firstBackWarnsAndStays() {
        val activity = main()
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals("再按一次退出", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_message).text)
        assertFalse(activity.isFinishing)
    }
}
