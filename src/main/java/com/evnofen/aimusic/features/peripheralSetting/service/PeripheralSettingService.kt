/*
 * Exposes the peripheral preset and MIDI requests as suspend functions on one shared service
 * object. Five of them follow one path: open an APM trace keyed by the endpoint string, build an
 * encrypted, signed, gzipped POST from the request's map, suspend, and enqueue a per-endpoint
 * callback that holds the continuation. Each callback parses the body with Gson and checks the
 * response signature through this service. Its onError may force a relogin, usually closes the
 * trace, and resumes the caller with an error-carrying response or null. The audit call instead
 * returns the Boolean from an inherited helper.
 */
package com.evnofen.aimusic.features.peripheralSetting.service

import app.network.ApiConfig
import app.network.RequestFactory
import app.network.UserAgentHeaders
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.elrinix.chang.newbase.service.BooleanResultRsp
import com.elrinix.chang.newbase.service.ReqBaseServiceAwait
import com.elrinix.chang.newbase.service.RspBase
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.account.LoginStatusEnum
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.service.AppDataGsonResponseCallback
import com.evnofen.aimusic.base.service.ReqBaseData
import com.evnofen.aimusic.features.peripheralSetting.service.bean.AuditUserInstrumentInfoReq
import com.evnofen.aimusic.features.peripheralSetting.service.bean.ListPresetMidiReq
import com.evnofen.aimusic.features.peripheralSetting.service.bean.ListPresetMidiResp
import com.evnofen.aimusic.features.peripheralSetting.service.bean.ListUserMIPresetResp
import com.evnofen.aimusic.features.peripheralSetting.service.bean.QueryByResourceTagReq
import com.evnofen.aimusic.features.peripheralSetting.service.bean.QueryByResourceTagResp
import com.evnofen.aimusic.features.peripheralSetting.service.bean.SaveUserMIPresetReq
import com.evnofen.aimusic.utils.FeatureFlags
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * A Kotlin object, so every call shares one instance; that same instance is handed to each
 * callback as mService, and its inherited checkSign validates the responses.
 */
object PeripheralSettingService: ReqBaseServiceAwait() {

    /**
     * Response callback for listUserMIPreset. The four trailing nullable flags each override one
     * base-class decision when non-null, and fall back to the base answer when null. Every call
     * site in this object leaves all four null.
     */
    class ListUserMIPresetCallback(
        reqBaseData: ReqBaseData,
        api: String,
        private val mService: ReqBaseServiceAwait,
        private val mCont: CancellableContinuation<ListUserMIPresetResp?>,
        decodeBeforeRequest: Boolean? = null,
        overrideParseSign: Boolean? = null,
        skipCheckParseError: Boolean? = null,
        skipCheckFreeDecrypt: Boolean? = null
    ) : AppDataGsonResponseCallback<ListUserMIPresetResp>(reqBaseData, api) {
        /**
         * Kept so checkSign can validate the response sign against the same request data that was
         * sent.
         */
        private val mReqBaseData = reqBaseData
        /**
         * The endpoint string serves as the APM trace key, matching startNetworkTrace in the
         * service method, and is compared with the relogin-exempt API.
         */
        private val mApi = api
        private val mDecodeBeforeRequest = decodeBeforeRequest
        private val mOverrideParseSign = overrideParseSign
        private val mSkipCheckParseError = skipCheckParseError
        private val mSkipCheckFreeDecrypt = skipCheckFreeDecrypt
        /**
         * Any non-null override passes the check without calling the service, even when its value
         * is false. When the override is null, the sign and the original request data go to the
         * service's checkSign. Since callers here never pass the override, the service check
         * always runs.
         */
        override fun checkSign(parsedObj: ListUserMIPresetResp?, sign: String): Boolean {
            return mOverrideParseSign != null || mService.checkSign(sign, mReqBaseData)
        }

        /**
         * Builds a new Gson per call. Malformed JSON throws, the exception is printed, and setData
         * is never reached. An empty body makes Gson return null, so setData receives null.
         */
        public override fun parseData(mainData: String) {
            try {
                setData(
                    Gson().fromJson(
                        mainData,
                        ListUserMIPresetResp::class.java
                    )
                )
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }

        /**
         * A supplied decodeBeforeRequest wins; when it is null, the base class decides.
         */
        public override fun needsDecodeBeforeParse(): Boolean {
            return if (mDecodeBeforeRequest != null) mDecodeBeforeRequest else super.needsDecodeBeforeParse()
        }

        /**
         * Answered from the skipCheckParseError argument when it was given, otherwise from the
         * base class.
         */
        public override fun needsDecryptResult(): Boolean {
            return if (mSkipCheckParseError != null) mSkipCheckParseError else super.needsDecryptResult()
        }

        /**
         * Answered from the skipCheckFreeDecrypt argument when it was given, otherwise from the
         * base class.
         */
        public override fun shouldSkipDecrypt(): Boolean {
            return if (mSkipCheckFreeDecrypt != null) mSkipCheckFreeDecrypt else super.shouldSkipDecrypt()
        }

        /**
         * The base handler runs first, then the relogin check, then the error fields are stamped
         * and the trace is closed. The waiting coroutine is resumed last, so the caller sees a
         * value rather than an exception on failure.
         */
        override fun onError(errorData: ListUserMIPresetResp?, errorCode: Int, errorMessage: String?) {
            super.onError(errorData, errorCode, errorMessage)
            // session no longer valid: send a logged-in user back to phone login
            if (errorCode == 400003) {
                // Only an account whose status equals the success value is acted on. With no
                // account, or one in any other state, the navigation is skipped.
                val entity = AccountManager.getLoginAccount()
                if (entity != null && entity.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value) {
                    // All three gates must hold: not in guest mode, this endpoint is not the
                    // relogin-exempt one, and no relogin is already showing.
                    if (!FeatureFlags.isGuestMode() && !ApiConfig.reloginExemptApi().equals(mApi) && !FeatureFlags.isReloginShowing()) {
                        // The stored status changes before the route is opened.
                        AccountManager.updateLoginStatus(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                        ARouter.getInstance().build("/evnofen/phone_login").withFlags(268468224).navigation()
                    }
                }
            }
            // When the framework supplied a parsed error body, the transport code and message
            // overwrite its fields. A caller reading errorCode then sees the failing code rather
            // than whatever the body carried.
            if (errorData != null) {
                if (errorData is RspBase) {
                    errorData.errorCode = errorCode
                    errorData.errorMsg = errorMessage
                }
                // The trace is closed before resuming. A null message falls back to a fixed
                // placeholder text. Example: code 500 with a null message calls
                // endNetworkTrace(api, 500L, "", placeholder).
                ApmReporter.endNetworkTrace(
                    mApi,
                    errorCode.toLong(),
                    "",
                    errorMessage ?: "未知"
                )
                try {
                    // A cancelled or already-completed continuation is not active, so it is
                    // skipped. The surrounding catch also stops a resume failure from escaping
                    // onError.
                    if (mCont.isActive) {
                        mCont.resume(errorData)
                    }
                } catch (e: java.lang.Exception) {
                    // The message is read and discarded, so a failed resume leaves no trace.
                    e.message
                }
            } else {
                try {
                    // Reflective creation needs a public no-argument constructor. Without one it
                    // throws, and the outer catch takes over.
                    val newErrorData = ListUserMIPresetResp::class.java.newInstance()
                    // For an RspBase type the caller receives a fresh object carrying the code and
                    // message, instead of null.
                    if (newErrorData is RspBase) {
                        newErrorData.errorCode = errorCode
                        newErrorData.errorMsg = errorMessage
                        ApmReporter.endNetworkTrace(
                            mApi,
                            errorCode.toLong(),
                            "",
                            errorMessage ?: "未知"
                        )
                        try {
                            if (mCont.isActive) {
                                mCont.resume(newErrorData)
                            }
                        } catch (e: java.lang.Exception) {
                            e.message
                        }
                    } else {
                        // This branch resumes with errorData, which is null here, and no APM trace
                        // is closed on this path.
                        try {
                            if (mCont.isActive) {
                                mCont.resume(errorData)
                            }
                        } catch (e: java.lang.Exception) {
                            e.message
                        }
                    }
                } catch (e: Throwable) {
                    // The resume comes before the trace here. The caller gets null, and the trace
                    // records code -1 with the exception's message. Example: when no no-arg
                    // constructor exists, endNetworkTrace(api, -1L, "", that message) runs after
                    // resume(null).
                    try {
                        if (mCont.isActive) {
                            mCont.resume(errorData)
                        }
                    } catch (e: java.lang.Exception) {
                        e.message
                    }
                    ApmReporter.endNetworkTrace(
                        mApi,
                        (-1).toLong(),
                        "",
                        e.message ?: "未知"
                    )
                }
            }
        }
    }
    /**
     * Response callback for saveUserMIPreset, typed to BooleanResultRsp. Its flags, parsing and
     * error flow match ListUserMIPresetCallback step for step.
     */
    class SaveUserMIPresetCallback(
        reqBaseData: ReqBaseData,
        api: String,
        private val mService: ReqBaseServiceAwait,
        private val mCont: CancellableContinuation<BooleanResultRsp?>,
        decodeBeforeRequest: Boolean? = null,
        overrideParseSign: Boolean? = null,
        skipCheckParseError: Boolean? = null,
        skipCheckFreeDecrypt: Boolean? = null
    ) : AppDataGsonResponseCallback<BooleanResultRsp>(reqBaseData, api) {
        private val mReqBaseData = reqBaseData
        private val mApi = api
        private val mDecodeBeforeRequest = decodeBeforeRequest
        private val mOverrideParseSign = overrideParseSign
        private val mSkipCheckParseError = skipCheckParseError
        private val mSkipCheckFreeDecrypt = skipCheckFreeDecrypt
        /**
         * Passes whenever an override was supplied; otherwise checks the sign against the request
         * data that was sent.
         */
        override fun checkSign(parsedObj: BooleanResultRsp?, sign: String): Boolean {
            return mOverrideParseSign != null || mService.checkSign(sign, mReqBaseData)
        }

        /**
         * Parse failures are printed and swallowed, leaving no data set.
         */
        public override fun parseData(mainData: String) {
            try {
                setData(
                    Gson().fromJson(
                        mainData,
                        BooleanResultRsp::class.java
                    )
                )
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }

        public override fun needsDecodeBeforeParse(): Boolean {
            return if (mDecodeBeforeRequest != null) mDecodeBeforeRequest else super.needsDecodeBeforeParse()
        }

        public override fun needsDecryptResult(): Boolean {
            return if (mSkipCheckParseError != null) mSkipCheckParseError else super.needsDecryptResult()
        }

        public override fun shouldSkipDecrypt(): Boolean {
            return if (mSkipCheckFreeDecrypt != null) mSkipCheckFreeDecrypt else super.shouldSkipDecrypt()
        }

        /**
         * The error flow runs in the same order as the other callbacks: base handler, relogin
         * gate, field stamping and trace, then resume.
         */
        override fun onError(errorData: BooleanResultRsp?, errorCode: Int, errorMessage: String?) {
            super.onError(errorData, errorCode, errorMessage)
            // session no longer valid: send a logged-in user back to phone login
            if (errorCode == 400003) {
                val entity = AccountManager.getLoginAccount()
                if (entity != null && entity.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value) {
                    // Navigation happens only for a logged-in, non-guest user on a non-exempt
                    // endpoint while no relogin is already showing.
                    if (!FeatureFlags.isGuestMode() && !ApiConfig.reloginExemptApi().equals(mApi) && !FeatureFlags.isReloginShowing()) {
                        AccountManager.updateLoginStatus(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                        ARouter.getInstance().build("/evnofen/phone_login").withFlags(268468224).navigation()
                    }
                }
            }
            // An existing error body is reused and overwritten with the transport code and
            // message.
            if (errorData != null) {
                if (errorData is RspBase) {
                    errorData.errorCode = errorCode
                    errorData.errorMsg = errorMessage
                }
                ApmReporter.endNetworkTrace(
                    mApi,
                    errorCode.toLong(),
                    "",
                    errorMessage ?: "未知"
                )
                try {
                    if (mCont.isActive) {
                        mCont.resume(errorData)
                    }
                } catch (e: java.lang.Exception) {
                    e.message
                }
            } else {
                try {
                    // Whether the caller gets a populated object or null depends on
                    // BooleanResultRsp being constructible without arguments and being an RspBase.
                    val newErrorData = BooleanResultRsp::class.java.newInstance()
                    if (newErrorData is RspBase) {
                        newErrorData.errorCode = errorCode
                        newErrorData.errorMsg = errorMessage
                        ApmReporter.endNetworkTrace(
                            mApi,
                            errorCode.toLong(),
                            "",
                            errorMessage ?: "未知"
                        )
                        try {
                            if (mCont.isActive) {
                                mCont.resume(newErrorData)
                            }
                        } catch (e: java.lang.Exception) {
                            e.message
                        }
                    } else {
                        // For a non-RspBase result the caller is resumed with null and the trace
                        // stays open.
                        try {
                            if (mCont.isActive) {
                                mCont.resume(errorData)
                            }
                        } catch (e: java.lang.Exception) {
                            e.message
                        }
                    }
                } catch (e: Throwable) {
                    // Reflection failed, so null is returned to the suspended save call and the
                    // trace closes with code -1.
                    try {
                        if (mCont.isActive) {
                            mCont.resume(errorData)
                        }
                    } catch (e: java.lang.Exception) {
                        e.message
                    }
                    ApmReporter.endNetworkTrace(
                        mApi,
                        (-1).toLong(),
                        "",
                        e.message ?: "未知"
                    )
                }
            }
        }
    }
    /**
     * Response callback for listPresetMidi, resuming with a ListPresetMidiResp or null.
     */
    class ListPresetMidiCallback(reqBaseData: ReqBaseData, api: String,
                                 private val mService: ReqBaseServiceAwait,
                                 private val mCont: CancellableContinuation<ListPresetMidiResp?>,
                                 decodeBeforeRequest: Boolean? = null, overrideParseSign: Boolean? = null, skipCheckParseError: Boolean? = null, skipCheckFreeDecrypt: Boolean? = null) :
        AppDataGsonResponseCallback<ListPresetMidiResp>(reqBaseData, api){
        private val mReqBaseData = reqBaseData
        private val mApi = api
        private val mDecodeBeforeRequest = decodeBeforeRequest
        private val mOverrideParseSign = overrideParseSign
        private val mSkipCheckParseError = skipCheckParseError
        private val mSkipCheckFreeDecrypt = skipCheckFreeDecrypt
        /**
         * The same sign rule applies: a non-null override short-circuits to true.
         */
        override fun checkSign(parsedObj: ListPresetMidiResp?, sign: String): Boolean {
            return mOverrideParseSign != null || mService.checkSign(sign, mReqBaseData)
        }

        /**
         * A body that Gson cannot map to ListPresetMidiResp is printed and ignored.
         */
        public override fun parseData(mainData: String) {
            try {
                setData(
                    Gson().fromJson(
                        mainData,
                        ListPresetMidiResp::class.java
                    )
                )
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }

        public override fun needsDecodeBeforeParse(): Boolean {
            return if (mDecodeBeforeRequest != null) mDecodeBeforeRequest else super.needsDecodeBeforeParse()
        }

        public override fun needsDecryptResult(): Boolean {
            return if (mSkipCheckParseError != null) mSkipCheckParseError else super.needsDecryptResult()
        }

        public override fun shouldSkipDecrypt(): Boolean {
            return if (mSkipCheckFreeDecrypt != null) mSkipCheckFreeDecrypt else super.shouldSkipDecrypt()
        }

        /**
         * An error here resumes listPresetMidi, so that suspend call returns rather than throwing
         * on failure.
         */
        override fun onError(errorData: ListPresetMidiResp?, errorCode: Int, errorMessage: String?) {
            super.onError(errorData, errorCode, errorMessage)
            // session no longer valid: send a logged-in user back to phone login
            if (errorCode == 400003) {
                val entity = AccountManager.getLoginAccount()
                if (entity != null && entity.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value) {
                    if (!FeatureFlags.isGuestMode() && !ApiConfig.reloginExemptApi().equals(mApi) && !FeatureFlags.isReloginShowing()) {
                        AccountManager.updateLoginStatus(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                        ARouter.getInstance().build("/evnofen/phone_login").withFlags(268468224).navigation()
                    }
                }
            }
            // When parsed error data exists, its code and message are replaced before the trace
            // closes.
            if (errorData != null) {
                if (errorData is RspBase) {
                    errorData.errorCode = errorCode
                    errorData.errorMsg = errorMessage
                }
                ApmReporter.endNetworkTrace(
                    mApi,
                    errorCode.toLong(),
                    "",
                    errorMessage ?: "未知"
                )
                try {
                    if (mCont.isActive) {
                        mCont.resume(errorData)
                    }
                } catch (e: java.lang.Exception) {
                    e.message
                }
            } else {
                try {
                    // A reflective fallback is created so callers can still read errorCode when no
                    // error body arrived.
                    val newErrorData = ListPresetMidiResp::class.java.newInstance()
                    if (newErrorData is RspBase) {
                        newErrorData.errorCode = errorCode
                        newErrorData.errorMsg = errorMessage
                        ApmReporter.endNetworkTrace(
                            mApi,
                            errorCode.toLong(),
                            "",
                            errorMessage ?: "未知"
                        )
                        try {
                            if (mCont.isActive) {
                                mCont.resume(newErrorData)
                            }
                        } catch (e: java.lang.Exception) {
                            e.message
                        }
                    } else {
                        // Only reached when the fresh instance is not an RspBase. The caller gets
                        // null and no trace is closed.
                        try {
                            if (mCont.isActive) {
                                mCont.resume(errorData)
                            }
                        } catch (e: java.lang.Exception) {
                            e.message
                        }
                    }
                } catch (e: Throwable) {
                    // A reflection failure resumes with null, then records -1 as the trace code.
                    try {
                        if (mCont.isActive) {
                            mCont.resume(errorData)
                        }
                    } catch (e: java.lang.Exception) {
                        e.message
                    }
                    ApmReporter.endNetworkTrace(
                        mApi,
                        (-1).toLong(),
                        "",
                        e.message ?: "未知"
                    )
                }
            }
        }
    }


    /**
     * Same flow as ListUserMIPresetCallback, resuming editUserMIPreset with a BooleanResultRsp.
     */
    class EditUserMIPresetCallback(
        reqBaseData: ReqBaseData,
        api: String,
        private val mService: ReqBaseServiceAwait,
        private val mCont: CancellableContinuation<BooleanResultRsp?>,
        decodeBeforeRequest: Boolean? = null,
        overrideParseSign: Boolean? = null,
        skipCheckParseError: Boolean? = null,
        skipCheckFreeDecrypt: Boolean? = null
    ) : AppDataGsonResponseCallback<BooleanResultRsp>(reqBaseData, api) {
        /**
         * These hold the constructor values used by the overrides and by onError.
         */
        private val mReqBaseData = reqBaseData
        private val mApi = api
        private val mDecodeBeforeRequest = decodeBeforeRequest
        private val mOverrideParseSign = overrideParseSign
        private val mSkipCheckParseError = skipCheckParseError
        private val mSkipCheckFreeDecrypt = skipCheckFreeDecrypt
        /**
         * An explicit override skips the service sign check; null defers to the service.
         */
        override fun checkSign(parsedObj: BooleanResultRsp?, sign: String): Boolean {
            return mOverrideParseSign != null || mService.checkSign(sign, mReqBaseData)
        }

        /**
         * Parsed into BooleanResultRsp, the same response type used by the save callback.
         */
        public override fun parseData(mainData: String) {
            try {
                setData(
                    Gson().fromJson(
                        mainData,
                        BooleanResultRsp::class.java
                    )
                )
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }

        public override fun needsDecodeBeforeParse(): Boolean {
            return if (mDecodeBeforeRequest != null) mDecodeBeforeRequest else super.needsDecodeBeforeParse()
        }

        public override fun needsDecryptResult(): Boolean {
            return if (mSkipCheckParseError != null) mSkipCheckParseError else super.needsDecryptResult()
        }

        public override fun shouldSkipDecrypt(): Boolean {
            return if (mSkipCheckFreeDecrypt != null) mSkipCheckFreeDecrypt else super.shouldSkipDecrypt()
        }

        /**
         * Resumes editUserMIPreset with either the error body, a reflectively built one, or null.
         */
        override fun onError(errorData: BooleanResultRsp?, errorCode: Int, errorMessage: String?) {
            super.onError(errorData, errorCode, errorMessage)
            // session no longer valid: send a logged-in user back to phone login
            if (errorCode == 400003) {
                val entity = AccountManager.getLoginAccount()
                if (entity != null && entity.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value) {
                    // The relogin route is opened only once all of these conditions clear.
                    if (!FeatureFlags.isGuestMode() && !ApiConfig.reloginExemptApi().equals(mApi) && !FeatureFlags.isReloginShowing()) {
                        AccountManager.updateLoginStatus(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                        ARouter.getInstance().build("/evnofen/phone_login").withFlags(268468224).navigation()
                    }
                }
            }
            if (errorData != null) {
                if (errorData is RspBase) {
                    errorData.errorCode = errorCode
                    errorData.errorMsg = errorMessage
                }
                ApmReporter.endNetworkTrace(
                    mApi,
                    errorCode.toLong(),
                    "",
                    errorMessage ?: "未知"
                )
                try {
                    if (mCont.isActive) {
                        mCont.resume(errorData)
                    }
                } catch (e: java.lang.Exception) {
                    e.message
                }
            } else {
                try {
                    // Construction failure here is caught below and turns into resume(null) plus a
                    // -1 trace.
                    val newErrorData = BooleanResultRsp::class.java.newInstance()
                    if (newErrorData is RspBase) {
                        newErrorData.errorCode = errorCode
                        newErrorData.errorMsg = errorMessage
                        ApmReporter.endNetworkTrace(
                            mApi,
                            errorCode.toLong(),
                            "",
                            errorMessage ?: "未知"
                        )
                        try {
                            if (mCont.isActive) {
                                mCont.resume(newErrorData)
                            }
                        } catch (e: java.lang.Exception) {
                            e.message
                        }
                    } else {
                        // This path resumes with null and leaves the trace open.
                        try {
                            if (mCont.isActive) {
                                mCont.resume(errorData)
                            }
                        } catch (e: java.lang.Exception) {
                            e.message
                        }
                    }
                } catch (e: Throwable) {
                    try {
                        if (mCont.isActive) {
                            mCont.resume(errorData)
                        }
                    } catch (e: java.lang.Exception) {
                        e.message
                    }
                    ApmReporter.endNetworkTrace(
                        mApi,
                        (-1).toLong(),
                        "",
                        e.message ?: "未知"
                    )
                }
            }
        }
    }



    /**
     * Response callback for queryByResourceTag, typed to QueryByResourceTagResp.
     */
    class QueryByResourceTagCallback(reqBaseData: ReqBaseData, api: String,
                                 private val mService: ReqBaseServiceAwait,
                                 private val mCont: CancellableContinuation<QueryByResourceTagResp?>,
                                 decodeBeforeRequest: Boolean? = null, overrideParseSign: Boolean? = null, skipCheckParseError: Boolean? = null, skipCheckFreeDecrypt: Boolean? = null) :
        AppDataGsonResponseCallback<QueryByResourceTagResp>(reqBaseData, api){
        private val mReqBaseData = reqBaseData
        private val mApi = api
        private val mDecodeBeforeRequest = decodeBeforeRequest
        private val mOverrideParseSign = overrideParseSign
        private val mSkipCheckParseError = skipCheckParseError
        private val mSkipCheckFreeDecrypt = skipCheckFreeDecrypt
        /**
         * Returns true for any supplied override; otherwise the service checks the sign against
         * the original request.
         */
        override fun checkSign(parsedObj: QueryByResourceTagResp?, sign: String): Boolean {
            return mOverrideParseSign != null || mService.checkSign(sign, mReqBaseData)
        }

        /**
         * A parse failure is printed and leaves the callback without data.
         */
        public override fun parseData(mainData: String) {
            try {
                setData(
                    Gson().fromJson(
                        mainData,
                        QueryByResourceTagResp::class.java
                    )
                )
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }

        public override fun needsDecodeBeforeParse(): Boolean {
            return if (mDecodeBeforeRequest != null) mDecodeBeforeRequest else super.needsDecodeBeforeParse()
        }

        public override fun needsDecryptResult(): Boolean {
            return if (mSkipCheckParseError != null) mSkipCheckParseError else super.needsDecryptResult()
        }

        public override fun shouldSkipDecrypt(): Boolean {
            return if (mSkipCheckFreeDecrypt != null) mSkipCheckFreeDecrypt else super.shouldSkipDecrypt()
        }

        /**
         * Error handling drives the query's suspended caller to a value, never to an exception.
         */
        override fun onError(errorData: QueryByResourceTagResp?, errorCode: Int, errorMessage: String?) {
            super.onError(errorData, errorCode, errorMessage)
            // session no longer valid: send a logged-in user back to phone login
            if (errorCode == 400003) {
                val entity = AccountManager.getLoginAccount()
                if (entity != null && entity.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value) {
                    if (!FeatureFlags.isGuestMode() && !ApiConfig.reloginExemptApi().equals(mApi) && !FeatureFlags.isReloginShowing()) {
                        AccountManager.updateLoginStatus(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                        ARouter.getInstance().build("/evnofen/phone_login").withFlags(268468224).navigation()
                    }
                }
            }
            // Error fields are stamped on the body only when it is an RspBase.
            if (errorData != null) {
                if (errorData is RspBase) {
                    errorData.errorCode = errorCode
                    errorData.errorMsg = errorMessage
                }
                ApmReporter.endNetworkTrace(
                    mApi,
                    errorCode.toLong(),
                    "",
                    errorMessage ?: "未知"
                )
                try {
                    if (mCont.isActive) {
                        mCont.resume(errorData)
                    }
                } catch (e: java.lang.Exception) {
                    e.message
                }
            } else {
                try {
                    // Needs a no-argument constructor on QueryByResourceTagResp; otherwise it
                    // falls to the catch below.
                    val newErrorData = QueryByResourceTagResp::class.java.newInstance()
                    if (newErrorData is RspBase) {
                        newErrorData.errorCode = errorCode
                        newErrorData.errorMsg = errorMessage
                        ApmReporter.endNetworkTrace(
                            mApi,
                            errorCode.toLong(),
                            "",
                            errorMessage ?: "未知"
                        )
                        try {
                            if (mCont.isActive) {
                                mCont.resume(newErrorData)
                            }
                        } catch (e: java.lang.Exception) {
                            e.message
                        }
                    } else {
                        try {
                            if (mCont.isActive) {
                                mCont.resume(errorData)
                            }
                        } catch (e: java.lang.Exception) {
                            e.message
                        }
                    }
                } catch (e: Throwable) {
                    // The caller receives null, and the trace closes with -1 and the reflection
                    // error's message.
                    try {
                        if (mCont.isActive) {
                            mCont.resume(errorData)
                        }
                    } catch (e: java.lang.Exception) {
                        e.message
                    }
                    ApmReporter.endNetworkTrace(
                        mApi,
                        (-1).toLong(),
                        "",
                        e.message ?: "未知"
                    )
                }
            }
        }
    }


    /**
     * Returns the inherited helper's Boolean for the audit endpoint. Unlike the other calls, this
     * method opens no APM trace itself and builds no callback here.
     */
    suspend fun auditInstrumentName(req: AuditUserInstrumentInfoReq) : Boolean {
            return executeAsyncBooleanAwaitV2(
            ApiConfig.auditInstrumentName(),
            req)
    }

    /**
     * Sends a fresh ListPresetMidiReq and suspends until ListPresetMidiCallback resumes it.
     */
    suspend fun  listPresetMidi(): ListPresetMidiResp? {
        val api = ApiConfig.ListPresetMidi()
        // The same object supplies both the posted map and the data that checkSign later verifies.
        val reqBaseData = ListPresetMidiReq()
        // Opened here and closed by endNetworkTrace in the callback's onError, both keyed by the
        // same api string.
        ApmReporter.startNetworkTrace(api, api, "post")
        // The request is fully built before suspending, so nothing waits on a continuation while
        // the request is built.
        val reqCallFactory =
            RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(api, reqBaseData.toMap()))
                .encrypt(true).sign(true).gzip(true).build()

        // The callback is created inside the block so it owns the live continuation before enqueue
        // can deliver any response.
        return suspendCancellableCoroutine {
            val callback = ListPresetMidiCallback(
                reqBaseData, api, this@PeripheralSettingService, it
            )
            reqCallFactory.enqueue(callback, true)
        }
    }
    /**
     * Posts the edit request to the edit endpoint and resumes with the Boolean-style response or
     * null.
     */
    suspend fun  editUserMIPreset(editUserMIPresetReq: SaveUserMIPresetReq): BooleanResultRsp? {
        val api = ApiConfig.editUserMIPreset()
        ApmReporter.startNetworkTrace(api, api, "post")
        val reqCallFactory =
            RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(api, editUserMIPresetReq.toMap()))
                .encrypt(true).sign(true).gzip(true).build()
        return suspendCancellableCoroutine {
            // The request object passed in doubles as the base data for sign checking.
            val callback = EditUserMIPresetCallback(
                editUserMIPresetReq, api, this@PeripheralSettingService, it
            )
            reqCallFactory.enqueue(callback, true)
        }
    }


    /**
     * Sends a bare ReqBaseData with only the base fields, since listing a user's presets takes no
     * extra parameters here.
     */
    suspend fun listUserMIPreset(): ListUserMIPresetResp? {
        val api = ApiConfig.LIST_USER_MI_PRESET()
        val reqBaseData = ReqBaseData()
        ApmReporter.startNetworkTrace(api, api, "post")
        val reqCallFactory =
            RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(api, reqBaseData.toMap()))
                .encrypt(true).sign(true).gzip(true).build()
        return suspendCancellableCoroutine {
            val callback = ListUserMIPresetCallback(
                reqBaseData, api, this@PeripheralSettingService, it
            )
            reqCallFactory.enqueue(callback, true)
        }
    }
    /**
     * Posts the tag query and returns QueryByResourceTagCallback's result.
     */
    suspend fun queryByResourceTag(req: QueryByResourceTagReq): QueryByResourceTagResp? {
        val url = ApiConfig.QUERY_BYRE_SOURCE_TAG()
        // The url is used as both the trace name and its key, as in the other calls.
        ApmReporter.startNetworkTrace(url, url, "post")

        val reqCallFactory =
            RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(url, req.toMap()))
                .encrypt(true).sign(true).gzip(true).build()

        // Cancelling the calling coroutine makes the continuation inactive, so the callback's
        // isActive checks skip the resume.
        return suspendCancellableCoroutine {
            val callback = QueryByResourceTagCallback(
                req, url, this@PeripheralSettingService, it
            )
            reqCallFactory.enqueue(callback, true)
        }
    }
    /**
     * Same pipeline and request type as editUserMIPreset, but aimed at the save endpoint.
     */
    suspend fun  saveUserMIPreset(req: SaveUserMIPresetReq): BooleanResultRsp? {
        // Only the endpoint differs from editUserMIPreset. The trace and request pipeline are
        // identical.
        val api = ApiConfig.SAVE_USER_MI_PRESET()
        ApmReporter.startNetworkTrace(api, api, "post")
        val reqCallFactory =
            RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(api, req.toMap()))
                .encrypt(true).sign(true).gzip(true).build()

        return suspendCancellableCoroutine {
            // SaveUserMIPresetCallback resumes this call with the parsed or error result.
            val callback = SaveUserMIPresetCallback(
                req, api, this@PeripheralSettingService, it
            )
            reqCallFactory.enqueue(callback, true)
        }
    }
}
