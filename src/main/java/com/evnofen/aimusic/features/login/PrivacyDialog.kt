/*
 * Shows a bottom-sheet consent dialog whose text links to the user agreement and privacy policy
 * pages, and reports the user's choice as a Boolean. onCreate inflates the binding and calls
 * initView, which builds the spannable text and wires the reject and agree buttons; each button
 * records its choice with setAgreed and then calls dismiss. The overridden dismiss hands the
 * recorded flag to the constructor callback. showSuspend wraps this flow in a cancellable
 * coroutine that resumes with that flag.
 */
package com.evnofen.aimusic.features.login

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import app.tracking.LogServer
import app.ui.binding.PrivacyDialogBinding
import app.ui.sheet.SlideBottomDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.ViewClickUtils
import com.evnofen.aimusic.features.webview.WebUrlHelper
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class PrivacyDialog(mContext: Context,val callback : ((Boolean) -> Unit)?) : SlideBottomDialog(mContext)  {

    //等待 dialog 结束
    companion object {
        suspend fun showSuspend(mContext: Context):  Boolean = suspendCancellableCoroutine { continuation ->
            val dialog = PrivacyDialog(
                mContext,
                DialogResultListener(continuation)
            )
            dialog.show()
            // On cancellation the dialog is dismissed; dismiss still calls the listener, but the
            // continuation is no longer active, so nothing resumes.
            continuation.invokeOnCancellation { dialog.dismiss() }
        }

        class DialogResultListener(private val continuation: CancellableContinuation<Boolean>) : (Boolean) -> Unit {
                override fun invoke(result: Boolean) {
                    try {
                        // Resuming a continuation twice throws, so this guard turns repeat or
                        // post-cancel dismissals into no-ops.
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
        }
    }

    lateinit var binding: PrivacyDialogBinding
    /**
     * Starts false, so any dismissal not preceded by setAgreed(true) reports false.
     */
    private var agreed = false
    private val TAG = "PrivacyDialog"
    
    // 创建自定义ClickableSpan类来处理点击事件
    private val userAgreementSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            ARouter.getInstance().build("/evnofen/webview")
                    .withString("url",WebUrlHelper.instance.getTermOfServiceUrl())
                    .withString("source", "privacy")
                    .navigation()

            val map = mutableMapOf(
                "scene" to "login"
            )
            LogServer.logWithSpmMap("ih_main", "2101", "ih.login.user_agreement.clk", map)
        }
        
        // Leaving the paint untouched keeps the link unstyled here; its color comes from the
        // ForegroundColorSpan added in setupAgreementText.
        override fun updateDrawState(ds: TextPaint) {
            // 不调用父类实现，不添加下划线
        }
    }

    /**
     * Same flow as userAgreementSpan, but with the privacy policy URL and its own click event id.
     */
    private val privacyPolicySpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            ARouter.getInstance().build("/evnofen/webview")
                .withString("url", WebUrlHelper.instance.getPrivacyPolicyUrl())
                .withString("source", "privacy")
                .navigation()

            val map = mutableMapOf(
                "scene" to "login"
            )
            LogServer.logWithSpmMap("ih_main", "2101", "ih.login.privacy.clk", map)
        }
        
        override fun updateDrawState(ds: TextPaint) {
            // 不调用父类实现，不添加下划线
        }
    }

    private val carrierAgreementSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            ToastHelper.showShort("联通统一认证服务条款")
        }
        
        override fun updateDrawState(ds: TextPaint) {
            // 不调用父类实现，不添加下划线
        }
    }

    /**
     * The callback reads agreed after the dialog closes, so the flag must be set before dismiss,
     * as both buttons do.
     */
    override fun dismiss() {
        super.dismiss()
        callback?.invoke(agreed)
    }

    private fun  setupAgreementText() {
        // 定义整个协议文本
        var fullText = "我已阅读并同意MeloD《用户协议》和《隐私政策》"

        // 创建SpannableStringBuilder以设置部分文本为可点击
        val spannableBuilder = SpannableStringBuilder(fullText)
        
        // 查找协议文本的位置并设置样式
        val userAgreementStart = fullText.indexOf("《用户协议》")
        // Span ends are exclusive, so end is start plus title length: the first title spans 12 to
        // 18, the second 19 to 25.
        val userAgreementEnd = userAgreementStart + "《用户协议》".length
        
        // If either title is removed from fullText, indexOf returns -1 and setSpan then throws for
        // the invalid range.
        val privacyPolicyStart = fullText.indexOf("《隐私政策》")
        val privacyPolicyEnd = privacyPolicyStart + "《隐私政策》".length
        
        // 为用户协议设置颜色
        spannableBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#7C4CFF")),
            userAgreementStart,
            userAgreementEnd,
            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        // 为隐私政策设置颜色
        spannableBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#7C4CFF")),
            privacyPolicyStart,
            privacyPolicyEnd,
            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        // 设置点击事件（不显示下划线）
        spannableBuilder.setSpan(
            userAgreementSpan,
            userAgreementStart,
            userAgreementEnd,
            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        // Color and click spans cover the same ranges; exclusive-exclusive flags keep text
        // inserted at their edges outside them.
        spannableBuilder.setSpan(
            privacyPolicySpan,
            privacyPolicyStart,
            privacyPolicyEnd,
            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        // 为TextView设置SpannableString并启用链接点击
        binding.agreeText.text = spannableBuilder
        // Without LinkMovementMethod the TextView would not dispatch touches to the ClickableSpan
        // onClick handlers.
        binding.agreeText.movementMethod = LinkMovementMethod.getInstance()
        binding.agreeText.highlightColor = Color.TRANSPARENT // 去除点击时的背景色
    }

    private fun initView() {

        // Runs from onCreate after binding is assigned, since every step here reads binding.
        setupAgreementText()

        // 拒绝按钮点击事件
        ViewClickUtils.setDefaultThrottledClickListener(binding.rejectButton) {
            setAgreed(false)
            dismiss()
        }

        // 同意按钮点击事件
        ViewClickUtils.setDefaultThrottledClickListener(binding.agreeButton) {
            // 同意后保存状态并关闭
            setAgreed(true)
            dismiss()
        }
    }

    fun setAgreed(agreed : Boolean) {
        this.agreed = agreed
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit and only assigned here, so touching it before onCreate throws.
        binding = PrivacyDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        initView()
    }

}
