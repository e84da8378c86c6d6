/*
 * Builds the profile page of a signed-in user, showing the name, ID and avatar from the account
 * live data. It also wires taps for settings, logout, account cancellation, favorites and several
 * web pages. The view comes from onCreateView, and all later view access goes through the binding
 * delegate, which binds to requireView(). For this reason nothing may read binding before a view
 * exists. A scroll listener kept in a field ties initView to updateTopBar and to its removal in
 * onDestroyView. EventBus registration spans the same view lifetime, from onViewCreated to
 * onDestroyView.
 */
package com.evnofen.aimusic.main

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.elrinix.xlib.image.wrapper.ImageLoader
import com.evnofen.aimusic.BaseFragment
import com.evnofen.aimusic.R
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.base.RouteNavigator
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.ViewClickBinder
import com.evnofen.aimusic.base.ViewModelExKt
import com.evnofen.aimusic.base.findBaseActivity
import com.evnofen.aimusic.common.multistate.DialogFragmentBindingDelegate
import com.evnofen.aimusic.common.multistate.EagerViewBindingProperty
import com.evnofen.aimusic.common.multistate.ViewBindingProperty
import com.evnofen.aimusic.features.components.CommonBottomDialog
import com.evnofen.aimusic.features.login.LoginManager
import com.evnofen.aimusic.features.webview.WebUrlHelper
import com.evnofen.aimusic.flutter.FlutterBootsHelper
import com.evnofen.aimusic.flutter.FlutterPage
import com.evnofen.aimusic.utils.CoroutineUtils
import com.evnofen.aimusic.utils.EventBusUtils
import analytics.AnalyticsHelper
import kotlin.reflect.KProperty1
import databinding.LayoutFramentMePage2Binding
import events.FavoriteSyncEvent
import loginstatus.LoginStatusHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MeFragment2 : BaseFragment() {

    /**
     * Chosen once at construction by the runtime type of this. Both branches bind the same layout
     * from requireView(), so the delegate only works after onCreateView has returned a view.
     */
    private val bindingDelegate: ViewBindingProperty<MeFragment2, LayoutFramentMePage2Binding> =
        when (this as Any) {
            is DialogFragment -> DialogFragmentBindingDelegate { fragment: Fragment ->
                LayoutFramentMePage2Binding.bind(fragment.requireView())
            }
            else -> EagerViewBindingProperty({ fragment: Fragment ->
                LayoutFramentMePage2Binding.bind(fragment.requireView())
            })
        }

    /**
     * Every read goes through the delegate and passes bindingProperties[0], the property reference
     * for binding itself.
     */
    private val binding
        get() = bindingDelegate.getValue(this, bindingProperties[0])
    private val gson: Gson = Gson()
    /**
     * Held in a field so that the exact instance added in initView can later be passed to
     * removeOnScrollChangedListener.
     */
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener { updateTopBar(this) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val contentView =
            inflater.inflate(R.layout.layout_frament_me_page2, container, false)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView, so subscriber methods only receive events
        // while the view exists.
        EventBusUtils.register(EventBus.getDefault(), this)
        initView(view)
        initData()
    }

    override fun onDestroyView() {
        // The view has already left the window here, so its own observer is a fresh one; the
        // listener sits on the window's observer.
        activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(scrollChangedListener)
        super.onDestroyView()
        EventBusUtils.unregister(EventBus.getDefault(), this)
    }

    override fun onLazyLoad() {

    }

    override fun onReload() {
    }

    private fun initView(rootView: View) {
        //account
        ViewModelExKt.observe(
            AccountManager.getAccountLiveData(),
            context
        ) {
            // A null account leaves the views showing whatever they held before.
            if (it != null) {
                val userInfo = it
                binding.tvUserId.text = "ID:${userInfo.ucid ?: ""}"
                // With an empty name and ucid "123", both the title and the name read
                // "MusicAI123", and with a null ucid they read "MusicAI". A non-empty name is
                // shown as is, and the top title becomes a fixed label.
                if (userInfo.name.isEmpty()) {
                    binding.tvTopTitle.text = "MusicAI${userInfo.ucid ?: ""}"
                    binding.tvUserName.text = "MusicAI${userInfo.ucid ?: ""}"
                } else {
                    binding.tvUserName.text = "${userInfo.name}"
                    binding.tvTopTitle.text = "用户名"
                }
                // Placeholder and error use the same default avatar, so a missing or failing URL
                // still shows an image.
                ImageLoader.load(userInfo.avatarUrl).placeholder(R.mipmap.icon_me_avatar)
                    .error(R.mipmap.icon_me_avatar)
                    .into(binding.imgAvatar)
            }
        }
        ViewClickBinder.setOnClick(binding.imgSetting){
            RouteNavigator.navigate("/evnofen/personal_setting")
        }
        ViewClickBinder.setOnClick(binding.tvDebug){
            RouteNavigator.navigate("/evnofen/setting")
        }


        // updateTopBar only runs on scroll changes, so until the first scroll the top bar keeps
        // its state from the layout.
        binding.scrollView.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)

        ViewClickBinder.setOnClick(binding.tvLogout){
            val baseActivity = binding.tvLogout.context.findBaseActivity()
            baseActivity?.let { activity ->
                CoroutineUtils.launchInActivity(activity){
                    // The logout below only happens when this result is true, and any other answer
                    // leaves the session as it was.
                    val confirm = CommonBottomDialog.show(activity,"确认退出当前账号吗？",null ,"确定退出","取消")
                    if(confirm){
                        // signOut runs in its own coroutine so the local logout and navigation do
                        // not wait for it, and it is skipped when the user is not logged in.
                        if(LoginStatusHelper.isLoggedIn()){
                            CoroutineUtils.launch {
                                LoginManager.signOut()
                            }
                        }
                        ToastHelper.show("退出登录成功")
                        AccountManager.logout()
                        // The login screen is requested before finishAffinity, so it is on its way
                        // when the activities of this task are finished.
                        ARouter.getInstance().build("/evnofen/phone_login").navigation()
                        ActivityCompat.finishAffinity(activity)
                    }
                }

            }
            }
        ViewClickBinder.setOnClick(binding.tvCancelled){
            // The host activity is resolved through the logout view's context, and if none is
            // found the tap does nothing.
            val baseActivity = binding.tvLogout.context.findBaseActivity()
            baseActivity?.let { activity ->
                FlutterBootsHelper.openPage(activity, FlutterPage.CancelAccountPage.value)
            }
        }
            ViewClickBinder.setOnClick(binding.layoutFavorite){
                RouteNavigator.navigate("/evnofen/music_favorites")
            }
            ViewClickBinder.setOnClick(binding.tvServiceInfo){
                // Opens the web page route with the URL as the "url" extra, then logs the tap with
                // scene "me".
                ARouter.getInstance().build("/evnofen/webview").withString("url", WebUrlHelper.instance.getServiceInfoUrl()).navigation()
                val params = mutableMapOf<String, String>().apply {
                    put("scene", "me")
                }
                AnalyticsHelper.trackEvent(
                    "ih_main",
                    "2101",
                    "ih.login.user_agreement.clk",
                    params
                )
            }
            ViewClickBinder.setOnClick(binding.tvUserProto){
                ARouter.getInstance().build("/evnofen/webview").withString("url", WebUrlHelper.instance.getUserProtoUrl()).navigation()
                val params = mutableMapOf<String, String>().apply {
                    put("scene", "me")
                }
                AnalyticsHelper.trackEvent(
                    "ih_main",
                    "2101",
                    "ih.login.privacy.clk",
                    params
                )
            }
            ViewClickBinder.setOnClick(binding.tvAppShareList){
                ARouter.getInstance().build("/evnofen/webview").withString("url", WebUrlHelper.instance.getAppShareListUrl()).navigation()
            }
            ViewClickBinder.setOnClick(binding.tvCollectPersonalInfo){
                ARouter.getInstance().build("/evnofen/webview").withString("url", WebUrlHelper.instance.getCollectPersonalInfoUrl()).navigation()
            }
            ViewClickBinder.setOnClick(binding.tvFeekback){
                ARouter.getInstance().build("/evnofen/webview").withString("url", WebUrlHelper.instance.getFeedbackUrl()).navigation()
            }

    }
    companion object {
        /**
         * The single entry here is the property reference that the binding getter hands to the
         * delegate.
         */
        val bindingProperties: Array<KProperty1<MeFragment2, LayoutFramentMePage2Binding>> =
            arrayOf(MeFragment2::binding)

        // Shows the top title and darkens the top bar once the page has scrolled past 10dp
        fun updateTopBar(fragment: MeFragment2){
            val density: Float = fragment.binding.scrollView.context.resources.displayMetrics.density
            // 60f / 6 is 10 dp. On a density of 3 that is 30 px, so scrollY 31 shows the title and
            // sets the darker bar, while 30 or less hides it. INVISIBLE keeps the title's layout
            // space.
            val threshold = 60f/ 6
            val scrollY = fragment.binding.scrollView.scrollY

            if(scrollY > threshold * density){
                fragment.binding.tvTopTitle.visibility = View.VISIBLE
                fragment.binding.layoutTopBar.setBackgroundColor(Color.parseColor("#ff141414"))
            }else{
                fragment.binding.tvTopTitle.visibility = View.INVISIBLE
                fragment.binding.layoutTopBar.setBackgroundColor(Color.parseColor("#ff222222"))
            }
        }
    }


    private fun initData() {

    }


    @Subscribe
    fun onSyncFavoriteTest(op: FavoriteSyncEvent){
    }
}
