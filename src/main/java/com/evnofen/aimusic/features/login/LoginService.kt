/*
 * Wraps six POST endpoints as suspend functions: bindInstrument, getUserProfile, loginWithSmsCode,
 * logout, sendSmsCodeForLogin and verifySt. Each one builds a request bean, starts an APM trace,
 * and enqueues a call built with signing, encryption and common parameters turned on. It then
 * stays suspended until the callback's onFinishResult resumes it. Every callback follows the same
 * path: parse the JSON with Gson, verify the signature through the shared checkSign, possibly
 * force a logout on code 400003, stamp the server code and message onto the response, end the
 * trace, and resume the caller. When there is no body, a reflectively built empty response carries
 * the code, so callers get null only when that object cannot be made or is not an RspBase.
 */
package com.evnofen.aimusic.features.login

import app.network.ApiConfig
import app.network.RequestFactory
import app.network.UserAgentHeaders
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.elrinix.chang.newbase.service.ReqBaseServiceAwait
import com.elrinix.chang.newbase.service.RspBase
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.account.LoginStatusEnum
import com.evnofen.aimusic.account.UserProfileResp
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.BoolResultDto
import com.evnofen.aimusic.base.service.AppDataGsonResponseCallback
import com.evnofen.aimusic.base.service.ReqBaseData
import com.evnofen.aimusic.features.login.bean.BindInstrumentReq
import com.evnofen.aimusic.features.login.bean.BindInstrumentRsp
import com.evnofen.aimusic.features.login.bean.LoginWithSmsCodeReq
import com.evnofen.aimusic.features.login.bean.LoginWithSmsCodeRsp
import com.evnofen.aimusic.features.login.bean.SmsCodeForLoginReq
import com.evnofen.aimusic.features.login.bean.SmsCodeForLoginRsp
import com.evnofen.aimusic.utils.FeatureFlags
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

// Login-related requests. A 400003 response for a logged-in account marks the login as invalid
// and sends the user back to the phone login page.
object LoginService : ReqBaseServiceAwait() {

    /**
     * Posts the five device fields as a BindInstrumentReq and returns the parsed
     * BindInstrumentRsp. A non-null result can still describe a failure through errorCode when the
     * type is an RspBase, so callers must check the code and not just null.
     */
    suspend fun bindInstrument(
        sn: String, musicInstrumentType: String, firmwareVersion: String, modelNumber: String, utdid: String,
    ): BindInstrumentRsp? {
        // The caller is resumed only from onFinishResult below. Every resume is guarded by
        // isActive, so a continuation that was cancelled in the meantime is never resumed.
        return suspendCancellableCoroutine { cont ->
            val url = ApiConfig.bindInstrument()
            // The parameters are copied onto the request bean. The callback also captures req, so
            // checkSign verifies the response against this same request object.
            val req = BindInstrumentReq().apply {
                this.sn = sn
                this.musicInstrumentType = musicInstrumentType
                this.firmwareVersion = firmwareVersion
                this.modelNumber = modelNumber
                this.utdid = utdid
            }
            // Opens an APM trace keyed by url. The endNetworkTrace calls in onFinishResult close
            // it with the server code, or with -1 when building the fallback response throws.
            ApmReporter.startNetworkTrace(url, url, "post")
            // Headers are built from the request's map form. The builder then turns on signing,
            // encryption and common parameters before the call is enqueued with the typed
            // callback.
            RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(url, req.toMap()))
                .sign(true).encrypt(true).withCommonParams(true).build()
                .enqueue(object : AppDataGsonResponseCallback<BindInstrumentRsp>(req, url) {
                    // Signature checking is handed to the object's inherited checkSign together
                    // with the original request; the parsed data argument is not used.
                    override fun checkSign(data: BindInstrumentRsp?, sign: String): Boolean = this@LoginService.checkSign(sign, req)
                    // A body that Gson cannot map is only printed, and setData is skipped for it,
                    // so the failure is not thrown out of the callback.
                    override fun parseData(data: String) { kotlin.runCatching { setData(Gson().fromJson(data, BindInstrumentRsp::class.java)) }.onFailure { it.printStackTrace() } }
                    override fun onFinishResult(data: BindInstrumentRsp?, code: Int, msg: String?) {
                        // The base class handling runs first, before the logout check and before
                        // the caller is resumed.
                        super.onFinishResult(data, code, msg)
                        // A forced logout needs every condition to hold: code 400003, a current
                        // account whose loginStatus equals LOGIN_STATUS_SUCCESS, both FeatureFlags
                        // switches off, and a url other than ApiConfig.LOGOUT(). For example, a
                        // 400003 reply for a logged-in account with both flags off logs out and
                        // opens the phone login route. The same reply with isRedirectSuppressed
                        // true changes nothing.
                        if (code == 400003) {
                            val acc = AccountManager.getCurrentAccount()
                            if (acc != null && acc.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value &&
                                !FeatureFlags.isEnabled && ApiConfig.LOGOUT() != url && !FeatureFlags.isRedirectSuppressed
                            ) {
                                // The account state changes before the route is opened. In either
                                // case, the caller is still resumed afterwards with the same
                                // response.
                                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                                // The route path and flag value go to ARouter as they stand, and
                                // navigation starts from inside the network callback.
                                ARouter.getInstance().build("/evnofen/phone_login").withFlags(268468224).navigation()
                            }
                        }
                        if (data != null) {
                            // Assigning code and msg overwrites any errorCode or errorMsg that
                            // Gson filled from the JSON. Callers therefore read the code passed to
                            // onFinishResult, not the one in the body.
                            if (data is RspBase) { data.errorCode = code; data.errorMsg = msg }
                            // When msg is null, a fixed fallback text is reported instead, so the
                            // trace always ends with a non-null message.
                            ApmReporter.endNetworkTrace(url, code.toLong(), "", msg ?: "未知")
                            // The isActive check skips a cancelled or already finished
                            // continuation. The catch swallows anything resume throws, so the
                            // callback itself never fails at this point.
                            try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message }
                        } else {
                            // Builds an empty instance through the no-arg constructor so the
                            // caller still gets an object holding code and msg. A type without
                            // such a constructor throws here and ends up in onFailure.
                            runCatching { val emptyRsp = BindInstrumentRsp::class.java.newInstance()
                                // Only an RspBase instance can carry the code. For any other type
                                // the caller is resumed with null, exactly as if no fallback had
                                // been tried.
                                if (emptyRsp is RspBase) { emptyRsp.errorCode = code; emptyRsp.errorMsg = msg
                                    ApmReporter.endNetworkTrace(url, code.toLong(), "", msg ?: "未知")
                                    try { if (cont.isActive) cont.resume(emptyRsp) } catch (e: Exception) { e.message }
                                } else { try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message } }
                            }.onFailure { t ->
                                try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message }
                                // When the reflective build fails, the caller is resumed with null
                                // and the trace closes with -1 in place of the server code.
                                ApmReporter.endNetworkTrace(url, -1, "", t.message ?: "未知")
                            }
                        }
                    }
                }, true)
        }
    }

    /**
     * Fetches the current user's profile. Only the base request fields are sent. Result and error
     * handling follow the same pattern as bindInstrument.
     */
    suspend fun getUserProfile(): UserProfileResp? = suspendCancellableCoroutine { cont ->
        val url = ApiConfig.GET_USER_PROFILE_URL()
        // The signature check further down is also made against this bare ReqBaseData, since req
        // is the object the callback captures.
        val req = ReqBaseData()
        ApmReporter.startNetworkTrace(url, url, "post")
        RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(url, req.toMap()))
            .sign(true).encrypt(true).withCommonParams(true).build()
            .enqueue(object : AppDataGsonResponseCallback<UserProfileResp>(req, url) {
                override fun checkSign(data: UserProfileResp?, sign: String): Boolean = this@LoginService.checkSign(sign, req)
                override fun parseData(data: String) { kotlin.runCatching { setData(Gson().fromJson(data, UserProfileResp::class.java)) }.onFailure { it.printStackTrace() } }
                override fun onFinishResult(data: UserProfileResp?, code: Int, msg: String?) {
                    super.onFinishResult(data, code, msg)
                    if (code == 400003) {
                        val acc = AccountManager.getCurrentAccount()
                        // A 400003 from the profile fetch can trigger the forced logout, as long
                        // as ApiConfig.LOGOUT() differs from the profile url.
                        if (acc != null && acc.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value &&
                            !FeatureFlags.isEnabled && ApiConfig.LOGOUT() != url && !FeatureFlags.isRedirectSuppressed
                        ) {
                            AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                            ARouter.getInstance().build("/evnofen/phone_login").withFlags(268468224).navigation()
                        }
                    }
                    // When UserProfileResp is an RspBase, the returned profile also holds the
                    // server code and message next to its parsed fields.
                    if (data != null) {
                        if (data is RspBase) { data.errorCode = code; data.errorMsg = msg }
                        ApmReporter.endNetworkTrace(url, code.toLong(), "", msg ?: "未知")
                        try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message }
                    } else {
                        // Same fallback as in bindInstrument: an empty UserProfileResp carries
                        // the error code when there is no body.
                        runCatching { val emptyRsp = UserProfileResp::class.java.newInstance()
                            if (emptyRsp is RspBase) { emptyRsp.errorCode = code; emptyRsp.errorMsg = msg
                                ApmReporter.endNetworkTrace(url, code.toLong(), "", msg ?: "未知")
                                try { if (cont.isActive) cont.resume(emptyRsp) } catch (e: Exception) { e.message }
                            } else { try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message } }
                        }.onFailure { t ->
                            try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message }
                            ApmReporter.endNetworkTrace(url, -1, "", t.message ?: "未知")
                        }
                    }
                }
            }, true)
    }

    /**
     * Sends mobile and smsCode as a LoginWithSmsCodeReq and returns the parsed
     * LoginWithSmsCodeRsp. Nothing in this method stores the login result or changes account state
     * on success.
     */
    suspend fun loginWithSmsCode(smsCode: String, phoneNum: String): LoginWithSmsCodeRsp? = suspendCancellableCoroutine { cont ->
        val url = ApiConfig.LOGIN_WITH_SMS_CODE_URL()
        // The function takes smsCode first and phoneNum second. Both are String, so swapping them
        // at a call site still compiles but sends the wrong values.
        val req = LoginWithSmsCodeReq().apply { this.mobile = phoneNum; this.smsCode = smsCode }
        ApmReporter.startNetworkTrace(url, url, "post")
        RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(url, req.toMap()))
            .sign(true).encrypt(true).withCommonParams(true).build()
            .enqueue(object : AppDataGsonResponseCallback<LoginWithSmsCodeRsp>(req, url) {
                override fun checkSign(data: LoginWithSmsCodeRsp?, sign: String): Boolean = this@LoginService.checkSign(sign, req)
                override fun parseData(data: String) { kotlin.runCatching { setData(Gson().fromJson(data, LoginWithSmsCodeRsp::class.java)) }.onFailure { it.printStackTrace() } }
                override fun onFinishResult(data: LoginWithSmsCodeRsp?, code: Int, msg: String?) {
                    super.onFinishResult(data, code, msg)
                    if (code == 400003) {
                        val acc = AccountManager.getCurrentAccount()
                        // During SMS login, this branch acts only if an account is already in
                        // LOGIN_STATUS_SUCCESS. Without such an account, a 400003 reply just
                        // passes through to the caller.
                        if (acc != null && acc.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value &&
                            !FeatureFlags.isEnabled && ApiConfig.LOGOUT() != url && !FeatureFlags.isRedirectSuppressed
                        ) {
                            AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                            ARouter.getInstance().build("/evnofen/phone_login").withFlags(268468224).navigation()
                        }
                    }
                    if (data != null) {
                        if (data is RspBase) { data.errorCode = code; data.errorMsg = msg }
                        ApmReporter.endNetworkTrace(url, code.toLong(), "", msg ?: "未知")
                        try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message }
                    } else {
                        runCatching { val emptyRsp = LoginWithSmsCodeRsp::class.java.newInstance()
                            if (emptyRsp is RspBase) { emptyRsp.errorCode = code; emptyRsp.errorMsg = msg
                                ApmReporter.endNetworkTrace(url, code.toLong(), "", msg ?: "未知")
                                try { if (cont.isActive) cont.resume(emptyRsp) } catch (e: Exception) { e.message }
                            } else { try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message } }
                        }.onFailure { t ->
                            try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message }
                            ApmReporter.endNetworkTrace(url, -1, "", t.message ?: "未知")
                        }
                    }
                }
            }, true)
    }

    /**
     * Calls the server logout endpoint and returns its BoolResultDto. Local account state is
     * cleared here only through the 400003 branch, and that branch depends on the url check below.
     */
    suspend fun logout(): BoolResultDto? = suspendCancellableCoroutine { cont ->
        val url = ApiConfig.LOGOUT()
        val req = ReqBaseData()
        ApmReporter.startNetworkTrace(url, url, "post")
        RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(url, req.toMap()))
            .sign(true).encrypt(true).withCommonParams(true).build()
            .enqueue(object : AppDataGsonResponseCallback<BoolResultDto>(req, url) {
                override fun checkSign(data: BoolResultDto?, sign: String): Boolean = this@LoginService.checkSign(sign, req)
                override fun parseData(data: String) { kotlin.runCatching { setData(Gson().fromJson(data, BoolResultDto::class.java)) }.onFailure { it.printStackTrace() } }
                override fun onFinishResult(data: BoolResultDto?, code: Int, msg: String?) {
                    super.onFinishResult(data, code, msg)
                    if (code == 400003) {
                        val acc = AccountManager.getCurrentAccount()
                        // Here url came from ApiConfig.LOGOUT(). When that function returns the
                        // same string on the second call, the inequality fails, so a 400003 reply
                        // to logout does not start another local logout and redirect.
                        if (acc != null && acc.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value &&
                            !FeatureFlags.isEnabled && ApiConfig.LOGOUT() != url && !FeatureFlags.isRedirectSuppressed
                        ) {
                            AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                            ARouter.getInstance().build("/evnofen/phone_login").withFlags(268468224).navigation()
                        }
                    }
                    if (data != null) {
                        if (data is RspBase) { data.errorCode = code; data.errorMsg = msg }
                        ApmReporter.endNetworkTrace(url, code.toLong(), "", msg ?: "未知")
                        try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message }
                    } else {
                        // Whether BoolResultDto extends RspBase decides the outcome of a missing
                        // body: the empty object with code and msg, or null.
                        runCatching { val emptyRsp = BoolResultDto::class.java.newInstance()
                            if (emptyRsp is RspBase) { emptyRsp.errorCode = code; emptyRsp.errorMsg = msg
                                ApmReporter.endNetworkTrace(url, code.toLong(), "", msg ?: "未知")
                                try { if (cont.isActive) cont.resume(emptyRsp) } catch (e: Exception) { e.message }
                            } else { try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message } }
                        }.onFailure { t ->
                            try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message }
                            ApmReporter.endNetworkTrace(url, -1, "", t.message ?: "未知")
                        }
                    }
                }
            }, true)
    }

    /**
     * Asks the server to send a login SMS code to phoneNum. The request bean sets only mobile, and
     * the reply is a SmsCodeForLoginRsp.
     */
    suspend fun sendSmsCodeForLogin(phoneNum: String): SmsCodeForLoginRsp? = suspendCancellableCoroutine { cont ->
        val url = ApiConfig.SEND_SMS_CODE_FOR_LOGIN_URL()
        val req = SmsCodeForLoginReq().apply { this.mobile = phoneNum }
        ApmReporter.startNetworkTrace(url, url, "post")
        RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(url, req.toMap()))
            .sign(true).encrypt(true).withCommonParams(true).build()
            .enqueue(object : AppDataGsonResponseCallback<SmsCodeForLoginRsp>(req, url) {
                override fun checkSign(data: SmsCodeForLoginRsp?, sign: String): Boolean = this@LoginService.checkSign(sign, req)
                override fun parseData(data: String) { kotlin.runCatching { setData(Gson().fromJson(data, SmsCodeForLoginRsp::class.java)) }.onFailure { it.printStackTrace() } }
                override fun onFinishResult(data: SmsCodeForLoginRsp?, code: Int, msg: String?) {
                    super.onFinishResult(data, code, msg)
                    if (code == 400003) {
                        val acc = AccountManager.getCurrentAccount()
                        if (acc != null && acc.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value &&
                            !FeatureFlags.isEnabled && ApiConfig.LOGOUT() != url && !FeatureFlags.isRedirectSuppressed
                        ) {
                            AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                            ARouter.getInstance().build("/evnofen/phone_login").withFlags(268468224).navigation()
                        }
                    }
                    if (data != null) {
                        // A caller can tell a rejected send from a successful one by errorCode
                        // only when SmsCodeForLoginRsp is an RspBase. Otherwise only the parsed
                        // fields are available.
                        if (data is RspBase) { data.errorCode = code; data.errorMsg = msg }
                        ApmReporter.endNetworkTrace(url, code.toLong(), "", msg ?: "未知")
                        try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message }
                    } else {
                        runCatching { val emptyRsp = SmsCodeForLoginRsp::class.java.newInstance()
                            if (emptyRsp is RspBase) { emptyRsp.errorCode = code; emptyRsp.errorMsg = msg
                                ApmReporter.endNetworkTrace(url, code.toLong(), "", msg ?: "未知")
                                try { if (cont.isActive) cont.resume(emptyRsp) } catch (e: Exception) { e.message }
                            } else { try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message } }
                        }.onFailure { t ->
                            try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message }
                            ApmReporter.endNetworkTrace(url, -1, "", t.message ?: "未知")
                        }
                    }
                }
            }, true)
    }

    /**
     * Posts a bare ReqBaseData to the verifyST endpoint. It returns the parsed BoolResultDto, or
     * the empty fallback carrying code and msg.
     */
    suspend fun verifySt(): BoolResultDto? = suspendCancellableCoroutine { cont ->
        val url = ApiConfig.verifyST()
        val req = ReqBaseData()
        ApmReporter.startNetworkTrace(url, url, "post")
        RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(url, req.toMap()))
            .sign(true).encrypt(true).withCommonParams(true).build()
            .enqueue(object : AppDataGsonResponseCallback<BoolResultDto>(req, url) {
                override fun checkSign(data: BoolResultDto?, sign: String): Boolean = this@LoginService.checkSign(sign, req)
                override fun parseData(data: String) { kotlin.runCatching { setData(Gson().fromJson(data, BoolResultDto::class.java)) }.onFailure { it.printStackTrace() } }
                override fun onFinishResult(data: BoolResultDto?, code: Int, msg: String?) {
                    super.onFinishResult(data, code, msg)
                    if (code == 400003) {
                        val acc = AccountManager.getCurrentAccount()
                        // A 400003 reply to verifySt follows the same forced-logout rule as every
                        // other method in this object. It needs the same account status, the same
                        // flags and a url that differs from the logout url.
                        if (acc != null && acc.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value &&
                            !FeatureFlags.isEnabled && ApiConfig.LOGOUT() != url && !FeatureFlags.isRedirectSuppressed
                        ) {
                            AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                            ARouter.getInstance().build("/evnofen/phone_login").withFlags(268468224).navigation()
                        }
                    }
                    if (data != null) {
                        if (data is RspBase) { data.errorCode = code; data.errorMsg = msg }
                        ApmReporter.endNetworkTrace(url, code.toLong(), "", msg ?: "未知")
                        try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message }
                    } else {
                        runCatching { val emptyRsp = BoolResultDto::class.java.newInstance()
                            if (emptyRsp is RspBase) { emptyRsp.errorCode = code; emptyRsp.errorMsg = msg
                                ApmReporter.endNetworkTrace(url, code.toLong(), "", msg ?: "未知")
                                try { if (cont.isActive) cont.resume(emptyRsp) } catch (e: Exception) { e.message }
                            } else { try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message } }
                        }.onFailure { t ->
                            try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message }
                            // As in the other methods, -1 here means the fallback BoolResultDto
                            // could not be constructed; it is not a code from the server.
                            ApmReporter.endNetworkTrace(url, -1, "", t.message ?: "未知")
                        }
                    }
                }
            }, true)
    }
}
