/*
 * Wraps the AI creation backend endpoints as suspend functions that each return a parsed response
 * object or null. Each function checks its arguments, reads an endpoint URL from ApiConfig and
 * builds a request bean. It then suspends in suspendCancellableCoroutine while an encrypted,
 * signed POST with common parameters is enqueued. The anonymous AppDataGsonResponseCallback hands
 * signature checks to the inherited checkSign and parses the body with Gson into its data field.
 * In onFinishResult it may log the user out, writes error details onto the response, closes the
 * APM trace opened before the request, and then resumes the caller; the shared state it reads is
 * AccountManager.currentAccount and the FeatureFlags switches.
 */
package com.evnofen.aimusic.main.creation

import android.content.Intent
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
import com.evnofen.aimusic.db.account.AccountEntity
import com.evnofen.aimusic.main.creation.bean.AiCreateRecommendPlaylistResp
import com.evnofen.aimusic.main.creation.bean.Chord2MusicTaskReq
import com.evnofen.aimusic.main.creation.bean.Chord2MusicTaskResp
import com.evnofen.aimusic.main.creation.bean.Chord2SongTaskReq
import com.evnofen.aimusic.main.creation.bean.Chord2SongTaskResp
import com.evnofen.aimusic.main.creation.bean.DeleteReq
import com.evnofen.aimusic.main.creation.bean.ListUserItemReq
import com.evnofen.aimusic.main.creation.bean.ListUserItemRsp
import com.evnofen.aimusic.main.creation.bean.Prompt2SongTaskReq
import com.evnofen.aimusic.main.creation.bean.Prompt2SongTaskResp
import com.evnofen.aimusic.main.creation.bean.SaveSongNameReq
import com.evnofen.aimusic.main.creation.bean.TaskRetryReq
import com.evnofen.aimusic.main.creation.bean.TaskStatusReq
import com.evnofen.aimusic.main.creation.bean.TaskStatusRsp
import com.evnofen.aimusic.utils.FeatureFlags

import app.network.ApiConfig
import app.network.RequestFactory
import app.network.UserAgentHeaders

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A singleton, so every call shares the inherited ReqBaseServiceAwait helpers such as checkSign.
 * It declares no fields of its own, so concurrent calls only meet in AccountManager, FeatureFlags
 * and ApmReporter.
 */
object AiCreationService : ReqBaseServiceAwait() {

    /**
     * Marks an item deleted on the server. Returns null with no network call when itemId is empty.
     * Otherwise it resumes with the parsed BooleanResultRsp, or with a blank instance that holds
     * only the error code and message when nothing was parsed and that type is an RspBase.
     */
    suspend fun deleteItem(itemId: String): BooleanResultRsp? {
        // An empty id never reaches the network, so no APM trace is started and a null here means
        // nothing was sent.
        if (itemId.isEmpty()) return null
        // The URL is read once per call and reused as the trace key, as the callback's URL and in
        // the relogin exemption comparison, so all three refer to the same string.
        val base = ApiConfig.AI_CREATION_DELETE()
        // The callback below captures this bean and passes it again to checkSign, so the response
        // signature is checked against the same object that produced the request.
        val req = DeleteReq().apply { this.itemId = itemId }
        // Bridges the callback API to a coroutine: the caller stays suspended until onFinishResult
        // resumes the continuation. Nothing here cancels the enqueued request, so cancelling the
        // caller only makes the isActive guards below skip the resume.
        return suspendCancellableCoroutine { cont ->
            ApmReporter.startNetworkTrace(base, base, "post")
            // The trace started just above is closed in onFinishResult under the same base key.
            // Headers are built from the URL and the bean's map form, and the builder turns on
            // encryption, signing and common parameters before the call is queued.
            RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(base, req.toMap()))
                .encrypt(true)
                .sign(true)
                .withCommonParams(true)
                .build()
                .enqueue(object : AppDataGsonResponseCallback<BooleanResultRsp>(req, base) {
                    // Ignores the parsed data and checks the server signature against the outgoing
                    // request. The qualified this makes explicit that the outer object's checkSign
                    // runs, not this override.
                    override fun checkSign(data: BooleanResultRsp?, sign: String): Boolean {
                        return this@AiCreationService.checkSign(sign, req)
                    }

                    // Fills the callback's data field from the raw response text. Any Gson failure
                    // is printed and swallowed, so a malformed body does not throw out of the
                    // network callback, and data keeps whatever value it already had.
                    override fun parseData(response: String) {
                        try {
                            data = Gson().fromJson(response, BooleanResultRsp::class.java)
                        } catch (t: Throwable) { t.printStackTrace() }
                    }

                    // Runs once the request ends, whether it worked or not, and is the only place
                    // the continuation is resumed. Every branch below ends in a resume attempt,
                    // which is what wakes the caller.
                    override fun onFinishResult(rsp: BooleanResultRsp?, errorCode: Int, msg: String?) {
                        // The base behaviour runs first, so whatever it does with rsp happens
                        // before the relogin check and before the error fields are overwritten
                        // below.
                        super.onFinishResult(rsp, errorCode, msg)
                        // Relogin handling applies to this one code only; every other code goes
                        // straight to building the result.
                        if (errorCode == 400003) {
                            // Reads the shared current account once, so the checks below all test
                            // the same object.
                            var currentAccount: AccountEntity? = null
                            currentAccount = AccountManager.currentAccount
                            // All five checks must pass: an account exists, its loginStatus equals
                            // LOGIN_STATUS_SUCCESS.value, FeatureFlags.isEnabled is false, this
                            // URL differs from ApiConfig.reloginExemptUrl(), and
                            // FeatureFlags.skipReloginCheck is false. Example: a user in the
                            // success status with both flags false who gets 400003 here is logged
                            // out. An account in any other status is left alone.
                            if (currentAccount != null && currentAccount!!.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value && !FeatureFlags.isEnabled && ApiConfig.reloginExemptUrl() != base && !FeatureFlags.skipReloginCheck) {
                                // Marks the account LOGIN_STATUS_NOT_VALID before navigating, so
                                // the session is already invalid when the login route opens.
                                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                                // Opens the phone login route. FLAG_ACTIVITY_NEW_TASK lets the
                                // activity start without an Activity context, and
                                // FLAG_ACTIVITY_CLEAR_TASK drops the existing back stack. The
                                // caller is still resumed afterwards with the error response.
                                ARouter.getInstance().build("/evnofen/phone_login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                            }
                        }
                        // There are two result shapes. A parsed response is returned as it is.
                        // Otherwise a blank instance is built, so callers can still read errorCode
                        // and errorMsg instead of getting null.
                        if (rsp != null) {
                            // Overwrites any errorCode and errorMsg the body carried with the
                            // values the callback reports, so the callback's code wins. A type
                            // that is not an RspBase is returned unchanged.
                            if (rsp is RspBase) { rsp!!.errorCode = errorCode; rsp!!.errorMsg = msg }
                            // Closes the trace opened before enqueue. msg falls back to a fixed
                            // placeholder text when it is null. Example: errorCode 0 with msg null
                            // ends the trace with 0L and that placeholder.
                            ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                            // isActive is false once the caller was cancelled or the continuation
                            // already resumed, so the guard prevents a second resume. The
                            // surrounding catch discards any exception thrown while resuming.
                            try { if (cont.isActive) { cont.resumeWith(Result.success(rsp!!)) } } catch (e: Exception) { e.message }
                        } else {
                            try {
                                // Reflection needs an accessible no-argument constructor. If
                                // creation throws, the Throwable branch below takes over.
                                val emptyRsp = BooleanResultRsp::class.java.newInstance()
                                // Only an RspBase instance can carry the error code, so only this
                                // case yields a non-null fallback result.
                                if (emptyRsp is RspBase) {
                                    emptyRsp.errorCode = errorCode; emptyRsp.errorMsg = msg
                                    ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(emptyRsp)) } } catch (e: Exception) { e.message }
                                } else {
                                    // A type that is not an RspBase has nowhere to hold the error,
                                    // so the caller receives the null rsp.
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e: Exception) { e.message }
                                }
                            } catch (e: Throwable) {
                                // Creation failed, so the caller is resumed with the null rsp.
                                try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e2: Exception) { e2.message }
                                // The trace is closed with -1L and the exception's message, or
                                // with the placeholder when that message is null.
                                ApmReporter.endNetworkTrace(base, -1L, "", e.message ?: "未知")
                            }
                        }
                    }
                }, true)
        }
    }

    /**
     * Records an item as read. It has the same null-on-empty contract and the same callback flow
     * as deleteItem, but the body comes from a TaskRetryReq with only itemId set.
     */
    suspend fun saveReadStatus(itemId: String): BooleanResultRsp? {
        // Example: "" returns null without a request, while a blank id such as " " passes this
        // check and is sent.
        if (itemId.isEmpty()) return null
        // The URL is fetched on every call rather than kept, so each request uses whatever
        // ApiConfig returns at that moment.
        val base = ApiConfig.AI_CREATION_SAVE_READ_STATUS()
        // Uses the same request class as retryTask, so for a given id both endpoints receive the
        // same body shape and differ only in URL.
        val req = TaskRetryReq().apply { this.itemId = itemId }
        // How long the caller waits depends entirely on when the network layer calls back into
        // onFinishResult.
        return suspendCancellableCoroutine { cont ->
            ApmReporter.startNetworkTrace(base, base, "post")
            // Same builder chain as every call here, so the encryption, signing and
            // common-parameter settings must stay in step with checkSign for responses to verify.
            RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(base, req.toMap()))
                .encrypt(true)
                .sign(true)
                .withCommonParams(true)
                .build()
                .enqueue(object : AppDataGsonResponseCallback<BooleanResultRsp>(req, base) {
                    // The signature is checked against the TaskRetryReq built above and does not
                    // depend on the parsed body.
                    override fun checkSign(data: BooleanResultRsp?, sign: String): Boolean {
                        return this@AiCreationService.checkSign(sign, req)
                    }

                    // Parses into BooleanResultRsp. A parse error is only printed, and the outcome
                    // is then decided by what onFinishResult receives.
                    override fun parseData(response: String) {
                        try {
                            data = Gson().fromJson(response, BooleanResultRsp::class.java)
                        } catch (t: Throwable) { t.printStackTrace() }
                    }

                    // Result handling runs in a fixed order: base callback, relogin check, error
                    // stamping, closing the trace, then the resume.
                    override fun onFinishResult(rsp: BooleanResultRsp?, errorCode: Int, msg: String?) {
                        super.onFinishResult(rsp, errorCode, msg)
                        if (errorCode == 400003) {
                            var currentAccount: AccountEntity? = null
                            currentAccount = AccountManager.currentAccount
                            // Example: a 400003 from this endpoint while
                            // FeatureFlags.skipReloginCheck is true leaves the session untouched
                            // and only returns the error to the caller.
                            if (currentAccount != null && currentAccount!!.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value && !FeatureFlags.isEnabled && ApiConfig.reloginExemptUrl() != base && !FeatureFlags.skipReloginCheck) {
                                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                                // Runs on whichever thread delivers the callback. The route string
                                // must match the path the login screen is registered under, or
                                // navigation finds nothing.
                                ARouter.getInstance().build("/evnofen/phone_login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                            }
                        }
                        // Example: a body whose JSON has errorCode 0, while the callback reports
                        // 400003, reaches the caller with 400003, because the callback value is
                        // written over it.
                        if (rsp != null) {
                            if (rsp is RspBase) { rsp!!.errorCode = errorCode; rsp!!.errorMsg = msg }
                            ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                            // rsp!! cannot throw here, because the branch already checked that rsp
                            // is not null.
                            try { if (cont.isActive) { cont.resumeWith(Result.success(rsp!!)) } } catch (e: Exception) { e.message }
                        } else {
                            try {
                                // The blank BooleanResultRsp exists only to carry the error code
                                // and message back to the caller.
                                val emptyRsp = BooleanResultRsp::class.java.newInstance()
                                if (emptyRsp is RspBase) {
                                    emptyRsp.errorCode = errorCode; emptyRsp.errorMsg = msg
                                    ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(emptyRsp)) } } catch (e: Exception) { e.message }
                                } else {
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e: Exception) { e.message }
                                }
                            } catch (e: Throwable) {
                                // Reached only when reflection throws, so the caller gets null and
                                // the trace records -1L.
                                try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e2: Exception) { e2.message }
                                ApmReporter.endNetworkTrace(base, -1L, "", e.message ?: "未知")
                            }
                        }
                    }
                }, true)
        }
    }

    /**
     * Renames an item. Both arguments are nullable and both must be non-empty; a null or "" in
     * either one returns null before any request.
     */
    suspend fun saveSongName(itemId: String?, songName: String?): BooleanResultRsp? {
        // Example: itemId "a1" with songName "" returns null, and so does itemId null with any
        // name. Only two non-empty strings go on to the request.
        if (itemId.isNullOrEmpty() || songName.isNullOrEmpty()) return null
        val base = ApiConfig.AI_SAVE_SONG_NAME()
        // These !! operators cannot throw, because isNullOrEmpty above has already excluded null
        // for both values.
        val req = SaveSongNameReq().apply { this.itemId = itemId!!; this.songName = songName!! }
        // The bean with both fields set is used both for the request map and later in checkSign.
        return suspendCancellableCoroutine { cont ->
            ApmReporter.startNetworkTrace(base, base, "post")
            RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(base, req.toMap()))
                .encrypt(true)
                .sign(true)
                .withCommonParams(true)
                .build()
                .enqueue(object : AppDataGsonResponseCallback<BooleanResultRsp>(req, base) {
                    // Checks against the SaveSongNameReq, so the name that was sent is part of
                    // what the signature is checked against.
                    override fun checkSign(data: BooleanResultRsp?, sign: String): Boolean {
                        return this@AiCreationService.checkSign(sign, req)
                    }

                    override fun parseData(response: String) {
                        try {
                            // A parse failure leaves data as it was, and onFinishResult then takes
                            // the blank-instance path when no rsp arrives.
                            data = Gson().fromJson(response, BooleanResultRsp::class.java)
                        } catch (t: Throwable) { t.printStackTrace() }
                    }

                    override fun onFinishResult(rsp: BooleanResultRsp?, errorCode: Int, msg: String?) {
                        super.onFinishResult(rsp, errorCode, msg)
                        if (errorCode == 400003) {
                            var currentAccount: AccountEntity? = null
                            currentAccount = AccountManager.currentAccount
                            // The same five-part check as every endpoint here; a rename that fails
                            // with 400003 for a user in the success status ends in logout and the
                            // login screen.
                            if (currentAccount != null && currentAccount!!.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value && !FeatureFlags.isEnabled && ApiConfig.reloginExemptUrl() != base && !FeatureFlags.skipReloginCheck) {
                                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                                ARouter.getInstance().build("/evnofen/phone_login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                            }
                        }
                        if (rsp != null) {
                            if (rsp is RspBase) { rsp!!.errorCode = errorCode; rsp!!.errorMsg = msg }
                            // The trace code is errorCode widened to Long; for example 400003 is
                            // recorded as 400003L.
                            ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                            try { if (cont.isActive) { cont.resumeWith(Result.success(rsp!!)) } } catch (e: Exception) { e.message }
                        } else {
                            try {
                                // Needs a no-argument constructor on BooleanResultRsp; without one
                                // the catch resumes with null.
                                val emptyRsp = BooleanResultRsp::class.java.newInstance()
                                if (emptyRsp is RspBase) {
                                    emptyRsp.errorCode = errorCode; emptyRsp.errorMsg = msg
                                    ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(emptyRsp)) } } catch (e: Exception) { e.message }
                                } else {
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e: Exception) { e.message }
                                }
                            } catch (e: Throwable) {
                                // The exception is not passed on to the caller; it only appears in
                                // the trace message.
                                try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e2: Exception) { e2.message }
                                ApmReporter.endNetworkTrace(base, -1L, "", e.message ?: "未知")
                            }
                        }
                    }
                }, true)
        }
    }

    /**
     * Asks the server to run an item's task again. Returns the server's BooleanResultRsp, a blank
     * one with only error fields, or null for an empty id.
     */
    suspend fun retryTask(itemId: String): BooleanResultRsp? {
        if (itemId.isEmpty()) return null
        val base = ApiConfig.AI_CREATION_TASK_RETRY()
        // The TaskRetryReq body holds just the itemId; nothing else about the task is sent from
        // here.
        val req = TaskRetryReq().apply { this.itemId = itemId }
        return suspendCancellableCoroutine { cont ->
            ApmReporter.startNetworkTrace(base, base, "post")
            RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(base, req.toMap()))
                .encrypt(true)
                .sign(true)
                .withCommonParams(true)
                .build()
                .enqueue(object : AppDataGsonResponseCallback<BooleanResultRsp>(req, base) {
                    // The signature is checked against the TaskRetryReq for this id.
                    override fun checkSign(data: BooleanResultRsp?, sign: String): Boolean {
                        return this@AiCreationService.checkSign(sign, req)
                    }

                    override fun parseData(response: String) {
                        try {
                            data = Gson().fromJson(response, BooleanResultRsp::class.java)
                        } catch (t: Throwable) { t.printStackTrace() }
                    }

                    override fun onFinishResult(rsp: BooleanResultRsp?, errorCode: Int, msg: String?) {
                        super.onFinishResult(rsp, errorCode, msg)
                        // Example: a retry that fails with 500 skips logout and goes straight to
                        // returning the response with code 500.
                        if (errorCode == 400003) {
                            var currentAccount: AccountEntity? = null
                            currentAccount = AccountManager.currentAccount
                            if (currentAccount != null && currentAccount!!.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value && !FeatureFlags.isEnabled && ApiConfig.reloginExemptUrl() != base && !FeatureFlags.skipReloginCheck) {
                                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                                ARouter.getInstance().build("/evnofen/phone_login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                            }
                        }
                        if (rsp != null) {
                            if (rsp is RspBase) { rsp!!.errorCode = errorCode; rsp!!.errorMsg = msg }
                            ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                            // The caller receives the same rsp object whose error fields were just
                            // overwritten.
                            try { if (cont.isActive) { cont.resumeWith(Result.success(rsp!!)) } } catch (e: Exception) { e.message }
                        } else {
                            try {
                                // Fallback object for an empty or failed response; callers should
                                // read its errorCode rather than rely on it being null.
                                val emptyRsp = BooleanResultRsp::class.java.newInstance()
                                if (emptyRsp is RspBase) {
                                    emptyRsp.errorCode = errorCode; emptyRsp.errorMsg = msg
                                    ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(emptyRsp)) } } catch (e: Exception) { e.message }
                                } else {
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e: Exception) { e.message }
                                }
                            } catch (e: Throwable) {
                                // Resumes with null when reflection fails, so a null result here
                                // does not mean the id was empty.
                                try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e2: Exception) { e2.message }
                                ApmReporter.endNetworkTrace(base, -1L, "", e.message ?: "未知")
                            }
                        }
                    }
                }, true)
        }
    }

    /**
     * Fetches recommended playlists. There is no argument to check, so it always sends a request,
     * and it returns null only when neither a parsed nor a blank response can be produced.
     */
    suspend fun recommendPlaylist(): AiCreateRecommendPlaylistResp? {
        val base = ApiConfig.AI_CREATE_RECOMMEND_PLAYLIST()
        // A bare ReqBaseData supplies the body, so only the fields that class contributes plus the
        // builder's common parameters are sent.
        val req = ReqBaseData()
        return suspendCancellableCoroutine { cont ->
            ApmReporter.startNetworkTrace(base, base, "post")
            RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(base, req.toMap()))
                .encrypt(true)
                .sign(true)
                .withCommonParams(true)
                .build()
                .enqueue(object : AppDataGsonResponseCallback<AiCreateRecommendPlaylistResp>(req, base) {
                    // checkSign receives the ReqBaseData instance, the same object that produced
                    // the request map.
                    override fun checkSign(data: AiCreateRecommendPlaylistResp?, sign: String): Boolean {
                        return this@AiCreationService.checkSign(sign, req)
                    }

                    override fun parseData(response: String) {
                        try {
                            // Parses into AiCreateRecommendPlaylistResp; if Gson throws, the
                            // failure is printed and no exception leaves the callback.
                            data = Gson().fromJson(response, AiCreateRecommendPlaylistResp::class.java)
                        } catch (t: Throwable) { t.printStackTrace() }
                    }

                    override fun onFinishResult(rsp: AiCreateRecommendPlaylistResp?, errorCode: Int, msg: String?) {
                        super.onFinishResult(rsp, errorCode, msg)
                        if (errorCode == 400003) {
                            var currentAccount: AccountEntity? = null
                            currentAccount = AccountManager.currentAccount
                            // An endpoint that needs no item id can still trigger logout when it
                            // returns 400003 and the other checks pass.
                            if (currentAccount != null && currentAccount!!.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value && !FeatureFlags.isEnabled && ApiConfig.reloginExemptUrl() != base && !FeatureFlags.skipReloginCheck) {
                                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                                ARouter.getInstance().build("/evnofen/phone_login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                            }
                        }
                        if (rsp != null) {
                            if (rsp is RspBase) { rsp!!.errorCode = errorCode; rsp!!.errorMsg = msg }
                            // The trace status is the callback's errorCode, not any value from the
                            // parsed body.
                            ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                            try { if (cont.isActive) { cont.resumeWith(Result.success(rsp!!)) } } catch (e: Exception) { e.message }
                        } else {
                            try {
                                // The blank instance is an AiCreateRecommendPlaylistResp with
                                // default fields, so list contents are whatever its constructor
                                // leaves.
                                val emptyRsp = AiCreateRecommendPlaylistResp::class.java.newInstance()
                                if (emptyRsp is RspBase) {
                                    emptyRsp.errorCode = errorCode; emptyRsp.errorMsg = msg
                                    ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(emptyRsp)) } } catch (e: Exception) { e.message }
                                } else {
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e: Exception) { e.message }
                                }
                            } catch (e: Throwable) {
                                // Caller receives null only if the reflective construction above
                                // threw.
                                try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e2: Exception) { e2.message }
                                ApmReporter.endNetworkTrace(base, -1L, "", e.message ?: "未知")
                            }
                        }
                    }
                }, true)
        }
    }

    /**
     * Fetches one page of the user's items. cursor is passed on as given, null included, with no
     * check, so paging is settled between the caller and the server.
     */
    suspend fun listUserItems(cursor: String?): ListUserItemRsp? {
        val base = ApiConfig.AI_CREATION_LIST_USER_ITEM()
        // Setting cursor to null is allowed and produces a request like any other.
        val req = ListUserItemReq().apply { this.cursor = cursor }
        return suspendCancellableCoroutine { cont ->
            ApmReporter.startNetworkTrace(base, base, "post")
            RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(base, req.toMap()))
                .encrypt(true)
                .sign(true)
                .withCommonParams(true)
                .build()
                .enqueue(object : AppDataGsonResponseCallback<ListUserItemRsp>(req, base) {
                    // The cursor value is part of the request that the signature is checked
                    // against.
                    override fun checkSign(data: ListUserItemRsp?, sign: String): Boolean {
                        return this@AiCreationService.checkSign(sign, req)
                    }

                    override fun parseData(response: String) {
                        try {
                            // Parses into ListUserItemRsp; an exception only prints a stack trace.
                            data = Gson().fromJson(response, ListUserItemRsp::class.java)
                        } catch (t: Throwable) { t.printStackTrace() }
                    }

                    override fun onFinishResult(rsp: ListUserItemRsp?, errorCode: Int, msg: String?) {
                        super.onFinishResult(rsp, errorCode, msg)
                        if (errorCode == 400003) {
                            var currentAccount: AccountEntity? = null
                            currentAccount = AccountManager.currentAccount
                            // A 400003 during paging can log the user out in the middle of a list
                            // load, and the caller still gets the error response.
                            if (currentAccount != null && currentAccount!!.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value && !FeatureFlags.isEnabled && ApiConfig.reloginExemptUrl() != base && !FeatureFlags.skipReloginCheck) {
                                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                                ARouter.getInstance().build("/evnofen/phone_login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                            }
                        }
                        if (rsp != null) {
                            if (rsp is RspBase) { rsp!!.errorCode = errorCode; rsp!!.errorMsg = msg }
                            ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                            // The page object goes back with errorCode and errorMsg replaced by
                            // the callback values.
                            try { if (cont.isActive) { cont.resumeWith(Result.success(rsp!!)) } } catch (e: Exception) { e.message }
                        } else {
                            try {
                                // With no parsed page, callers receive a default ListUserItemRsp,
                                // so its list fields hold constructor defaults rather than server
                                // data.
                                val emptyRsp = ListUserItemRsp::class.java.newInstance()
                                if (emptyRsp is RspBase) {
                                    emptyRsp.errorCode = errorCode; emptyRsp.errorMsg = msg
                                    ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(emptyRsp)) } } catch (e: Exception) { e.message }
                                } else {
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e: Exception) { e.message }
                                }
                            } catch (e: Throwable) {
                                // Null result with a -1L trace when the default page cannot be
                                // constructed.
                                try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e2: Exception) { e2.message }
                                ApmReporter.endNetworkTrace(base, -1L, "", e.message ?: "未知")
                            }
                        }
                    }
                }, true)
        }
    }

    /**
     * Polls the status of several items in one request. A null or empty list returns null with no
     * request.
     */
    suspend fun taskStatus(itemIds: List<String>?): TaskStatusRsp? {
        // Example: null and listOf() both return null, while listOf("") passes this check and is
        // sent.
        if (itemIds == null || itemIds.isEmpty()) return null
        val base = ApiConfig.AI_CREATION_TASK_STATUS()
        // The list given by the caller becomes the body's itemIds; ids are not checked one by one.
        val req = TaskStatusReq().apply { this.itemIds = itemIds }
        return suspendCancellableCoroutine { cont ->
            ApmReporter.startNetworkTrace(base, base, "post")
            RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(base, req.toMap()))
                .encrypt(true)
                .sign(true)
                .withCommonParams(true)
                .build()
                .enqueue(object : AppDataGsonResponseCallback<TaskStatusRsp>(req, base) {
                    // The signature is checked against the TaskStatusReq that holds the id list.
                    override fun checkSign(data: TaskStatusRsp?, sign: String): Boolean {
                        return this@AiCreationService.checkSign(sign, req)
                    }

                    override fun parseData(response: String) {
                        try {
                            // Parses into TaskStatusRsp; parse errors are printed and swallowed.
                            data = Gson().fromJson(response, TaskStatusRsp::class.java)
                        } catch (t: Throwable) { t.printStackTrace() }
                    }

                    override fun onFinishResult(rsp: TaskStatusRsp?, errorCode: Int, msg: String?) {
                        super.onFinishResult(rsp, errorCode, msg)
                        if (errorCode == 400003) {
                            var currentAccount: AccountEntity? = null
                            currentAccount = AccountManager.currentAccount
                            // The relogin check runs on every poll, so repeated polls that keep
                            // getting 400003 only log out while the account is still in the
                            // success status.
                            if (currentAccount != null && currentAccount!!.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value && !FeatureFlags.isEnabled && ApiConfig.reloginExemptUrl() != base && !FeatureFlags.skipReloginCheck) {
                                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                                ARouter.getInstance().build("/evnofen/phone_login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                            }
                        }
                        if (rsp != null) {
                            if (rsp is RspBase) { rsp!!.errorCode = errorCode; rsp!!.errorMsg = msg }
                            ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                            // Status results resume the caller only while it is active, so a
                            // cancelled poll drops its result.
                            try { if (cont.isActive) { cont.resumeWith(Result.success(rsp!!)) } } catch (e: Exception) { e.message }
                        } else {
                            try {
                                // Blank TaskStatusRsp, whose status fields are defaults, when no
                                // body was parsed.
                                val emptyRsp = TaskStatusRsp::class.java.newInstance()
                                if (emptyRsp is RspBase) {
                                    emptyRsp.errorCode = errorCode; emptyRsp.errorMsg = msg
                                    ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(emptyRsp)) } } catch (e: Exception) { e.message }
                                } else {
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e: Exception) { e.message }
                                }
                            } catch (e: Throwable) {
                                // A -1L trace entry marks the case where even the blank status
                                // object could not be built.
                                try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e2: Exception) { e2.message }
                                ApmReporter.endNetworkTrace(base, -1L, "", e.message ?: "未知")
                            }
                        }
                    }
                }, true)
        }
    }

    /**
     * Submits a text-prompt generation task built by the caller. The bean is used as given, with
     * no argument check, for the headers and for signature checking.
     */
    suspend fun prompt2Song(req: Prompt2SongTaskReq): Prompt2SongTaskResp? {
        // Each call reads ApiConfig.p2s_generation(), which is also the trace key for this task.
        val base = ApiConfig.p2s_generation()
        return suspendCancellableCoroutine { cont ->
            ApmReporter.startNetworkTrace(base, base, "post")
            RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(base, req.toMap()))
                .encrypt(true)
                .sign(true)
                .withCommonParams(true)
                .build()
                .enqueue(object : AppDataGsonResponseCallback<Prompt2SongTaskResp>(req, base) {
                    // Uses the caller's Prompt2SongTaskReq, so changing that object during the
                    // request can change what the signature is checked against.
                    override fun checkSign(data: Prompt2SongTaskResp?, sign: String): Boolean {
                        return this@AiCreationService.checkSign(sign, req)
                    }

                    override fun parseData(response: String) {
                        try {
                            // Parses into Prompt2SongTaskResp; a failure leaves data as it was.
                            data = Gson().fromJson(response, Prompt2SongTaskResp::class.java)
                        } catch (t: Throwable) { t.printStackTrace() }
                    }

                    override fun onFinishResult(rsp: Prompt2SongTaskResp?, errorCode: Int, msg: String?) {
                        super.onFinishResult(rsp, errorCode, msg)
                        if (errorCode == 400003) {
                            var currentAccount: AccountEntity? = null
                            currentAccount = AccountManager.currentAccount
                            // A submit that fails with 400003 can end the session before the
                            // caller sees the result.
                            if (currentAccount != null && currentAccount!!.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value && !FeatureFlags.isEnabled && ApiConfig.reloginExemptUrl() != base && !FeatureFlags.skipReloginCheck) {
                                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                                ARouter.getInstance().build("/evnofen/phone_login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                            }
                        }
                        if (rsp != null) {
                            if (rsp is RspBase) { rsp!!.errorCode = errorCode; rsp!!.errorMsg = msg }
                            ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                            // The submit result resumes the caller only while it is still active.
                            try { if (cont.isActive) { cont.resumeWith(Result.success(rsp!!)) } } catch (e: Exception) { e.message }
                        } else {
                            try {
                                // A default Prompt2SongTaskResp carries the error back when
                                // nothing was parsed.
                                val emptyRsp = Prompt2SongTaskResp::class.java.newInstance()
                                if (emptyRsp is RspBase) {
                                    emptyRsp.errorCode = errorCode; emptyRsp.errorMsg = msg
                                    ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(emptyRsp)) } } catch (e: Exception) { e.message }
                                } else {
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e: Exception) { e.message }
                                }
                            } catch (e: Throwable) {
                                // Reflection failure resumes with null and records -1L.
                                try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e2: Exception) { e2.message }
                                ApmReporter.endNetworkTrace(base, -1L, "", e.message ?: "未知")
                            }
                        }
                    }
                }, true)
        }
    }

    /**
     * Submits a chord-based song task. It has the same contract as prompt2Song, with
     * Chord2SongTaskReq and Chord2SongTaskResp and the c2s_generation endpoint.
     */
    suspend fun chord2Song(req: Chord2SongTaskReq): Chord2SongTaskResp? {
        // The URL is read per call and is the key for both trace calls.
        val base = ApiConfig.c2s_generation()
        return suspendCancellableCoroutine { cont ->
            ApmReporter.startNetworkTrace(base, base, "post")
            RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(base, req.toMap()))
                .encrypt(true)
                .sign(true)
                .withCommonParams(true)
                .build()
                .enqueue(object : AppDataGsonResponseCallback<Chord2SongTaskResp>(req, base) {
                    // The signature is checked against the caller's Chord2SongTaskReq.
                    override fun checkSign(data: Chord2SongTaskResp?, sign: String): Boolean {
                        return this@AiCreationService.checkSign(sign, req)
                    }

                    override fun parseData(response: String) {
                        try {
                            // Parses into Chord2SongTaskResp; exceptions are printed only.
                            data = Gson().fromJson(response, Chord2SongTaskResp::class.java)
                        } catch (t: Throwable) { t.printStackTrace() }
                    }

                    override fun onFinishResult(rsp: Chord2SongTaskResp?, errorCode: Int, msg: String?) {
                        super.onFinishResult(rsp, errorCode, msg)
                        if (errorCode == 400003) {
                            var currentAccount: AccountEntity? = null
                            currentAccount = AccountManager.currentAccount
                            // The same relogin gate applies, keyed on this endpoint's URL for the
                            // exemption comparison.
                            if (currentAccount != null && currentAccount!!.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value && !FeatureFlags.isEnabled && ApiConfig.reloginExemptUrl() != base && !FeatureFlags.skipReloginCheck) {
                                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                                ARouter.getInstance().build("/evnofen/phone_login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                            }
                        }
                        if (rsp != null) {
                            if (rsp is RspBase) { rsp!!.errorCode = errorCode; rsp!!.errorMsg = msg }
                            ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                            // The response resumes the caller with the callback's error code in
                            // place.
                            try { if (cont.isActive) { cont.resumeWith(Result.success(rsp!!)) } } catch (e: Exception) { e.message }
                        } else {
                            try {
                                // A default Chord2SongTaskResp is built when no body was parsed.
                                val emptyRsp = Chord2SongTaskResp::class.java.newInstance()
                                if (emptyRsp is RspBase) {
                                    emptyRsp.errorCode = errorCode; emptyRsp.errorMsg = msg
                                    ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(emptyRsp)) } } catch (e: Exception) { e.message }
                                } else {
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e: Exception) { e.message }
                                }
                            } catch (e: Throwable) {
                                // Null plus a -1L trace when that default cannot be built.
                                try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e2: Exception) { e2.message }
                                ApmReporter.endNetworkTrace(base, -1L, "", e.message ?: "未知")
                            }
                        }
                    }
                }, true)
        }
    }

    /**
     * Uses the same submit flow as chord2Song but targets ApiConfig.c2s_generationMusic() and
     * returns Chord2MusicTaskResp, so the two chord calls differ only in URL and types.
     */
    suspend fun chord2Music(req: Chord2MusicTaskReq): Chord2MusicTaskResp? {
        // This URL differs from chord2Song's, and the trace keys and relogin exemption check
        // follow it.
        val base = ApiConfig.c2s_generationMusic()
        return suspendCancellableCoroutine { cont ->
            ApmReporter.startNetworkTrace(base, base, "post")
            RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(base, req.toMap()))
                .encrypt(true)
                .sign(true)
                .withCommonParams(true)
                .build()
                .enqueue(object : AppDataGsonResponseCallback<Chord2MusicTaskResp>(req, base) {
                    // The signature is checked against the caller's Chord2MusicTaskReq.
                    override fun checkSign(data: Chord2MusicTaskResp?, sign: String): Boolean {
                        return this@AiCreationService.checkSign(sign, req)
                    }

                    override fun parseData(response: String) {
                        try {
                            // Parses into Chord2MusicTaskResp; parse errors do not reach the
                            // caller.
                            data = Gson().fromJson(response, Chord2MusicTaskResp::class.java)
                        } catch (t: Throwable) { t.printStackTrace() }
                    }

                    override fun onFinishResult(rsp: Chord2MusicTaskResp?, errorCode: Int, msg: String?) {
                        super.onFinishResult(rsp, errorCode, msg)
                        if (errorCode == 400003) {
                            var currentAccount: AccountEntity? = null
                            currentAccount = AccountManager.currentAccount
                            // A 400003 with the other checks passing triggers the same logout and
                            // login navigation as every other endpoint here.
                            if (currentAccount != null && currentAccount!!.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value && !FeatureFlags.isEnabled && ApiConfig.reloginExemptUrl() != base && !FeatureFlags.skipReloginCheck) {
                                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                                ARouter.getInstance().build("/evnofen/phone_login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                            }
                        }
                        if (rsp != null) {
                            if (rsp is RspBase) { rsp!!.errorCode = errorCode; rsp!!.errorMsg = msg }
                            ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                            // Resumes with the music task response once the error fields have been
                            // overwritten.
                            try { if (cont.isActive) { cont.resumeWith(Result.success(rsp!!)) } } catch (e: Exception) { e.message }
                        } else {
                            try {
                                // The fallback is a default Chord2MusicTaskResp that carries only
                                // the error details.
                                val emptyRsp = Chord2MusicTaskResp::class.java.newInstance()
                                if (emptyRsp is RspBase) {
                                    emptyRsp.errorCode = errorCode; emptyRsp.errorMsg = msg
                                    ApmReporter.endNetworkTrace(base, errorCode.toLong(), "", msg ?: "未知")
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(emptyRsp)) } } catch (e: Exception) { e.message }
                                } else {
                                    try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e: Exception) { e.message }
                                }
                            } catch (e: Throwable) {
                                // Resumes with null when construction throws; the trace then
                                // records -1L with the exception message.
                                try { if (cont.isActive) { cont.resumeWith(Result.success(rsp)) } } catch (e2: Exception) { e2.message }
                                ApmReporter.endNetworkTrace(base, -1L, "", e.message ?: "未知")
                            }
                        }
                    }
                }, true)
        }
    }
}
