/*
 * Shows a bottom sheet that cannot be cancelled and asks the user to accept updated agreements,
 * and lets a coroutine wait for the answer. showDialog wraps the dialog in a cancellable coroutine
 * and resumes it with the agreed value when the dismiss listener fires the callback. onCreate
 * wires the two buttons: agreeing records true and dismisses, while rejecting finishes the
 * activity task and ends the process. buildPrivacyText joins the titles for the given type codes
 * into one sentence and gives each title a coloured clickable span. Each span opens its page
 * through the web-view route and logs the tap.
 */
package com.evnofen.aimusic.features.login

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.app.ActivityCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.evnofen.aimusic.base.ActivityUtils
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.features.webview.WebUrlHelper

import app.tracking.LogServer
import app.tracking.StatPoster
import app.ui.binding.CommonBottomDialogBinding
import app.ui.sheet.SlideBottomDialog

import kotlin.coroutines.resume
import kotlin.system.exitProcess

import kotlinx.coroutines.suspendCancellableCoroutine

class UpdatePrivacyDialog(
    val mContext: Context,
    private val updateTypes: List<Int>, //更新的协议类型集合
    private val callback: ((isAgree: Boolean) -> Unit)?,
) : SlideBottomDialog(mContext) {

    /**
     * Starts false, so any dismissal other than the agree button reports false to the callback.
     */
    var agreed: Boolean = false
    private var tag: String = UpdatePrivacyDialog::class.java.simpleName

    private var binding: CommonBottomDialogBinding = CommonBottomDialogBinding.inflate(layoutInflater)

    companion object {
        //显示标志，判断当前是否显示
        var showingFlag = false

        //用户是否同意
        var agreedFlag = false

        //1隐私政策，2用户协议，3个人信息
        const val TYPE_PRIVACY_POLICY = 1
        const val TYPE_USER_AGREEMENT = 2
        const val TYPE_PERSONAL_INFO = 3

        // Suspends until the dialog is dismissed and returns the agreed value. Cancelling the
        // caller closes the dialog.
        suspend fun showDialog(mContext: Context, updateTypes: List<Int>): Boolean {
            // Cancelling the caller dismisses the dialog, and that fires the callback again. The
            // isActive check stops a second resume on a coroutine that is no longer active.
            return suspendCancellableCoroutine { consumers ->
                val dialog = UpdatePrivacyDialog(mContext, updateTypes, callback = {
                    try {
                        if (consumers.isActive) {
                            // Exceptions thrown here are caught and discarded, so a failing resume
                            // never reaches the dialog's click handling.
                            consumers.resume(it)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                })
                dialog.show()
                // Registered after show, so the dialog is already on screen when a cancellation
                // closes it.
                consumers.invokeOnCancellation { dialog.dismiss() }

            }
        }
    }

    private val userAgreementSpan = UserAgreementSpan()
    private val personalInfoSpan = PersonalInfoSpan()

    private val privacyPolicySpan = PrivacyPolicySpan()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CommonBottomDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Blocks the back key and outside taps, so only the two buttons can end the dialog.
        setCancelable(false)

        //同意 按钮
        binding.llAgree.setDefaultThrottledClickListener {
            agreed = true
            val parameters = mutableMapOf<String, String>()
            // Analytics type "1" marks an agree tap and "0" marks a reject tap. Both use the same
            // page and event codes.
            parameters["type"] = "1"
            "ih_home".let { pageCode ->
                val eventCode = "ih.privacy_pop.btn.clk"
                StatPoster.postStat2101(pageCode, eventCode, parameters)
            }
            // Dismissing routes through the dismiss listener, which passes agreed = true to the
            // callback.
            dismiss()
        }
        //不同意 按钮
        binding.btnReject.setDefaultThrottledClickListener {
            agreed = false
            val parameters = mutableMapOf<String, String>()
            parameters["type"] = "0"
            "ih_home".let { pageCode ->
                val eventCode = "ih.privacy_pop.btn.clk"
                StatPoster.postStat2101(pageCode, eventCode, parameters)
            }
            // If no base activity is found, nothing happens and the dialog stays open with agreed
            // still false.
            ActivityUtils.findBaseActivity(mContext)?.apply {
                ActivityCompat.finishAffinity(this)
                // The process ends here without a dismiss, so no callback runs and the waiting
                // coroutine is never resumed.
                exitProcess(0)
            }
        }

        binding.btnAgree.text = "同意"
        binding.btnReject.text = "不同意"


        binding.tvTitile.text = "用户协议更新"
        buildPrivacyText()
        // Every dismissal, whether from the agree button or from cancelling the coroutine, goes
        // through this listener.
        setOnDismissListener {
            onDismiss(it)
        }
        //曝光
        "ih_home".let { pageCode ->
            val eventCode = "ih.privacy_pop"
            StatPoster.postStat2001(pageCode, eventCode, mutableMapOf())
        }
    }

    /**
     * Reports the agreed value as it stands at dismissal and clears the shared showing flag.
     */
    private fun onDismiss(dialogInterface: DialogInterface?) {
        callback?.invoke(agreed)
        showingFlag = false
    }

    private fun buildPrivacyText() {


        // Titles are joined in list order with "及" between them. For example, [2, 1] gives
        // "《MeloD用户协议》及《MeloD隐私政策》". An unknown code adds nothing in first place and only a bare
        // "及" after that. An empty list gives an empty title part and no spans.
        val protocolText = StringBuffer("")
        updateTypes.forEachIndexed { index, type ->
            if (index != 0) {
                //1隐私政策，2用户协议，3个人信息
                if (type == TYPE_PRIVACY_POLICY) {
                    protocolText.append("及").append("《MeloD隐私政策》")
                } else if (type == TYPE_USER_AGREEMENT) {
                    protocolText.append("及").append("《MeloD用户协议》")
                } else if (type == TYPE_PERSONAL_INFO) {
                    protocolText.append("及").append("《个人信息清单》")
                } else {
                    protocolText.append("及")
                }
            } else {
                //1隐私政策，2用户协议，3个人信息
                if (type == TYPE_PRIVACY_POLICY) {
                    protocolText.append("《MeloD隐私政策》")
                } else if (type == TYPE_USER_AGREEMENT) {
                    protocolText.append("《MeloD用户协议》")
                } else if (type == TYPE_PERSONAL_INFO) {
                    protocolText.append("《个人信息清单》")
                }
            }
        }
        val titleText = StringBuilder()
        // The four leading spaces put every title at index 4 or higher. That makes start > 0 true
        // whenever indexOf finds the tag, and false only for its -1 result.
        titleText.append("    ")
        titleText.append("尊敬的MeloD用户您好，我们依据最新法律法规要求，更新了 ")
        titleText.append("${protocolText}。您需阅读并同意相关政策条款方可继续使用。")
        val priText = SpannableStringBuilder(titleText.toString())
        val tag = "《MeloD用户协议》"
        // indexOf finds only the first match, so a type listed twice gets a span on its first
        // title only.
        var start = titleText.indexOf(tag)
        if (start > 0) {
            // The end index is exclusive, so the coloured and clickable range covers the whole
            // bracketed title, brackets included.
            val end = start + (tag.length)
            priText.setSpan(
                ForegroundColorSpan(Color.parseColor("#7C4CFF")), start, end, SPAN_EXCLUSIVE_EXCLUSIVE
            )
            priText.setSpan(userAgreementSpan, start, end, SPAN_EXCLUSIVE_EXCLUSIVE)
        }



        val tagTwo = "《MeloD隐私政策》"
        start = titleText.indexOf(tagTwo)
        if (start > 0) {
            val end = start + (tagTwo.length)
            priText.setSpan(
                ForegroundColorSpan(Color.parseColor("#7C4CFF")), start, end, SPAN_EXCLUSIVE_EXCLUSIVE
            )
            priText.setSpan(privacyPolicySpan, start, end, SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val tagThree = "《个人信息清单》"
        start = titleText.indexOf(tagThree)
        if (start > 0) {
            val end = start + (tagThree.length)
            priText.setSpan(
                ForegroundColorSpan(Color.parseColor("#7C4CFF")), start, end, SPAN_EXCLUSIVE_EXCLUSIVE
            )
            priText.setSpan(personalInfoSpan, start, end, SPAN_EXCLUSIVE_EXCLUSIVE)
        }


        binding.tvSubTitle.text = priText
        // Without a link movement method, the TextView does not pass taps to the clickable spans.
        binding.tvSubTitle.movementMethod = LinkMovementMethod.getInstance()

        // Hides the background highlight the movement method draws on a tapped link.
        binding.tvSubTitle.highlightColor = Color.TRANSPARENT
    }

    /**
     * The span is a nested class, not an inner class, so it holds no reference to the dialog. It
     * opens the terms page through the "/evnofen/webview" route and then logs the tap.
     */
    class UserAgreementSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            ARouter.getInstance().build("/evnofen/webview").withString(
                "url", WebUrlHelper.instance.getTermOfServiceUrl()
            )
                .withString("source", "privacy_pop").navigation()
            val pageId = "ih_main"
            val eventId = "2101"
            val spmCode = "ih.login.user_agreement.clk"
            LogServer.logWithSpmMap(pageId, eventId, spmCode, mutableMapOf<String, String>().apply {
                this["scene"] = "privacy"
                this["type"] = "user"
            })
        }

        /**
         * Keeps the base link styling from ClickableSpan and forces an underline on.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = true
        }
    }

    /**
     * Opens the URL from getUserInfoListUrl through the same web-view route and source. It logs
     * the spm code also used by UserAgreementSpan, with type "personalInfo".
     */
    class PersonalInfoSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            ARouter.getInstance().build("/evnofen/webview").withString(
                "url", WebUrlHelper.instance.getUserInfoListUrl()
            )
                .withString("source", "privacy_pop").navigation()
            val pageId = "ih_main"
            val eventId = "2101"
            val spmCode = "ih.login.user_agreement.clk"
            LogServer.logWithSpmMap(pageId, eventId, spmCode, mutableMapOf<String, String>().apply {
                this["scene"] = "privacy"
                this["type"] = "personalInfo"
            })
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = true
        }
    }

    /**
     * Opens the URL from getPrivacyPolicyUrl and logs its own spm code with type "privacy". Like
     * the other spans, it keeps no link to the dialog.
     */
    class PrivacyPolicySpan : ClickableSpan() {
        override fun onClick(widget: View) {
            ARouter.getInstance().build("/evnofen/webview").withString(
                "url", WebUrlHelper.instance.getPrivacyPolicyUrl()
            )
                .withString("source", "privacy_pop").navigation()
            val pageId = "ih_main"
            val eventId = "2101"
            val spmCode = "ih.login.privacy.clk"
            LogServer.logWithSpmMap(pageId, eventId, spmCode, mutableMapOf<String, String>().apply {
                this["scene"] = "privacy"
                this["type"] = "privacy"
            })
        }

        /**
         * Same styling as the other spans: the base link style plus a forced underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = true
        }
    }


}
