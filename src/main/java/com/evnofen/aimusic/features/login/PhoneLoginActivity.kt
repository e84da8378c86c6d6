/*
 * Runs the phone-number login screen, where the user ticks the agreement, enters a number and
 * requests an SMS code before moving on to the verify-code screen. The agreed field gates every
 * send; updateAgreementState mirrors it into SdkManager and the datastore, and onCreate resets it
 * to unticked on each creation. LoginSession keeps the last number that received a code and the
 * time it was sent, so a repeat request for that number within a minute skips the server call. The
 * two clickable spans open the terms and privacy pages in a web view and log the tap.
 */
package com.evnofen.aimusic.features.login

import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.app.ActivityCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.ActivityHelper
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.common.multistate.viewBinding
import app.ui.binding.LoginAgreementBinding
import com.evnofen.aimusic.features.webview.WebUrlHelper
import com.evnofen.aimusic.sdk.SdkManager
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.base.NetworkUtils
import app.tracking.LogServer
import app.tracking.StatPoster

/**
 * Opened through ARouter by this path. The layout must be set in onCreate before initView, because
 * every listener is attached through binding.
 */
@Route(path = "/evnofen/phone_login")
class PhoneLoginActivity : BaseActivity() {

    /**
     * Holds the state of the agreement tick box. Every path that sets it calls
     * updateAgreementState afterwards.
     */
    var agreed = false
    /**
     * Holds the wall-clock time of the last code request. It is 0 until the first send, so the
     * first tap always passes the 2 s check.
     */
    var lastSendCodeTime: Long = 0

    val tag = "PhoneLoginActivity"

    /**
     * Each span is created once and attached by setupAgreementText. ClickableSpan only reacts to
     * taps once the text view uses LinkMovementMethod.
     */
    private val userAgreementSpan = UserAgreementSpan()
    private val privacyPolicySpan = PrivacyPolicySpan()

    private val binding by viewBinding(LoginAgreementBinding::bind)

    fun initExtras() {
    }

    fun initView() {
        ScopeLauncher.launchMainFromContext(this) {
            // The protocol dialog shows whenever the stored flag is false or missing (null), and
            // also whenever the feature flag forces it.
            val hasUserProtocol = DatastoreHelper.getInstance().getBoolean(DataStoreEnum.USER_PROTO, null)
            if (hasUserProtocol != true || FeatureFlags.forceShowUserProto) {
                UserProtoDialog(this@PhoneLoginActivity).show()
            }
        }

        binding.btnAgree.setDefaultThrottledClickListener {
            agreed = !agreed
            updateAgreementState()
        }

        binding.etPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Only the alpha changes here. The button stays clickable when the field is empty, and
            // the click handler below rejects short input.
            override fun afterTextChanged(s: Editable?) {
                if (binding.etPhoneNumber.text.toString().isNotEmpty()) {
                    binding.btnGetVerifyCode.alpha = 1.0f
                } else {
                    binding.btnGetVerifyCode.alpha = 0.5f
                }
            }
        })

        setupAgreementText()

        binding.btnGetVerifyCode.setDefaultThrottledClickListener {
            // Without agreement, the dialog is shown and this tap ends. Agreeing in the dialog
            // does not resume the send, so the user must tap again.
            if (!agreed) {
                showAgreeDialog()
                return@setDefaultThrottledClickListener
            }
            val phoneNum = binding.etPhoneNumber.text.toString().trim()
            // A cheap length check runs first, so input under 11 characters is rejected before the
            // click stat is posted or the validator runs.
            if (phoneNum.length < 11) {
                ToastHelper.showShort("手机号码格式错误")
                return@setDefaultThrottledClickListener
            }
            StatPoster.postStat2101("ih_login", "ih.login.get_sms.clk", null)

            if (phoneNum.isEmpty() || !PhoneNumberValidator.isValidPhoneNumber(phoneNum)) {
                ToastHelper.showShort("手机号码格式错误")
                return@setDefaultThrottledClickListener
            }

            // The network is checked last, so format errors are reported even when the device is
            // offline.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastHelper.showShort(resources.getString(R.string.base_network_error))
                return@setDefaultThrottledClickListener
            }

            ScopeLauncher.launchMainFromContext(this) {
                phoneNum?.let { token ->
                    if (token.isNotEmpty()) {
                        // LoginSession holds the number via setToken and the send time via
                        // setUserId. For example, a code sent at t and the same number tapped
                        // again at t+30000 ms gives 30000 < 60000, so it navigates without a new
                        // request.
                        if (token == LoginSession.getToken() &&
                            (System.currentTimeMillis() - LoginSession.getUserId() < 60 * 1000)) {
                            ARouter.getInstance().build("/evnofen/verify_code").withString("phoneNum", phoneNum)
                                .navigation()
                        } else {
                            // A send within 2 s of the last one is dropped, so a quick second tap
                            // requests no second code.
                            if ((System.currentTimeMillis() - lastSendCodeTime) < 2000) return@launchMainFromContext
                            // The stamp is taken before the request, so the 2 s window runs from
                            // the start of the call. For example, taps at 10000 and 11500 differ
                            // by 1500 ms, and the second is dropped.
                            lastSendCodeTime = System.currentTimeMillis()
                            // 开始获取验证码
                            ApmReporter.startEvent(ApmEventNames.loginGetCodeEvent)
                            val extraInfo = mutableMapOf<String, String>()
                            // The response is treated as possibly null. A null response, or one
                            // with no result and no message, falls through to the generic failure
                            // branch.
                            val smsCodeForLoginRsp = LoginService.sendSmsCodeForLogin(token)
                            // A server-side rejection has result not true but a non-empty
                            // errorMsg. That message is shown to the user and reported, instead of
                            // the generic text.
                            if (smsCodeForLoginRsp?.result == true || !(smsCodeForLoginRsp?.errorMsg.isNullOrEmpty())) {
                                if (smsCodeForLoginRsp?.result == true) {
                                    LoginSession.setUserId(System.currentTimeMillis())
                                    LoginSession.setToken(phoneNum)
                                    ToastHelper.showShort("发送验证码成功")
                                    ApmReporter.endEvent(ApmEventNames.loginGetCodeEvent, true, "", extraInfo)
                                    ARouter.getInstance().build("/evnofen/verify_code").withString("phoneNum", phoneNum)
                                        .navigation()
                                } else {
                                    // The number and time are cleared on failure, so the next tap
                                    // for this number cannot take the 60 s shortcut and sends
                                    // again.
                                    LoginSession.setToken("")
                                    extraInfo.put("errorCode", smsCodeForLoginRsp?.errorCode?.toString() ?: "")
                                    extraInfo.put("errorMsg", smsCodeForLoginRsp?.errorMsg ?: "")
                                    ApmReporter.endEvent(ApmEventNames.loginGetCodeEvent, false, smsCodeForLoginRsp?.errorMsg ?: "", extraInfo)
                                    // 打点错误事件
                                    ApmReporter.reportException(ApmEventNames.loginGetCodeFail, smsCodeForLoginRsp?.errorMsg ?: "", extraInfo)
                                    ToastHelper.showShort(smsCodeForLoginRsp?.errorMsg ?: "")
                                    LoginSession.setUserId(0)
                                }
                            } else {
                                // This branch covers a null response or one without an error
                                // message. The stored session is cleared in the same way as the
                                // rejection branch.
                                LoginSession.setToken("")
                                ToastHelper.showShort("发送验证码失败，请重试!")
                                // 打点错误事件
                                extraInfo.put("errorCode", smsCodeForLoginRsp?.errorCode?.toString() ?: "")
                                extraInfo.put("errorMsg", "未知异常")
                                ApmReporter.reportExceptionSimple(ApmEventNames.loginGetCodeFail, null)
                                ApmReporter.endEvent(ApmEventNames.loginGetCodeEvent, false, "", extraInfo)
                                LoginSession.setUserId(0)
                            }
                        }
                    }
                }
            }
        }

        binding.btnBlePeripheralDebug.setDefaultThrottledClickListener {
            FeatureFlags.enableDeviceEmulator(true)
            ARouter.getInstance().build("/evnofen/setting").navigation()
            // finishAffinity closes this activity and the ones below it in the task, so the
            // settings screen is left as the only one in the task.
            ActivityCompat.finishAffinity(this)
        }

        initExtras()
    }

    fun setupAgreementText() {
        val spanBuilder = SpannableStringBuilder("我已阅读并同意MeloD《用户协议》和《隐私政策》")

        val userAgreementText = "《用户协议》"
        // Both titles occur once in the fixed text, so indexOf finds them. Each end index adds the
        // title length, 6 characters, to its start.
        val userStart = spanBuilder.indexOf(userAgreementText)
        val userEnd = userStart + userAgreementText.length

        val privacyPolicyText = "《隐私政策》"
        val privacyStart = spanBuilder.indexOf(privacyPolicyText)
        val privacyEnd = privacyStart + privacyPolicyText.length

        spanBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#7C4CFF")), userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#7C4CFF")), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spanBuilder.setSpan(userAgreementSpan, userStart, userEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanBuilder.setSpan(privacyPolicySpan, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.tvAgree.text = spanBuilder
        // LinkMovementMethod routes taps to the ClickableSpans. The transparent highlight stops
        // the tapped range from flashing a selection colour.
        binding.tvAgree.movementMethod = LinkMovementMethod.getInstance()
        binding.tvAgree.highlightColor = Color.TRANSPARENT
    }

    /**
     * agreeBg works as the tick mark: it is shown when agreed and removed from layout when not.
     */
    fun updateAgreementState() {
        if (agreed) {
            binding.agreeBg.visibility = View.VISIBLE
        } else {
            binding.agreeBg.visibility = View.GONE
        }
        SdkManager.setAgreeUserAgreement(agreed)

        if (agreed) {
            // The SDKs that need consent are initialised on every switch to agreed. The stored
            // flag is written in both branches, so it always matches the box.
            SdkManager.initializeAgreeUserAgreementSdks(applicationContext)
            DatastoreHelper.getInstance().saveBoolean(DataStoreEnum.AGREE_USER_AGREEMENT, true)
        } else {
            DatastoreHelper.getInstance().saveBoolean(DataStoreEnum.AGREE_USER_AGREEMENT, false)
        }
    }

    /**
     * The dialog is awaited in a coroutine. Only a true result ticks the box; dismissing or
     * declining leaves agreed unchanged.
     */
    fun showAgreeDialog() {
        ScopeLauncher.launchMainFromContext(this) {
            if (PrivacyDialog.showSuspend(this@PhoneLoginActivity)) {
                agreed = true
                updateAgreementState()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_phone_login)
        AppManager.reportAppStartCost(SystemClock.uptimeMillis(), "phone_login")

        ActivityHelper.setup(this)

        initView()

        // At this point agreed still holds its initial false, because only taps or the dialog
        // change it. So every creation tells SdkManager and the store that the agreement is not
        // given.
        SdkManager.setAgreeUserAgreement(agreed)
        DatastoreHelper.getInstance().saveBoolean(DataStoreEnum.AGREE_USER_AGREEMENT, agreed, null)
        UpdatePrivacyDialog.agreedFlag = true
        StatPoster.postStat2001("ih_login", "ih.login", null)
    }

    class UserAgreementSpan : ClickableSpan() {
        /**
         * Overriding without calling super skips both the underline and the default link colour.
         * The purple from ForegroundColorSpan therefore shows as set.
         */
        override fun updateDrawState(ds: TextPaint) {
            // No underline
        }

        /**
         * Opens the terms page with source "login", then logs the tap with the scene "login".
         * PrivacyPolicySpan does the same for the privacy URL and its own event name.
         */
        override fun onClick(widget: View) {
            ARouter.getInstance().build("/evnofen/webview")
                .withString("url", WebUrlHelper.instance.getTermOfServiceUrl())
                .withString("source", "login").navigation()

            val extraInfo = mutableMapOf<String, String>()
            extraInfo["scene"] = "login"
            LogServer.logWithSpmMap("ih_main", "2101", "ih.login.user_agreement.clk", extraInfo)
        }
    }

    class PrivacyPolicySpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            // No underline
        }

        override fun onClick(widget: View) {
            ARouter.getInstance().build("/evnofen/webview")
                .withString("url", WebUrlHelper.instance.getPrivacyPolicyUrl())
                .withString("source", "login").navigation()

            val extraInfo = mutableMapOf<String, String>()
            extraInfo["scene"] = "login"
            LogServer.logWithSpmMap("ih_main", "2101", "ih.login.privacy.clk", extraInfo)
        }
    }
}
