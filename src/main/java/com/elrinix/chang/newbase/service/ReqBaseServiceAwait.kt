/*
 * Sends a signed, encrypted, gzipped POST and suspends until the server answers, returning the
 * response's result flag or false. The coroutine wraps an enqueued AppDataGsonResponseCallback.
 * Its parseData fills data from JSON, and its checkSign delegates to this class's checkSign and so
 * to SignRuleMatcher.matchSign. Its onFinishResult resumes the continuation. An APM network trace
 * starts before the request is built and ends inside onFinishResult. On code 400003 for a
 * logged-in account, unless a feature flag or the exempt URL applies, the user is logged out and
 * sent to the phone login route.
 */
package com.elrinix.chang.newbase.service

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.account.LoginStatusEnum
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.service.AppDataGsonResponseCallback
import com.evnofen.aimusic.base.service.ReqBaseData
import com.evnofen.aimusic.utils.FeatureFlags
import kotlinx.coroutines.suspendCancellableCoroutine
import app.network.ApiConfig
import app.network.RequestFactory
import app.network.UserAgentHeaders
import kotlin.coroutines.resume

open class ReqBaseServiceAwait : SignRuleMatcher() {

    /**
     * Returns true when the request carries no sign. Otherwise it is true only if the server sign
     * contains, case ignored, the MD5 of the request sign.
     */
    fun checkSign(sign: String, reqBaseData: ReqBaseData?): Boolean {
        val reqSign = reqBaseData?.sign
        if (reqSign.isNullOrEmpty()) return true
        return matchSign(sign, reqSign)
    }

    suspend fun executeAsyncBooleanAwaitV2(
        url: String,
        reqBaseData: ReqBaseData,
        callbackInUI: Boolean = true
    ): Boolean {
        // Per-call overrides for the callback; null keeps the callback's own default
        val decodeBeforeParse: Boolean? = null
        val skipSignCheck: Boolean? = null
        val skipDecrypt: Boolean? = null
        val decryptResult: Boolean? = null
        // The continuation yields a BooleanResultRsp or null, and either a null response or a null
        // result becomes false.
        return suspendCancellableCoroutine<BooleanResultRsp?> { cont ->
            ApmReporter.startNetworkTrace(url, url, "post")
            RequestFactory
                .buildRequest(UserAgentHeaders.newMapPostHeaders(url, reqBaseData.toMap()))
                .encrypt(true)
                .gzip(true)
                .sign(true)
                .build()
                .enqueue(object : AppDataGsonResponseCallback<BooleanResultRsp>(reqBaseData, url) {

                    // Each override uses its local value when non-null and otherwise the base
                    // callback's behaviour; all are null here, so the defaults apply.
                    override fun needsDecodeBeforeParse(): Boolean {
                        return decodeBeforeParse ?: super.needsDecodeBeforeParse()
                    }

                    override fun needsDecryptResult(): Boolean {
                        return decryptResult ?: super.needsDecryptResult()
                    }

                    override fun shouldSkipDecrypt(): Boolean {
                        return skipDecrypt ?: super.shouldSkipDecrypt()
                    }

                    override fun checkSign(ret: BooleanResultRsp?, sign: String): Boolean {
                        // Any non-null skipSignCheck, true or false, skips the check; otherwise
                        // only sign and reqBaseData decide the outcome.
                        return skipSignCheck?.let { true } ?: this@ReqBaseServiceAwait.checkSign(sign, reqBaseData)
                    }

                    // A parse failure is printed and leaves data as it was.
                    override fun parseData(string: String) {
                        runCatching {
                            data = Gson().fromJson(string, BooleanResultRsp::class.java)
                        }.onFailure { it.printStackTrace() }
                    }

                    // The base handling runs first, then the forced-logout check, then the
                    // continuation is resumed.
                    override fun onFinishResult(result: BooleanResultRsp?, code: Int, msg: String?) {
                        super.onFinishResult(result, code, msg)
                        // All five conditions must hold: code 400003, a logged-in account, both
                        // feature flags off, and a URL other than the exempt one.
                        if (code == 400003 &&
                            AccountManager.currentAccount?.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value &&
                            !FeatureFlags.isEnabled() &&
                            ApiConfig.getExemptUrl() != url &&
                            !FeatureFlags.isBypassEnabled()
                        ) {
                            AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                            // NEW_TASK with CLEAR_TASK opens the login route in a fresh task and
                            // clears the existing back stack.
                            ARouter.getInstance()
                                .build("/evnofen/phone_login")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .navigation()
                        }
                        // The server code and message are copied onto the parsed result before
                        // resuming, and the trace ends with that code.
                        if (result != null) {
                            result.errorCode = code
                            result.errorMsg = msg
                            ApmReporter.endNetworkTrace(url, code.toLong(), "", msg ?: "未知")
                            try {
                                // isActive prevents resuming a cancelled or already resumed
                                // continuation; anything thrown is caught and dropped.
                                if (cont.isActive) cont.resume(result)
                            } catch (e: Exception) {
                                e.message
                            }
                            return
                        }
                        // With no parsed result, a fresh BooleanResultRsp is created by
                        // reflection, so the code and message can still reach the caller.
                        val classInfo = BooleanResultRsp::class.java
                        runCatching {
                            val resp = classInfo.newInstance()
                            // If the type is not an RspBase, null is resumed and no trace end is
                            // recorded on this path.
                            if (resp is RspBase) {
                                resp.errorCode = code
                                resp.errorMsg = msg
                                ApmReporter.endNetworkTrace(url, code.toLong(), "", msg ?: "未知")
                                try {
                                    if (cont.isActive) cont.resume(resp)
                                } catch (e: Exception) {
                                    e.message
                                }
                            } else {
                                try {
                                    if (cont.isActive) cont.resume(result)
                                } catch (e: Exception) {
                                    e.message
                                }
                            }
                        }.onFailure {
                            // If reflection throws, null is resumed, so the caller gets false, and
                            // the trace then ends with code -1.
                            try {
                                if (cont.isActive) cont.resume(result)
                            } catch (e: Exception) {
                                e.message
                            }
                            ApmReporter.endNetworkTrace(url, -1, "", it.message ?: "未知")
                        }
                    }
                }, callbackInUI)
        }?.result ?: false
    }
}
