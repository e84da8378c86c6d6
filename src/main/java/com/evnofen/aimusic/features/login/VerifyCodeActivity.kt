/*
 * Screen where the user types the SMS code sent to phoneNum, which ARouter injects from the
 * launching intent. On open it decides whether to request a code. It then runs a once-a-second
 * countdown that reads the last send time from LoginSession and swaps the countdown for the resend
 * link once 60 s have passed. Typing four or more characters, or tapping the button, submits the
 * code. A successful login stores the account, opens the main route and finishes this activity
 * with the ones below it in the task.
 */
package com.evnofen.aimusic.features.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.app.ActivityCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.account.LoginStatusEnum
import com.evnofen.aimusic.base.ActivityHelper
import com.evnofen.aimusic.base.BaseActivity
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.base.setDefaultThrottledClickListener
import com.evnofen.aimusic.base.task.Task
import com.evnofen.aimusic.common.multistate.viewBindingActivity
import app.ui.binding.VerifyCodeBinding
import com.evnofen.aimusic.db.account.AccountEntity
import com.evnofen.aimusic.db.musicScore.AppDatabase
import com.evnofen.aimusic.utils.ScopeLauncher
import repository.AccountRepository
import app.tracking.StatPoster
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter

@Route(path = "/evnofen/verify_code")
class VerifyCodeActivity : BaseActivity() {
    private val binding: VerifyCodeBinding by viewBindingActivity(VerifyCodeBinding::bind)
    @JvmField
    @Autowired
    var phoneNum:String? = null

    //上次登录的时间
    private var lastLoginAttemptTime = 0L
    /**
     * Set when a login request starts and reset when its coroutine ends; together with
     * lastLoginAttemptTime it drops repeat submissions.
     */
    private var loginInProgress = false
    private val tag = "VerifyCodeActivity"
    /**
     * Cancelled before every send request and in onCleanup.
     */
    private var countdownTask = com.evnofen.aimusic.base.task.Task.create()

    override fun onCleanup() {
        super.onCleanup()
        stopCountdown()
    }

    private fun stopCountdown(){
        countdownTask.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_verify_code)
        ARouter.getInstance().inject(this)

        initView()
        // For the number last sent to, a code is sent only if that send was over 60 s ago; any
        // other number sends on every open.
        if (phoneNum.equals(LoginSession.getToken())){
            val lastSendTime = LoginSession.getUserId()
            if ( System.currentTimeMillis() - lastSendTime > 60_000){
                sendSmsCode()
            }
        }else{
            sendSmsCode()
        }
        // Stored after the check above, so the next open compares against this number.
        LoginSession.setToken(phoneNum)

        // Runs even when no code was sent; if the stored send time is older than 60 s, the first
        // tick shows the resend link instead of a number.
        startCountdown()
        StatPoster.postStat2001(
            "ih_login",
            "ih.login_sms",
            null
        )
    }

    private fun initView() {
        ActivityHelper.applyStatusBar(this)
        binding.tvResend.setDefaultThrottledClickListener {
            sendSmsCode()
        }

        binding.etVerifyCode.addTextChangedListener (object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrEmpty() && count == 4) {
                }

            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit that leaves four or more characters submits a login; the guard in
                // login drops repeats while one is running.
                if (binding.etVerifyCode.text.length >= 4){
                    //显示可点击样式
                    binding.btnGetVerifyCode.alpha = 1F
                    login(binding.etVerifyCode.text.trim().toString())
                }else{
                    //不可点击样式
                    binding.btnGetVerifyCode.alpha = 0.5F
                }
            }

        })

        binding.btnClose.setDefaultThrottledClickListener {
            finish()
        }

        binding.btnGetVerifyCode.setDefaultThrottledClickListener {
            StatPoster.postStat2101("ih_login","ih.login.login.clk", null)
            login(binding.etVerifyCode.text.trim().toString())
        }
        binding.btnClose.setDefaultThrottledClickListener {
            finish()
        }
    }

    private fun login(smsCode:String) {
        if (smsCode.isNullOrEmpty() || phoneNum == null) return

        // An attempt is refused only while another is running and is under 3 s old. For example, a
        // second submit 1.2 s after the first is ignored, while one at 3.5 s goes through even if
        // the first has not returned.
        if (loginInProgress && System.currentTimeMillis() - lastLoginAttemptTime < 3000) {
            return
        }

        loginInProgress = true
        lastLoginAttemptTime = System.currentTimeMillis()
        ScopeLauncher.launchMain(this) {
            val loginRsp =
                LoginService.loginWithSmsCode(smsCode, phoneNum ?: "")

            StatPoster.postEvent(
                "ih_login_result",
                "19999",
                hashMapOf<String,String>()
                    .also {
                        it["select_type"] = "phone"
                        // Success is judged by a non-empty service_ticket, the same test that
                        // decides below whether the account is saved.
                        if (loginRsp?.service_ticket.isNullOrEmpty()) {
                            it["result"] = "fail"
                        } else {
                            it["result"] = "succ"
                        }
                        loginRsp?.errorMsg?.let { errMsg -> it["msg"] = errMsg }
                        loginRsp?.errorCode?.let { errCode -> it["code"] = errCode.toString() }
                    }
            )

            if (loginRsp != null && !loginRsp.service_ticket.isNullOrEmpty()) {
                // Zeroing the stored send time means a later open of this screen for the same
                // number sends a code at once, since now minus 0 exceeds 60 s.
                LoginSession.setUserId(0)
                val accountEntity = AccountEntity().also {
                    it.ucid = loginRsp.ucid ?: ""
                    it.service_ticket = loginRsp.service_ticket
                    it.loginStatus = LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
                    it.firstLogin = loginRsp.firstLogin
                    it.phoneNumber = phoneNum ?: ""
                }
                AccountManager.updateAccountInfo(accountEntity)
                AccountRepository(AppDatabase.getDatabase(AppManager.getContext()).accountDao()).insert(accountEntity)
                ARouter.getInstance().build("/evnofen/main").navigation()
                ActivityCompat.finishAffinity(this@VerifyCodeActivity)
            }
            // Reached after both success and failure responses, releasing the guard in login.
            setLoginInProgress(false)
        }
    }

    private fun sendSmsCode() {
        stopCountdown()
        // The time is stamped before the request so the countdown shows immediately. It is zeroed
        // again on the failure path.
        LoginSession.setUserId(System.currentTimeMillis())
        ScopeLauncher.launchMain(this) {
            // A null or empty number returns before any request, and the send time stamped above
            // stays in place.
            val phone = phoneNum ?: return@launchMain
            if (phone.isNullOrEmpty()) {
                return@launchMain
            }
            val smsCodeRsp = LoginService.sendSmsCodeForLogin(phone)
            // a failed response shows its error message, or a default one when it has none
            if (smsCodeRsp == null || smsCodeRsp.result != true) {
                val errMsg = smsCodeRsp?.errorMsg
                ToastHelper.show(if (errMsg.isNullOrEmpty()) "发送验证码失败，请重试!" else errMsg)
                ApmReporter.reportExceptionSimple(ApmEventNames.loginGetCodeFail, null)
                LoginSession.setUserId(0)
                return@launchMain
            }

            if (smsCodeRsp != null && smsCodeRsp.result == true) {
                // Restarts the ticks cancelled at the top of sendSmsCode; the failure path leaves
                // them stopped.
                startCountdown()
                ToastHelper.show("发送验证码成功")
            }
        }

    }

    private fun setLoginInProgress(inProgress: Boolean) {
        loginInProgress = inProgress
    }

    private fun startCountdown(){
        countdownTask.schedule(1,1000, object:Task.TaskAction{
            override fun run(): Task.Result {
                val lastTime = LoginSession.getUserId()
                val endTime = lastTime + 60_000L
                if (System.currentTimeMillis() - lastTime < 60_000){
                    // Remaining whole seconds, rounded down. For example, 45.3 s after sending,
                    // (60000 - 45300) / 1000 gives 14. In the last second the division gives 0,
                    // which is shown as 1.
                    var second = (endTime - System.currentTimeMillis())/1000
                    if (second <= 0){
                        second = 1
                    }
                    binding.tvCountDownTime.text = second.toString()
                    binding.tvResend.visibility = View.GONE
                    binding.tvCountDownTime.visibility = View.VISIBLE
                    return Task.Result.Next
                }else{
                    // Reached once 60 s have passed since the stored send time, including when
                    // that time is 0.
                    binding.tvResend.visibility = View.VISIBLE
                    binding.tvCountDownTime.visibility = View.GONE
                    return Task.Result.Stop
                }
            }

        })
    }
}
