/*
 * Shows a non-cancelable bottom sheet that asks the user to accept the service agreement and
 * privacy policy. onCreate inflates the layout, wires both buttons, sets the texts, and then calls
 * setupAgreementText, which turns the two bracketed titles into colored, tappable spans. Tapping a
 * title opens the webview route with the matching URL and logs a click event. Agreeing stores
 * USER_PROTO as true and closes the sheet. Rejecting finishes the host's activities and ends the
 * process.
 */
package com.evnofen.aimusic.features.login

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.app.ActivityCompat
import app.tracking.LogServer
import app.ui.binding.CommonBottomDialogBinding
import app.ui.sheet.SlideBottomDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.evnofen.aimusic.base.ActivityUtils
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.features.webview.WebUrlHelper
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import logging.Logger
import java.util.LinkedHashMap
import kotlin.system.exitProcess

class UserProtoDialog(mContext: Context ) :
    SlideBottomDialog(mContext) {
    /**
     * Kept so the reject handler can resolve an activity from the constructor context.
     */
    val hostContext: Context = mContext
    val tag=UserProtoDialog::class.java.simpleName
    /**
     * Replaced in onCreate, so every view access must come after onCreate to reach the layout
     * actually shown.
     */
    private var binding = CommonBottomDialogBinding.inflate(layoutInflater)

    /**
     * A nested class, not inner, so the span holds no reference to the dialog. A click first
     * navigates through ARouter, then logs.
     */
    class UserAgreementSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            ARouter.getInstance().build("/evnofen/webview")
                .withString("url", WebUrlHelper.instance.getTermOfServiceUrl())
                .navigation()
            val map = LinkedHashMap<String, String>()
            map["scene"] = "login"
            // The privacy span logs the same scene=login map under its own event id.
            LogServer.logWithSpmMap("ih_main", "2101", "ih.login.user_agreement.clk", map)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = true
        }
    }

    class PrivacyPolicySpan : ClickableSpan() {
        override fun onClick(widget: View) {
            ARouter.getInstance().build("/evnofen/webview")
                .withString("url", WebUrlHelper.instance.getPrivacyPolicyUrl())
                .navigation()
            val map = LinkedHashMap<String, String>()
            map["scene"] = "login"
            LogServer.logWithSpmMap("ih_main", "2101", "ih.login.privacy.clk", map)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = true
        }
    }

    private val agreementSpan = UserAgreementSpan()
    private val privacySpan = PrivacyPolicySpan()
    fun setupAgreementText() {
        val agreementText =
            "感谢您选择使用MeloD，我们非常重视您的个人信息和隐私保护，在您使用我们的服务前，请务必审慎阅读《用户服务协议》和《隐私政策》，并充分理解上述2份协议内容，了解您的个人信息使用情况及自主选择权利。\n" +
                    "您点击“同意”按钮即代表您同意上述信息处理规则，届时我们将严格按照上述2份协议内容使用和保护您的个人信息，为您提供更好的服务，感谢您的信任。"
        val spannableString = SpannableStringBuilder(agreementText)
        //协议高亮
        val agreementStart = agreementText.indexOf("《用户服务协议》")
        // indexOf gives the title's first index and the end is exclusive. The agreement title is 8
        // characters, so a match at k covers k until k+8. A missing title would give -1, and
        // setSpan would throw.
        val agreementEnd = agreementStart + "《用户服务协议》".length
        val privacyStart = agreementText.indexOf("《隐私政策》")
        // The privacy title is 6 characters, so its range ends at privacyStart+6.
        val privacyEnd = privacyStart + "《隐私政策》".length
        // 设置点击内容的颜色
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#7C4CFF")),
            agreementStart,
            agreementEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Color and click spans share the same ranges. EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge out of the link.
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#7C4CFF")),
            privacyStart,
            privacyEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 设置点击事件
        spannableString.setSpan(
            agreementSpan,
            agreementStart,
            agreementEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            privacySpan,
            privacyStart,
            privacyEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.tvSubTitle.text = spannableString
        binding.tvSubTitle.movementMethod =
            LinkMovementMethod.getInstance() // 必须设置以便使点击事件生效
        // 防止点击文字后背景变色
        binding.tvSubTitle.highlightColor = Color.TRANSPARENT
    }
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must follow this inflation so that the listeners and texts below bind to
        // the visible views.
        binding = CommonBottomDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Back presses and outside taps do nothing, so the sheet closes only through the agree
        // handler.
        setCancelable(false)
        // The listener sits on llAgree, while the agree label is set on btnAgree below.
        binding.llAgree.setDefaultThrottledClickListener {
            //存一下值
            DatastoreHelper.getInstance().let {
                it.saveBoolean(DataStoreEnum.USER_PROTO,true, null);
            }
            dismiss()
        }
        binding.btnReject.setDefaultThrottledClickListener {
            // If no activity is found, the click does nothing and the sheet stays open.
            val contextWrapper = ActivityUtils.findBaseActivity(hostContext);
            if (contextWrapper != null) {
                try {
                    // Finishes this activity and those below it in the task that share its
                    // affinity, then exitProcess ends the process with status 0.
                    ActivityCompat.finishAffinity(contextWrapper)
                    exitProcess(0)
                } catch (e: Exception) {
                    Logger.e(tag,"exit",e);
                }
            }
        }
        //初始化文案
        binding.btnAgree.text = "同意"
        binding.btnReject.text = "不同意"
        binding.tvTitile.text = "欢迎来到MeloD"
        // Runs after binding was replaced, so the spannable text lands on the shown subtitle view.
        setupAgreementText()
    }
}
