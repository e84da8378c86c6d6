/*
 * Turns four callback-based network calls into suspend functions. Each public function builds a
 * command from ApiConfig and a request object, starts an APM trace, builds signed headers and
 * enqueues a request whose callback holds the suspended continuation. The continuation is typed
 * Any?, so each function casts whatever the callback resumes with to its own response type. The
 * four private callbacks share one pattern: parseData turns the JSON payload into the target type
 * with Gson, and onError may force a logout on code 400003, writes the error onto a response
 * object, closes the trace and resumes the caller. Every resume is guarded by isActive, so a
 * cancelled or already-finished continuation is skipped.
 */
package app.homemusic

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.elrinix.chang.newbase.service.ReqBaseServiceAwait
import com.elrinix.chang.newbase.service.RspBase
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.account.LoginStatusEnum
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.service.AppDataGsonResponseCallback
import com.evnofen.aimusic.base.service.ReqBaseData
import com.evnofen.aimusic.main.bean.HomePlaylistReq
import com.evnofen.aimusic.main.bean.HomePlaylistResp
import com.evnofen.aimusic.main.bean.QueryMusicScoreByIdReq
import com.evnofen.aimusic.main.bean.QueryMusicScoreByIdResponse
import com.evnofen.aimusic.main.bean.QueryMusicScoreByIdsReq
import com.evnofen.aimusic.main.bean.QueryMusicScoreByIdsResponse
import com.evnofen.aimusic.utils.FeatureFlags
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import model.MusicScorePage
import app.network.ApiConfig
import app.network.RequestFactory
import app.network.UserAgentHeaders
import kotlin.coroutines.resume

/**
 * Singleton service. Because it extends ReqBaseServiceAwait, each callback receives this object as
 * service and uses it to verify response signatures in checkSign.
 */
object HomeMusicService : ReqBaseServiceAwait() {
    /**
     * Suspends until a callback resumes the continuation. The result is cast to HomePlaylistResp?,
     * so a null resume yields null, and a value of another type would throw ClassCastException in
     * the caller. If the coroutine is cancelled first, a later callback finds isActive false and
     * drops its result.
     */
    suspend fun fetchHomePlaylist(): HomePlaylistResp? =
            suspendCancellableCoroutine { cont: CancellableContinuation<Any?> ->
                val cmd = ApiConfig.HOME_MUSIC_LIST()
                // The home list sends a bare ReqBaseData with no extra fields, unlike the other
                // three calls.
                val req = ReqBaseData()
                // The trace is keyed by cmd. The callback's endNetworkTrace calls use the same
                // string, passed in as command.
                ApmReporter.startNetworkTrace(cmd, cmd, "post")
                val headers = UserAgentHeaders.newMapPostHeaders(cmd, req.toMap())
                // The request is encrypted, signed and gzipped. The callback gets req and this
                // service so checkSign can verify the response against the same request.
                RequestFactory.buildRequest(headers).encrypt(true).sign(true).gzip(true).build().enqueue(HomePlaylistCallback(req, cmd, this, cont), true)
            } as HomePlaylistResp?

    suspend fun fetchCategoryNextPage(playListId: String, cursor: String): MusicScorePage? {
        // An empty playlist id returns null at once: no trace is started and no request is sent.
        if (playListId.isEmpty()) {
            Log.i("homeCategoryNextPageData", "playListId is empty")
            return null
        }
        // Logs both paging inputs. The cursor is not checked, so an empty cursor is sent as it is.
        Log.i("homeCategoryNextPageData", "playListId:$playListId----cursor:$cursor")
        return suspendCancellableCoroutine { cont: CancellableContinuation<Any?> ->
            val cmd = ApiConfig.HOME_MUSIC_LIST_CATEGORY()
            // HomePlaylistReq carries the playlist item id and the paging cursor. Both must be set
            // before toMap reads them into the headers below.
            val req = HomePlaylistReq()
            req.playlistItemId = playListId
            req.cursor = cursor
            ApmReporter.startNetworkTrace(cmd, cmd, "post")
            val headers = UserAgentHeaders.newMapPostHeaders(cmd, req.toMap())
            // NextPageCallback parses into MusicScorePage, which matches the cast at the end of
            // this function.
            RequestFactory.buildRequest(headers).encrypt(true).sign(true).gzip(true).build().enqueue(NextPageCallback(req, cmd, this, cont), true)
        } as MusicScorePage?
    }


    /**
     * Same flow as fetchHomePlaylist for a single item id. The id is not checked, so an empty
     * string is still sent.
     */
    suspend fun queryMusicScoreById(id: String): QueryMusicScoreByIdResponse? =
            suspendCancellableCoroutine { cont: CancellableContinuation<Any?> ->
                val cmd = ApiConfig.QUERY_BY_ID()
                val req = QueryMusicScoreByIdReq()
                req.itemId = id
                ApmReporter.startNetworkTrace(cmd, cmd, "post")
                val headers = UserAgentHeaders.newMapPostHeaders(cmd, req.toMap())
                RequestFactory.buildRequest(headers).encrypt(true).sign(true).gzip(true).build().enqueue(QueryByIdCallback(req, cmd, this, cont), true)
            } as QueryMusicScoreByIdResponse?

    suspend fun queryMusicScoreByIds(ids: List<String>): QueryMusicScoreByIdsResponse? =
            suspendCancellableCoroutine { cont: CancellableContinuation<Any?> ->
                val cmd = ApiConfig.QUERY_BY_IDS()
                val req = QueryMusicScoreByIdsReq()
                // The list is assigned as given, so an empty list still produces a request.
                req.itemIds = ids
                ApmReporter.startNetworkTrace(cmd, cmd, "post")
                val headers = UserAgentHeaders.newMapPostHeaders(cmd, req.toMap())
                RequestFactory.buildRequest(headers).encrypt(true).sign(true).gzip(true).build().enqueue(QueryByIdsCallback(req, cmd, this, cont), true)
            } as QueryMusicScoreByIdsResponse?

    private class NextPageCallback(private val req: ReqBaseData, private val command: String, private val service: ReqBaseServiceAwait, private val cont: CancellableContinuation<Any?>, decodeBeforeParse: Boolean? = null, checkSign: Boolean? = null, decrypt: Boolean? = null, decryptResult: Boolean? = null) : AppDataGsonResponseCallback<Any>(req, command) {
        // All four flags stay null, because every enqueue in this object passes only the first
        // four constructor arguments. The overrides below therefore defer to the base class.
        private val mDecodeBeforeParse = decodeBeforeParse
        private val mCheckSign = checkSign
        private val mDecryptResult = decryptResult
        private val mDecrypt = decrypt

        // super.onError runs first, before any logout, trace end or resume in this method.
        override fun onError(data: Any?, errorCode: Int, errorMsg: String?) {
            super.onError(data, errorCode, errorMsg)
            // Session rejected while logged in: mark it invalid and reopen phone login
            if (errorCode == 400003) {
                val accountInfo = AccountManager.getCurrentAccount()
                // Only an account whose status equals LOGIN_STATUS_SUCCESS is logged out. A null
                // account or any other status falls through to resuming the caller.
                if (accountInfo != null && accountInfo.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value) {
                    val isMock = FeatureFlags.isEnabled()
                    // Three things skip the forced relogin: the mock feature flag, the exempt
                    // command, or the skip-forced-login flag. Example: code 400003 on the category
                    // command with both flags off logs out and opens phone login.
                    if (!isMock && ApiConfig.RELOGIN_EXEMPT_URL() != command && !FeatureFlags.isForcedLoginSkipped()) {
                        AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                        // NEW_TASK with CLEAR_TASK clears the current activity task, so phone
                        // login becomes the root of a fresh task.
                        ARouter.getInstance().build("/evnofen/phone_login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                    }
                }
            }
            if (data == null) {
                // No payload: answer with a new response object carrying the error
                try {
                    // newInstance needs a public no-arg constructor. If the call throws, the outer
                    // catch resumes the caller with null.
                    val inst: Any = MusicScorePage::class.java.newInstance()
                    // Example: errorCode 500 with no payload resumes with a fresh MusicScorePage
                    // holding 500 and the message, provided the class extends RspBase. Otherwise
                    // the caller gets null.
                    if (inst is RspBase) {
                        inst.errorCode = errorCode
                        inst.errorMsg = errorMsg
                        ApmReporter.endNetworkTrace(command, errorCode.toLong(), "", errorMsg ?: "未知")
                        try {
                            // isActive is false after cancellation or an earlier resume. The catch
                            // also absorbs the IllegalStateException a second resume would raise
                            // if a race gets past the check.
                            if (cont.isActive) cont.resume(inst)
                        } catch (e: Exception) {
                            e.message
                        }
                    } else {
                        try {
                            if (cont.isActive) cont.resume(data)
                        } catch (e: Exception) {
                            e.message
                        }
                    }
                } catch (e: Throwable) {
                    // Here data is null, so the caller receives null. The trace is then closed
                    // with code -1 and the exception message.
                    try {
                        if (cont.isActive) cont.resume(data)
                    } catch (e: Exception) {
                        e.message
                    }
                    ApmReporter.endNetworkTrace(command, -1, "", e.message ?: "未知")
                }
            } else {
                // With a payload, the error code and message are written onto it when it is an
                // RspBase. The same object is returned to the caller, whatever its type.
                if (data is RspBase) {
                    data.errorCode = errorCode
                    data.errorMsg = errorMsg
                }
                // The trace ends before the resume, so the error is recorded even when the
                // continuation is no longer active.
                ApmReporter.endNetworkTrace(command, errorCode.toLong(), "", errorMsg ?: "未知")
                try {
                    if (cont.isActive) cont.resume(data)
                } catch (e: Exception) {
                    e.message
                }
            }
        }

        override fun parseData(dataStr: String) {
            try {
                // Parse failures are only printed. data keeps whatever value it had, and nothing
                // is resumed from here.
                data = Gson().fromJson(dataStr, MusicScorePage::class.java)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        // A non-null flag wins; null defers to super. The same rule applies to the two overrides
        // below.
        override fun needsDecodeBeforeParse(): Boolean = if (mDecodeBeforeParse != null) mDecodeBeforeParse else super.needsDecodeBeforeParse()

        override fun needsDecryptResult(): Boolean = if (mDecryptResult != null) mDecryptResult else super.needsDecryptResult()

        override fun shouldSkipDecrypt(): Boolean = if (mDecrypt != null) mDecrypt else super.shouldSkipDecrypt()

        // Any non-null mCheckSign, true or false, returns true without checking. When it is null,
        // as constructed here, the service verifies sign against the original request.
        override fun checkSign(data: Any?, sign: String): Boolean {
            return if (mCheckSign != null) true else service.checkSign(sign, req)
        }
    }

    /**
     * Same error and parse flow as NextPageCallback. An error with no payload is reported through
     * a fresh HomePlaylistResp, matching fetchHomePlaylist's cast.
     */
    private class HomePlaylistCallback(private val req: ReqBaseData, private val command: String, private val service: ReqBaseServiceAwait, private val cont: CancellableContinuation<Any?>, decodeBeforeParse: Boolean? = null, checkSign: Boolean? = null, decrypt: Boolean? = null, decryptResult: Boolean? = null) : AppDataGsonResponseCallback<Any>(req, command) {
        private val mDecodeBeforeParse = decodeBeforeParse
        private val mCheckSign = checkSign
        private val mDecryptResult = decryptResult
        private val mDecrypt = decrypt

        override fun onError(data: Any?, errorCode: Int, errorMsg: String?) {
            super.onError(data, errorCode, errorMsg)
            // Session rejected while logged in: mark it invalid and reopen phone login
            if (errorCode == 400003) {
                val accountInfo = AccountManager.getCurrentAccount()
                if (accountInfo != null && accountInfo.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value) {
                    val isMock = FeatureFlags.isEnabled()
                    // Here command is the value of ApiConfig.HOME_MUSIC_LIST. The relogin is
                    // skipped for it only if it equals RELOGIN_EXEMPT_URL.
                    if (!isMock && ApiConfig.RELOGIN_EXEMPT_URL() != command && !FeatureFlags.isForcedLoginSkipped()) {
                        AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                        ARouter.getInstance().build("/evnofen/phone_login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                    }
                }
            }
            if (data == null) {
                // No payload: answer with a new response object carrying the error
                try {
                    // Example: code 400003 with no payload first logs out and navigates, if the
                    // conditions above hold. It then still resumes the home-list caller with a
                    // HomePlaylistResp carrying 400003, when that class is an RspBase.
                    val inst: Any = HomePlaylistResp::class.java.newInstance()
                    if (inst is RspBase) {
                        inst.errorCode = errorCode
                        inst.errorMsg = errorMsg
                        ApmReporter.endNetworkTrace(command, errorCode.toLong(), "", errorMsg ?: "未知")
                        try {
                            if (cont.isActive) cont.resume(inst)
                        } catch (e: Exception) {
                            e.message
                        }
                    } else {
                        try {
                            if (cont.isActive) cont.resume(data)
                        } catch (e: Exception) {
                            e.message
                        }
                    }
                } catch (e: Throwable) {
                    try {
                        // The continuation resumes before the trace ends on this path. Either way
                        // the caller gets null, and the trace records -1.
                        if (cont.isActive) cont.resume(data)
                    } catch (e: Exception) {
                        e.message
                    }
                    ApmReporter.endNetworkTrace(command, -1, "", e.message ?: "未知")
                }
            } else {
                if (data is RspBase) {
                    data.errorCode = errorCode
                    data.errorMsg = errorMsg
                }
                // The fallback text is used only when errorMsg is null.
                ApmReporter.endNetworkTrace(command, errorCode.toLong(), "", errorMsg ?: "未知")
                try {
                    if (cont.isActive) cont.resume(data)
                } catch (e: Exception) {
                    e.message
                }
            }
        }

        override fun parseData(dataStr: String) {
            try {
                // Gson builds HomePlaylistResp from the decoded JSON text. Malformed text leaves
                // data unchanged.
                data = Gson().fromJson(dataStr, HomePlaylistResp::class.java)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        override fun needsDecodeBeforeParse(): Boolean = if (mDecodeBeforeParse != null) mDecodeBeforeParse else super.needsDecodeBeforeParse()

        override fun needsDecryptResult(): Boolean = if (mDecryptResult != null) mDecryptResult else super.needsDecryptResult()

        override fun shouldSkipDecrypt(): Boolean = if (mDecrypt != null) mDecrypt else super.shouldSkipDecrypt()

        override fun checkSign(data: Any?, sign: String): Boolean {
            // Delegates to the shared service check, because mCheckSign is null for every instance
            // created in this object.
            return if (mCheckSign != null) true else service.checkSign(sign, req)
        }
    }

    /**
     * Serves queryMusicScoreById. Error objects created without a payload are
     * QueryMusicScoreByIdResponse, so they pass that function's cast.
     */
    private class QueryByIdCallback(private val req: ReqBaseData, private val command: String, private val service: ReqBaseServiceAwait, private val cont: CancellableContinuation<Any?>, decodeBeforeParse: Boolean? = null, checkSign: Boolean? = null, decrypt: Boolean? = null, decryptResult: Boolean? = null) : AppDataGsonResponseCallback<Any>(req, command) {
        private val mDecodeBeforeParse = decodeBeforeParse
        private val mCheckSign = checkSign
        private val mDecryptResult = decryptResult
        private val mDecrypt = decrypt

        override fun onError(data: Any?, errorCode: Int, errorMsg: String?) {
            super.onError(data, errorCode, errorMsg)
            // Session rejected while logged in: mark it invalid and reopen phone login
            if (errorCode == 400003) {
                val accountInfo = AccountManager.getCurrentAccount()
                if (accountInfo != null && accountInfo.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value) {
                    val isMock = FeatureFlags.isEnabled()
                    // Passing these checks calls logout before navigation, so the stored status is
                    // already LOGIN_STATUS_NOT_VALID when phone login opens.
                    if (!isMock && ApiConfig.RELOGIN_EXEMPT_URL() != command && !FeatureFlags.isForcedLoginSkipped()) {
                        AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                        ARouter.getInstance().build("/evnofen/phone_login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                    }
                }
            }
            if (data == null) {
                // No payload: answer with a new response object carrying the error
                try {
                    // A missing no-arg constructor on QueryMusicScoreByIdResponse would send
                    // control to the catch below, and the single-id query would return null.
                    val inst: Any = QueryMusicScoreByIdResponse::class.java.newInstance()
                    if (inst is RspBase) {
                        inst.errorCode = errorCode
                        inst.errorMsg = errorMsg
                        ApmReporter.endNetworkTrace(command, errorCode.toLong(), "", errorMsg ?: "未知")
                        try {
                            if (cont.isActive) cont.resume(inst)
                        } catch (e: Exception) {
                            e.message
                        }
                    } else {
                        try {
                            if (cont.isActive) cont.resume(data)
                        } catch (e: Exception) {
                            e.message
                        }
                    }
                } catch (e: Throwable) {
                    try {
                        if (cont.isActive) cont.resume(data)
                    } catch (e: Exception) {
                        e.message
                    }
                    ApmReporter.endNetworkTrace(command, -1, "", e.message ?: "未知")
                }
            } else {
                // A payload of a type other than RspBase is still resumed unchanged. The cast in
                // queryMusicScoreById then decides whether it reaches the caller.
                if (data is RspBase) {
                    data.errorCode = errorCode
                    data.errorMsg = errorMsg
                }
                ApmReporter.endNetworkTrace(command, errorCode.toLong(), "", errorMsg ?: "未知")
                try {
                    if (cont.isActive) cont.resume(data)
                } catch (e: Exception) {
                    e.message
                }
            }
        }

        override fun parseData(dataStr: String) {
            try {
                // Successful parsing stores a QueryMusicScoreByIdResponse in data. What happens to
                // data afterwards is decided by the base callback.
                data = Gson().fromJson(dataStr, QueryMusicScoreByIdResponse::class.java)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        override fun needsDecodeBeforeParse(): Boolean = if (mDecodeBeforeParse != null) mDecodeBeforeParse else super.needsDecodeBeforeParse()

        override fun needsDecryptResult(): Boolean = if (mDecryptResult != null) mDecryptResult else super.needsDecryptResult()

        override fun shouldSkipDecrypt(): Boolean = if (mDecrypt != null) mDecrypt else super.shouldSkipDecrypt()

        override fun checkSign(data: Any?, sign: String): Boolean {
            return if (mCheckSign != null) true else service.checkSign(sign, req)
        }
    }

    /**
     * Serves queryMusicScoreByIds with the same flow. A payload-less error yields
     * QueryMusicScoreByIdsResponse, the type that function casts to.
     */
    private class QueryByIdsCallback(private val req: ReqBaseData, private val command: String, private val service: ReqBaseServiceAwait, private val cont: CancellableContinuation<Any?>, decodeBeforeParse: Boolean? = null, checkSign: Boolean? = null, decrypt: Boolean? = null, decryptResult: Boolean? = null) : AppDataGsonResponseCallback<Any>(req, command) {
        private val mDecodeBeforeParse = decodeBeforeParse
        private val mCheckSign = checkSign
        private val mDecryptResult = decryptResult
        private val mDecrypt = decrypt

        override fun onError(data: Any?, errorCode: Int, errorMsg: String?) {
            super.onError(data, errorCode, errorMsg)
            // Session rejected while logged in: mark it invalid and reopen phone login
            if (errorCode == 400003) {
                val accountInfo = AccountManager.getCurrentAccount()
                if (accountInfo != null && accountInfo.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value) {
                    val isMock = FeatureFlags.isEnabled()
                    if (!isMock && ApiConfig.RELOGIN_EXEMPT_URL() != command && !FeatureFlags.isForcedLoginSkipped()) {
                        AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                        ARouter.getInstance().build("/evnofen/phone_login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                    }
                }
            }
            if (data == null) {
                // No payload: answer with a new response object carrying the error
                try {
                    // Example: errorCode 404 with no payload gives a QueryMusicScoreByIdsResponse
                    // with errorCode 404 and the given message, if the class extends RspBase.
                    val inst: Any = QueryMusicScoreByIdsResponse::class.java.newInstance()
                    if (inst is RspBase) {
                        inst.errorCode = errorCode
                        inst.errorMsg = errorMsg
                        ApmReporter.endNetworkTrace(command, errorCode.toLong(), "", errorMsg ?: "未知")
                        try {
                            if (cont.isActive) cont.resume(inst)
                        } catch (e: Exception) {
                            e.message
                        }
                    } else {
                        try {
                            // Reached only when the created object is not an RspBase. data is null
                            // here, so the batch query returns null.
                            if (cont.isActive) cont.resume(data)
                        } catch (e: Exception) {
                            e.message
                        }
                    }
                } catch (e: Throwable) {
                    try {
                        if (cont.isActive) cont.resume(data)
                    } catch (e: Exception) {
                        e.message
                    }
                    ApmReporter.endNetworkTrace(command, -1, "", e.message ?: "未知")
                }
            } else {
                if (data is RspBase) {
                    data.errorCode = errorCode
                    data.errorMsg = errorMsg
                }
                // The trace takes the server's errorCode widened to Long, not -1, because this
                // error came with a payload.
                ApmReporter.endNetworkTrace(command, errorCode.toLong(), "", errorMsg ?: "未知")
                try {
                    if (cont.isActive) cont.resume(data)
                } catch (e: Exception) {
                    e.message
                }
            }
        }

        override fun parseData(dataStr: String) {
            try {
                // A parse failure here leaves data as it was before the call, and it is only
                // printed to the stack trace.
                data = Gson().fromJson(dataStr, QueryMusicScoreByIdsResponse::class.java)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        override fun needsDecodeBeforeParse(): Boolean = if (mDecodeBeforeParse != null) mDecodeBeforeParse else super.needsDecodeBeforeParse()

        override fun needsDecryptResult(): Boolean = if (mDecryptResult != null) mDecryptResult else super.needsDecryptResult()

        override fun shouldSkipDecrypt(): Boolean = if (mDecrypt != null) mDecrypt else super.shouldSkipDecrypt()

        override fun checkSign(data: Any?, sign: String): Boolean {
            // The stored sign is checked against the original QueryMusicScoreByIdsReq through the
            // service passed at construction.
            return if (mCheckSign != null) true else service.checkSign(sign, req)
        }
    }
}
