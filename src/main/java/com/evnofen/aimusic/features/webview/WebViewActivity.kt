/*
 * A routed screen that loads the url extra in a WebView and copies the page title into the header.
 * For three known terms pages it also posts a stat event tagged with the caller's source.
 */
package com.evnofen.aimusic.features.webview

import android.graphics.Color
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.tracking.StatPoster
import app.ui.binding.WebViewDialogBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.checkTimeouts
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.multistate.viewBinding

@Route(path = "/evnofen/webview")
class WebViewActivity : BaseActivity() {
    private val bindingDelegate = viewBinding<WebViewActivity, WebViewDialogBinding>(WebViewDialogBinding::bind)

    private val logTag = this::class.java.simpleName
    private val binding by bindingDelegate

    @JvmField
    @Autowired
    var url: String? = null

    @JvmField
    @Autowired
    var source: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        // Fills url and source from the launch extras, so it has to run before initView reads
        // them.
        ARouter.getInstance().inject(this)
        checkTimeouts(this)
        initView()
    }

    private fun initView() {
        binding.btnClose.setDefaultThrottledClickListener { finish() }
        binding.webview.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // A null page title leaves the header showing empty text.
                binding.title.text = title ?: ""
            }
        }
        // JavaScript and DOM storage are turned on so that script-driven pages can run and keep
        // local state.
        binding.webview.settings.javaScriptEnabled = true
        binding.webview.settings.domStorageEnabled = true // 开启本地存储
        binding.webview.settings.useWideViewPort = true
        binding.webview.settings.loadWithOverviewMode = true//setUseWideViewPort方法设置webview推荐使用的窗口，setLoadWithOverviewMode方法是设置webview加载的页面的模式
        binding.webview.setBackgroundColor(Color.parseColor("#ff000000"))
        // With no url extra, nothing is loaded and no event is posted.
        url?.let {
            binding.webview.loadUrl(it)
            //打点
            val eventData = mutableMapOf<String, String>()
            eventData["source"] = source ?: ""
            // Matching uses substrings, so a query string still matches: base URL plus
            // "/terms/privacy_policy?x=1" posts the privacy event. The three paths do not contain
            // one another, so their order here does not change the result. The children protection
            // page, the share list page and any other URL post nothing.
            when {
                it.contains(WebUrlHelper.instance.getPrivacyPolicyUrl()) -> StatPoster.postStat2001(
                    "ih_privacy",
                    "ih.privacy",
                    eventData
                )

                it.contains(WebUrlHelper.instance.getUserInfoListUrl()) -> StatPoster.postStat2001(
                    "ih_personal_inf_List",
                    "ih.personal_inf_list",
                    eventData
                )

                it.contains(WebUrlHelper.instance.getTermOfServiceUrl()) -> StatPoster.postStat2001(
                    "ih_user_agreement",
                    "ih.user_agreement",
                    eventData
                )
            }
        }
    }
}
