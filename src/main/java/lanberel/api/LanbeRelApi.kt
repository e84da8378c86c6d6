/*
 * Turns seven signed, encrypted POST endpoints into suspend functions that each return a nullable
 * response bean. Each public method fills a request bean, opens an APM network trace for the
 * endpoint URL, builds POST headers from the bean's map, and enqueues the request with a private
 * callback that holds the coroutine continuation. The callback parses the JSON with Gson and has
 * AiCreationService verify the signature. It then reacts to error code 400003 by logging out and
 * opening phone login, closes the APM trace and resumes the suspended caller. Response beans that
 * extend RspBase carry the error code and message back to the caller.
 */
package lanberel.api

import android.content.Intent
import app.network.ApiConfig
import app.network.RequestFactory
import app.network.UserAgentHeaders
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.elrinix.chang.newbase.service.ReqBaseServiceAwait
import com.elrinix.chang.newbase.service.RspBase
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.account.LoginStatusEnum
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.service.AppDataGsonResponseCallback
import com.evnofen.aimusic.base.service.ReqBaseData
import com.evnofen.aimusic.features.lanbeRel.service.bean.AFSUrlParserReq
import com.evnofen.aimusic.features.lanbeRel.service.bean.AFSUrlParserResp
import com.evnofen.aimusic.features.lanbeRel.service.bean.AIFingerstyleTaskReq
import com.evnofen.aimusic.features.lanbeRel.service.bean.AIFingerstyleTaskResp
import com.evnofen.aimusic.features.lanbeRel.service.bean.AiMaterialListReq
import com.evnofen.aimusic.features.lanbeRel.service.bean.AiMaterialListResp
import com.evnofen.aimusic.features.lanbeRel.service.bean.GroupPlaylistResp
import com.evnofen.aimusic.features.lanbeRel.service.bean.ListGroupPlaylistReq
import com.evnofen.aimusic.features.lanbeRel.service.bean.QueryAFSUrlParserReq
import com.evnofen.aimusic.features.lanbeRel.service.bean.QueryAFSUrlParserResp
import com.evnofen.aimusic.features.lanbeRel.service.bean.QueryAiMaterialReq
import com.evnofen.aimusic.features.lanbeRel.service.bean.QueryAiMaterialResp
import com.evnofen.aimusic.features.lanbeRel.service.bean.QueryPlaylistMusicScoreReq
import com.evnofen.aimusic.features.lanbeRel.service.bean.QueryPlaylistMusicScoreResp
import com.evnofen.aimusic.main.creation.AiCreationService
import com.evnofen.aimusic.utils.FeatureFlags
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Holds no mutable state of its own: every call creates its own request bean, callback and
 * continuation, so concurrent calls share nothing through this object.
 */
object LanbeRelApi {

    /**
     * The caller's request bean is sent as it is, with no checks on its fields, and the function
     * returns whatever AIFingerstyleTaskCallback resumes the continuation with.
     */
    suspend fun fetchAIFingerstyleTask(aiFingerstyleTaskReq: AIFingerstyleTaskReq): AIFingerstyleTaskResp? {
        // The coroutine stays suspended until the callback resumes the continuation. If the caller
        // is cancelled first, the callback finds isActive false and does not resume, so its result
        // is dropped.
        return suspendCancellableCoroutine { continuation ->
            val apiUrl = ApiConfig.afs_generation()
            // The trace is keyed by apiUrl, which is why the same apiUrl is handed to the
            // callback: ApmReporter.endNetworkTrace there closes this trace.
            ApmReporter.startNetworkTrace(apiUrl, apiUrl, "post")
            // The header map is built from toMap at this point, so every field the request needs
            // must already be set on the bean before this line runs.
            val headers = UserAgentHeaders.newMapPostHeaders(apiUrl, aiFingerstyleTaskReq.toMap())
            // Encryption, signing and common parameters are all enabled. The callback's checkSign
            // later verifies the response signature against this same request data through
            // AiCreationService.
            RequestFactory.buildRequest(headers)
                .encrypt(true).sign(true).withCommonParams(true)
                .build()
                .enqueue(
                    AIFingerstyleTaskCallback(
                        aiFingerstyleTaskReq,
                        apiUrl,
                        AiCreationService,
                        continuation
                    ), true
                )
        }
    }

    /**
     * Both arguments are copied into the request bean unchanged, nulls included;
     * getAllPlaylistSong defaults to null when the caller omits it.
     */
    suspend fun listGroupPlaylist(
        groupChildType: String?,
        getAllPlaylistSong: Boolean? = null
    ): GroupPlaylistResp? {
        return suspendCancellableCoroutine { continuation ->
            val apiUrl = ApiConfig.LIST_GROUP_PLAYLIST()
            // apply sets both fields before req.toMap runs below, so the header map already
            // contains them.
            val req = ListGroupPlaylistReq().apply {
                this.groupChildType = groupChildType
                this.getAllPlaylistSong = getAllPlaylistSong
            }
            // The trace starts before enqueue, so GroupPlaylistCallback always has an open trace
            // to close when the request completes.
            ApmReporter.startNetworkTrace(apiUrl, apiUrl, "post")
            val headers = UserAgentHeaders.newMapPostHeaders(apiUrl, req.toMap())
            RequestFactory.buildRequest(headers)
                .encrypt(true).sign(true).withCommonParams(true)
                .build()
                .enqueue(
                    GroupPlaylistCallback(
                        req,
                        apiUrl,
                        AiCreationService,
                        continuation
                    ), true
                )
        }
    }

    /**
     * @return 返回值可能为null
     */
    suspend fun listAiMaterial(
        cursor: String?,
    ): AiMaterialListResp? {
        // cursor is copied into the request unchanged, null included; there is no guard here, so a
        // null or empty cursor still sends a request.
        return suspendCancellableCoroutine { continuation ->
            val apiUrl = ApiConfig.AFS_LIST_USER_ITEM()
            val req = AiMaterialListReq().apply {
                this.cursor = cursor
            }
            ApmReporter.startNetworkTrace(apiUrl, apiUrl, "post")
            val headers = UserAgentHeaders.newMapPostHeaders(apiUrl, req.toMap())
            // AiMaterialListCallback resolves this continuation with the parsed
            // AiMaterialListResp, with a freshly built instance carrying the error, or with null.
            RequestFactory.buildRequest(headers)
                .encrypt(true).sign(true).withCommonParams(true)
                .build()
                .enqueue(
                    AiMaterialListCallback(
                        req,
                        apiUrl,
                        AiCreationService,
                        continuation
                    ), true
                )
        }
    }

    /**
     * @return 返回值可能为null
     */
    suspend fun queryAiMaterial(
        searchWord: String?,
        aiTabType: String?,
        cursor: String?,
    ): QueryAiMaterialResp? {
        // This guard runs before any network work: a null or empty searchWord or aiTabType returns
        // null without starting a trace or sending anything. Example: searchWord "" with aiTabType
        // "x" returns null at once, and so does searchWord "a" with aiTabType null.
        if (searchWord.isNullOrEmpty() || aiTabType.isNullOrEmpty()) {
            return null
        }
        // Past the guard, searchWord and aiTabType are both non-empty; cursor may still be null
        // and is sent as it is.
        return suspendCancellableCoroutine { continuation ->
            val apiUrl = ApiConfig.QUERY_AI_MATERIAL()
            val req = QueryAiMaterialReq().apply {
                this.cursor = cursor
                this.searchWord = searchWord
                this.aiTabType = aiTabType
            }
            ApmReporter.startNetworkTrace(apiUrl, apiUrl, "post")
            val headers = UserAgentHeaders.newMapPostHeaders(apiUrl, req.toMap())
            RequestFactory.buildRequest(headers)
                .encrypt(true).sign(true).withCommonParams(true)
                .build()
                .enqueue(
                    QueryAiMaterialCallback(
                        req,
                        apiUrl,
                        AiCreationService,
                        continuation
                    ), true
                )
        }
    }

    /**
     * @return 返回值可能为null
     */
    suspend fun queryPlaylistMusicScore(
        searchWord: String?,
        playlistId: String?,
        cursor: String?,
    ): QueryPlaylistMusicScoreResp? {
        // Same early exit as queryAiMaterial, but on playlistId instead of aiTabType. For example,
        // playlistId "" returns null with no request and no trace, even when searchWord is set.
        if (searchWord.isNullOrEmpty() || playlistId.isNullOrEmpty()) {
            return null
        }
        // From here on, searchWord and playlistId are non-empty, and the request goes out with all
        // three fields.
        return suspendCancellableCoroutine { continuation ->
            val apiUrl = ApiConfig.QUERY_PLAYLIST_MUSIC_SCORE()
            val req = QueryPlaylistMusicScoreReq().apply {
                this.cursor = cursor
                this.searchWord = searchWord
                this.playlistId = playlistId
            }
            ApmReporter.startNetworkTrace(apiUrl, apiUrl, "post")
            val headers = UserAgentHeaders.newMapPostHeaders(apiUrl, req.toMap())
            RequestFactory.buildRequest(headers)
                .encrypt(true).sign(true).withCommonParams(true)
                .build()
                .enqueue(
                    QueryPlaylistMusicScoreCallback(
                        req,
                        apiUrl,
                        AiCreationService,
                        continuation
                    ), true
                )
        }
    }

    /**
     * @return 返回值可能为null
     */
    suspend fun queryAFSUrlParser(
        url: String,
        taskId: String,
    ): QueryAFSUrlParserResp? {
        // url and taskId are non-null by type, so unlike the two query methods above there is no
        // guard, and an empty string is still sent.
        return suspendCancellableCoroutine { continuation ->
            val apiUrl = ApiConfig.AFS_QUERY_URL_PARSER()
            val req = QueryAFSUrlParserReq().apply {
                this.url = url
                this.taskId = taskId
            }
            ApmReporter.startNetworkTrace(apiUrl, apiUrl, "post")
            val headers = UserAgentHeaders.newMapPostHeaders(apiUrl, req.toMap())
            RequestFactory.buildRequest(headers)
                .encrypt(true).sign(true).withCommonParams(true)
                .build()
                .enqueue(
                    QueryAFSUrlParserCallback(
                        req,
                        apiUrl,
                        AiCreationService,
                        continuation
                    ), true
                )
        }
    }

    /**
     * Only url goes into the request. There is no emptiness check, so an empty url still reaches
     * the endpoint.
     */
    suspend fun parseAFSUrl(
        url: String,
    ): AFSUrlParserResp? {
        return suspendCancellableCoroutine { continuation ->
            val apiUrl = ApiConfig.AFS_URL_PARSER()
            val req = AFSUrlParserReq().apply {
                this.url = url
            }
            ApmReporter.startNetworkTrace(apiUrl, apiUrl, "post")
            val headers = UserAgentHeaders.newMapPostHeaders(apiUrl, req.toMap())
            RequestFactory.buildRequest(headers)
                .encrypt(true).sign(true).withCommonParams(true)
                .build()
                .enqueue(
                    AFSUrlParserCallback(
                        req,
                        apiUrl,
                        AiCreationService,
                        continuation
                    ), true
                )
        }
    }

    /**
     * Adapts AppDataGsonResponseCallback to the suspend API for listAiMaterial. It keeps the
     * request data and URL for signature checks and tracing, the service that verifies signatures,
     * and the continuation to resume. The four trailing nullable flags change base-class behaviour
     * only when set; listAiMaterial passes none of them, so they stay null.
     */
    private class AiMaterialListCallback(
        private val reqData: ReqBaseData?,
        private val apiUrl: String?,
        private val service: ReqBaseServiceAwait,
        private val continuation: CancellableContinuation<AiMaterialListResp?>,
        private val decodeBeforeParse: Boolean? = null,
        private val skipSignCheck: Boolean? = null,
        private val skipDecrypt: Boolean? = null,
        private val decryptResult: Boolean? = null,
    ) : AppDataGsonResponseCallback<AiMaterialListResp?>(reqData, apiUrl) {
        /**
         * With skipSignCheck left null, as listAiMaterial leaves it, the service checks the sign
         * string against reqData. respData is not consulted.
         */
        override fun checkSign(respData: AiMaterialListResp?, sign: String): Boolean {
            if (skipSignCheck != null) {
                return true
            }
            return service.checkSign(sign, reqData)
        }

        /**
         * Writes the parsed bean into the inherited data field. If Gson throws, data keeps
         * whatever value it had and the failure is only printed. Gson returns null for empty
         * input, which sets data to null.
         */
        override fun parseData(respDataJson: String) {
            try {
                data = Gson().fromJson(respDataJson, AiMaterialListResp::class.java)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        /**
         * Elvis fallback: a null flag defers to the base-class default, and a set flag overrides
         * it whether true or false. needsDecryptResult and shouldSkipDecrypt below follow the same
         * rule.
         */
        override fun needsDecodeBeforeParse(): Boolean {
            return decodeBeforeParse ?: super.needsDecodeBeforeParse()
        }

        override fun needsDecryptResult(): Boolean {
            return decryptResult ?: super.needsDecryptResult()
        }

        override fun shouldSkipDecrypt(): Boolean {
            return skipDecrypt ?: super.shouldSkipDecrypt()
        }

        /**
         * Runs once the request completes, with a result on success or a null result and an error
         * code on failure.
         */
        override fun onFinishResult(
            result: AiMaterialListResp?,
            errorCode: Int,
            errorMsg: String?,
        ) {
            // Base-class handling runs first, so anything it does with the result happens before
            // the logout check, the trace end and the resume below.
            super.onFinishResult(result, errorCode, errorMsg)
            // Login no longer valid: mark the session invalid and reopen phone login
            if (errorCode == 400003 && AccountManager.getCurrentAccount()?.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
                && !FeatureFlags.isEnabled && ApiConfig.reloginExemptUrl() != apiUrl && !FeatureFlags.isReloginSuppressed
            ) {
                // Logout happens only when all five conditions hold: error 400003, a current
                // account whose loginStatus still equals the success value, FeatureFlags.isEnabled
                // false, apiUrl different from reloginExemptUrl, and relogin not suppressed. A
                // null current account fails the status comparison, so there is no logout.
                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                // FLAG_ACTIVITY_NEW_TASK lets the login screen start from a non-Activity context,
                // and FLAG_ACTIVITY_CLEAR_TASK empties the existing task, so Back cannot return to
                // screens from the ended session. The suspended caller is still resumed
                // afterwards.
                ARouter.getInstance().build("/evnofen/phone_login")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation()
            }
            // A parsed bean reaches this branch even when errorCode reports a failure. Copying the
            // code and message onto it lets the caller tell the two cases apart from the returned
            // object alone.
            if (result != null) {
                if (result is RspBase) {
                    result.errorCode = errorCode
                    result.errorMsg = errorMsg
                }
                // Closes the trace opened in listAiMaterial with the error code widened to Long. A
                // null message is reported as 未知.
                ApmReporter.endNetworkTrace(apiUrl ?: "", errorCode.toLong(), "", errorMsg ?: "未知")
                try {
                    // isActive is false once the caller is cancelled or the continuation has
                    // already been resumed; the result is then dropped. Resuming an
                    // already-completed continuation throws, and the catch below absorbs that.
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                } catch (e: Exception) {
                    e.message
                }
            } else try {
                // With no parsed bean, a new instance is created by reflection so the caller can
                // still read errorCode and errorMsg instead of getting null. newInstance needs an
                // accessible no-argument constructor; if it throws, control moves to the Throwable
                // catch further down.
                val resp = AiMaterialListResp::class.java.newInstance()
                if (resp is RspBase) {
                    resp.errorCode = errorCode
                    resp.errorMsg = errorMsg
                    ApmReporter.endNetworkTrace(
                        apiUrl ?: "",
                        errorCode.toLong(),
                        "",
                        errorMsg ?: "未知"
                    )
                    try {
                        if (continuation.isActive) {
                            continuation.resume(resp)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                } else {
                    // A bean type that does not extend RspBase has nowhere to store the error, so
                    // the caller is resumed with result, which is null on this path.
                    try {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            } catch (e: Throwable) {
                // Reached when reflective creation fails. The caller receives null first, and only
                // then is the trace closed, using code -1 and the exception's message.
                try {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                } catch (e: Exception) {
                    e.message
                }
                ApmReporter.endNetworkTrace(apiUrl ?: "", -1L, "", e.message ?: "未知")
            }
        }
    }

    /**
     * The same adapter shape as AiMaterialListCallback, typed to QueryAiMaterialResp. Only
     * queryAiMaterial creates it, after rejecting an empty searchWord or aiTabType, and always
     * with the four optional flags left null.
     */
    private class QueryAiMaterialCallback(
        private val reqData: ReqBaseData?,
        private val apiUrl: String?,
        private val service: ReqBaseServiceAwait,
        private val continuation: CancellableContinuation<QueryAiMaterialResp?>,
        private val decodeBeforeParse: Boolean? = null,
        private val skipSignCheck: Boolean? = null,
        private val skipDecrypt: Boolean? = null,
        private val decryptResult: Boolean? = null,
    ) : AppDataGsonResponseCallback<QueryAiMaterialResp?>(reqData, apiUrl) {
        /**
         * Any non-null skipSignCheck returns true here. With the null value queryAiMaterial leaves
         * it at, acceptance depends on service.checkSign against the request data.
         */
        override fun checkSign(respData: QueryAiMaterialResp?, sign: String): Boolean {
            if (skipSignCheck != null) {
                return true
            }
            return service.checkSign(sign, reqData)
        }

        /**
         * A Gson exception leaves data unchanged and only prints the stack trace. The base class
         * then sees no new bean, which leads onFinishResult into its fallback branch.
         */
        override fun parseData(respDataJson: String) {
            try {
                data = Gson().fromJson(respDataJson, QueryAiMaterialResp::class.java)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        /**
         * Returns the base default unless decodeBeforeParse was supplied.
         */
        override fun needsDecodeBeforeParse(): Boolean {
            return decodeBeforeParse ?: super.needsDecodeBeforeParse()
        }

        override fun needsDecryptResult(): Boolean {
            return decryptResult ?: super.needsDecryptResult()
        }

        override fun shouldSkipDecrypt(): Boolean {
            return skipDecrypt ?: super.shouldSkipDecrypt()
        }

        /**
         * Completion path for queryAiMaterial. The order is base handling, then the possible
         * forced logout, then closing the trace and resuming the caller.
         */
        override fun onFinishResult(
            result: QueryAiMaterialResp?,
            errorCode: Int,
            errorMsg: String?,
        ) {
            // Must stay first so the base callback runs before this override acts on the same
            // result.
            super.onFinishResult(result, errorCode, errorMsg)
            // Login no longer valid: mark the session invalid and reopen phone login
            if (errorCode == 400003 && AccountManager.getCurrentAccount()?.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
                && !FeatureFlags.isEnabled && ApiConfig.reloginExemptUrl() != apiUrl && !FeatureFlags.isReloginSuppressed
            ) {
                // The session is marked not valid before the login screen is opened, so the login
                // flow starts from a logged-out account.
                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                ARouter.getInstance().build("/evnofen/phone_login")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation()
            }
            // Non-null result: the server's code and message go onto the bean when it extends
            // RspBase, and the bean itself is returned.
            if (result != null) {
                if (result is RspBase) {
                    result.errorCode = errorCode
                    result.errorMsg = errorMsg
                }
                // errorCode is widened to Long for ApmReporter; a null errorMsg is recorded as 未知
                // so the trace always closes with a message.
                ApmReporter.endNetworkTrace(apiUrl ?: "", errorCode.toLong(), "", errorMsg ?: "未知")
                try {
                    // Only an active continuation is resumed, so a cancelled caller never receives
                    // the response.
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                } catch (e: Exception) {
                    e.message
                }
            } else try {
                // Builds an empty QueryAiMaterialResp to carry the failure. For example, errorCode
                // 500 with a null body gives the caller a bean whose errorCode is 500, not a null
                // return.
                val resp = QueryAiMaterialResp::class.java.newInstance()
                // Only RspBase subtypes get the code and message and a closed trace; other types
                // fall to the else branch.
                if (resp is RspBase) {
                    resp.errorCode = errorCode
                    resp.errorMsg = errorMsg
                    ApmReporter.endNetworkTrace(
                        apiUrl ?: "",
                        errorCode.toLong(),
                        "",
                        errorMsg ?: "未知"
                    )
                    try {
                        if (continuation.isActive) {
                            continuation.resume(resp)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                } else {
                    // On this branch the caller gets null and no endNetworkTrace call is made.
                    try {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            } catch (e: Throwable) {
                // Reflection failure: the caller is resumed with the null result, and the trace is
                // then closed with -1.
                try {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                } catch (e: Exception) {
                    e.message
                }
                // -1 is written here as the code, and the exception message takes the place of the
                // server message.
                ApmReporter.endNetworkTrace(apiUrl ?: "", -1L, "", e.message ?: "未知")
            }
        }
    }

    /**
     * Bridges GroupPlaylistResp responses back to listGroupPlaylist. It stores the same request
     * bean that produced the headers, so checkSign verifies against exactly what was sent.
     */
    private class GroupPlaylistCallback(
        private val reqData: ReqBaseData?,
        private val apiUrl: String?,
        private val service: ReqBaseServiceAwait,
        private val continuation: CancellableContinuation<GroupPlaylistResp?>,
        private val decodeBeforeParse: Boolean? = null,
        private val skipSignCheck: Boolean? = null,
        private val skipDecrypt: Boolean? = null,
        private val decryptResult: Boolean? = null,
    ) : AppDataGsonResponseCallback<GroupPlaylistResp?>(reqData, apiUrl) {
        /**
         * The sign string is checked by AiCreationService, passed in as service, against reqData;
         * the parsed respData plays no part in the decision.
         */
        override fun checkSign(respData: GroupPlaylistResp?, sign: String): Boolean {
            if (skipSignCheck != null) {
                return true
            }
            return service.checkSign(sign, reqData)
        }

        /**
         * Each call builds a new Gson instance and decodes straight into GroupPlaylistResp. A
         * malformed body prints an error and leaves data as it was.
         */
        override fun parseData(respDataJson: String) {
            try {
                data = Gson().fromJson(respDataJson, GroupPlaylistResp::class.java)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        /**
         * decodeBeforeParse, decryptResult and skipDecrypt are never passed by listGroupPlaylist,
         * so all three overrides return the base-class values.
         */
        override fun needsDecodeBeforeParse(): Boolean {
            return decodeBeforeParse ?: super.needsDecodeBeforeParse()
        }

        override fun needsDecryptResult(): Boolean {
            return decryptResult ?: super.needsDecryptResult()
        }

        override fun shouldSkipDecrypt(): Boolean {
            return skipDecrypt ?: super.shouldSkipDecrypt()
        }

        /**
         * Delivers the playlist result, or a bean carrying the error, to the coroutine suspended
         * in listGroupPlaylist.
         */
        override fun onFinishResult(
            result: GroupPlaylistResp?,
            errorCode: Int,
            errorMsg: String?,
        ) {
            // Base processing comes before everything else in this method.
            super.onFinishResult(result, errorCode, errorMsg)
            // Login no longer valid: mark the session invalid and reopen phone login
            if (errorCode == 400003 && AccountManager.getCurrentAccount()?.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
                && !FeatureFlags.isEnabled && ApiConfig.reloginExemptUrl() != apiUrl && !FeatureFlags.isReloginSuppressed
            ) {
                // Runs only for 400003 on a logged-in account, with the feature flag off, the URL
                // not exempt and relogin not suppressed. Any other error code skips straight to
                // resuming the caller.
                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                ARouter.getInstance().build("/evnofen/phone_login")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation()
            }
            // The returned bean is the same object the base class received; its error fields are
            // overwritten with the final code and message.
            if (result != null) {
                if (result is RspBase) {
                    result.errorCode = errorCode
                    result.errorMsg = errorMsg
                }
                // Pairs with the startNetworkTrace call in listGroupPlaylist through the shared
                // apiUrl.
                ApmReporter.endNetworkTrace(apiUrl ?: "", errorCode.toLong(), "", errorMsg ?: "未知")
                try {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                } catch (e: Exception) {
                    e.message
                }
            } else try {
                // Fallback bean for a missing result; it lets callers read the error code without
                // a null check on the response.
                val resp = GroupPlaylistResp::class.java.newInstance()
                // If GroupPlaylistResp extends RspBase, it gets the code and message, the trace
                // closes, and the caller resumes with it.
                if (resp is RspBase) {
                    resp.errorCode = errorCode
                    resp.errorMsg = errorMsg
                    ApmReporter.endNetworkTrace(
                        apiUrl ?: "",
                        errorCode.toLong(),
                        "",
                        errorMsg ?: "未知"
                    )
                    try {
                        if (continuation.isActive) {
                            continuation.resume(resp)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                } else {
                    // Without RspBase, the caller resumes with the null result.
                    try {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            } catch (e: Throwable) {
                // The catch takes anything newInstance throws. The caller gets null, and the trace
                // closes with -1.
                try {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                } catch (e: Exception) {
                    e.message
                }
                // The exception message is reported in place of a server message, or 未知 if the
                // exception has none.
                ApmReporter.endNetworkTrace(apiUrl ?: "", -1L, "", e.message ?: "未知")
            }
        }
    }

    /**
     * Completion handler for queryAFSUrlParser, typed to QueryAFSUrlParserResp. The request data
     * it keeps holds the url and taskId that were sent.
     */
    private class QueryAFSUrlParserCallback(
        private val reqData: ReqBaseData?,
        private val apiUrl: String?,
        private val service: ReqBaseServiceAwait,
        private val continuation: CancellableContinuation<QueryAFSUrlParserResp?>,
        private val decodeBeforeParse: Boolean? = null,
        private val skipSignCheck: Boolean? = null,
        private val skipDecrypt: Boolean? = null,
        private val decryptResult: Boolean? = null,
    ) : AppDataGsonResponseCallback<QueryAFSUrlParserResp?>(reqData, apiUrl) {
        /**
         * Verification compares the response sign with the stored url/taskId request through the
         * service, unless a skipSignCheck value was supplied.
         */
        override fun checkSign(respData: QueryAFSUrlParserResp?, sign: String): Boolean {
            if (skipSignCheck != null) {
                return true
            }
            return service.checkSign(sign, reqData)
        }

        /**
         * Parses the decrypted or decoded JSON text into QueryAFSUrlParserResp. What counts as
         * decoded is set by the three flag overrides below.
         */
        override fun parseData(respDataJson: String) {
            try {
                data = Gson().fromJson(respDataJson, QueryAFSUrlParserResp::class.java)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        override fun needsDecodeBeforeParse(): Boolean {
            return decodeBeforeParse ?: super.needsDecodeBeforeParse()
        }

        override fun needsDecryptResult(): Boolean {
            return decryptResult ?: super.needsDecryptResult()
        }

        override fun shouldSkipDecrypt(): Boolean {
            return skipDecrypt ?: super.shouldSkipDecrypt()
        }

        /**
         * Same sequence as the other callbacks: base handling, the possible logout, then closing
         * the trace and resuming the caller.
         */
        override fun onFinishResult(
            result: QueryAFSUrlParserResp?,
            errorCode: Int,
            errorMsg: String?,
        ) {
            // Keeps the base class's handling ahead of this override's side effects.
            super.onFinishResult(result, errorCode, errorMsg)
            // Login no longer valid: mark the session invalid and reopen phone login
            if (errorCode == 400003 && AccountManager.getCurrentAccount()?.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
                && !FeatureFlags.isEnabled && ApiConfig.reloginExemptUrl() != apiUrl && !FeatureFlags.isReloginSuppressed
            ) {
                // The logout and navigation happen on whatever thread delivers this callback,
                // before the caller's coroutine resumes.
                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                ARouter.getInstance().build("/evnofen/phone_login")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation()
            }
            // The parsed bean is returned to queryAFSUrlParser with the final error code and
            // message set when it extends RspBase.
            if (result != null) {
                if (result is RspBase) {
                    result.errorCode = errorCode
                    result.errorMsg = errorMsg
                }
                // Closes the trace for apiUrl; an empty string is used if apiUrl is null.
                ApmReporter.endNetworkTrace(apiUrl ?: "", errorCode.toLong(), "", errorMsg ?: "未知")
                try {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                } catch (e: Exception) {
                    e.message
                }
            } else try {
                // No parsed bean: an empty QueryAFSUrlParserResp is created to carry errorCode and
                // errorMsg back to the caller.
                val resp = QueryAFSUrlParserResp::class.java.newInstance()
                if (resp is RspBase) {
                    resp.errorCode = errorCode
                    resp.errorMsg = errorMsg
                    ApmReporter.endNetworkTrace(
                        apiUrl ?: "",
                        errorCode.toLong(),
                        "",
                        errorMsg ?: "未知"
                    )
                    try {
                        if (continuation.isActive) {
                            continuation.resume(resp)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                } else {
                    // A bean type outside RspBase cannot hold the error, so null is returned to
                    // queryAFSUrlParser.
                    try {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            } catch (e: Throwable) {
                // Creating the bean failed, so the caller gets null, and the trace records -1 with
                // the exception message.
                try {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                } catch (e: Exception) {
                    e.message
                }
                ApmReporter.endNetworkTrace(apiUrl ?: "", -1L, "", e.message ?: "未知")
            }
        }
    }

    /**
     * Handles queryPlaylistMusicScore responses; only requests that passed the searchWord and
     * playlistId guard ever reach it.
     */
    private class QueryPlaylistMusicScoreCallback(
        private val reqData: ReqBaseData?,
        private val apiUrl: String?,
        private val service: ReqBaseServiceAwait,
        private val continuation: CancellableContinuation<QueryPlaylistMusicScoreResp?>,
        private val decodeBeforeParse: Boolean? = null,
        private val skipSignCheck: Boolean? = null,
        private val skipDecrypt: Boolean? = null,
        private val decryptResult: Boolean? = null,
    ) : AppDataGsonResponseCallback<QueryPlaylistMusicScoreResp?>(reqData, apiUrl) {
        /**
         * Returns true outright for a non-null skipSignCheck; otherwise the service's checkSign
         * decides, using the request bean.
         */
        override fun checkSign(respData: QueryPlaylistMusicScoreResp?, sign: String): Boolean {
            if (skipSignCheck != null) {
                return true
            }
            return service.checkSign(sign, reqData)
        }

        /**
         * data holds the parsed QueryPlaylistMusicScoreResp when parsing succeeds. On a thrown
         * exception it is left untouched.
         */
        override fun parseData(respDataJson: String) {
            try {
                data = Gson().fromJson(respDataJson, QueryPlaylistMusicScoreResp::class.java)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        override fun needsDecodeBeforeParse(): Boolean {
            return decodeBeforeParse ?: super.needsDecodeBeforeParse()
        }

        override fun needsDecryptResult(): Boolean {
            return decryptResult ?: super.needsDecryptResult()
        }

        override fun shouldSkipDecrypt(): Boolean {
            return skipDecrypt ?: super.shouldSkipDecrypt()
        }

        /**
         * Resumes queryPlaylistMusicScore with the parsed bean, a fallback bean or null, depending
         * on which branch below is taken.
         */
        override fun onFinishResult(
            result: QueryPlaylistMusicScoreResp?,
            errorCode: Int,
            errorMsg: String?,
        ) {
            super.onFinishResult(result, errorCode, errorMsg)
            // Login no longer valid: mark the session invalid and reopen phone login
            if (errorCode == 400003 && AccountManager.getCurrentAccount()?.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
                && !FeatureFlags.isEnabled && ApiConfig.reloginExemptUrl() != apiUrl && !FeatureFlags.isReloginSuppressed
            ) {
                // On an invalidated session the account is logged out with LOGIN_STATUS_NOT_VALID
                // before the phone login route opens in a cleared task.
                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                ARouter.getInstance().build("/evnofen/phone_login")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation()
            }
            // Error fields are copied onto a parsed bean before it is returned, so a success and a
            // server error both arrive as a non-null object.
            if (result != null) {
                if (result is RspBase) {
                    result.errorCode = errorCode
                    result.errorMsg = errorMsg
                }
                ApmReporter.endNetworkTrace(apiUrl ?: "", errorCode.toLong(), "", errorMsg ?: "未知")
                try {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                } catch (e: Exception) {
                    e.message
                }
            } else try {
                // Creates a blank response by reflection to carry the failure. Its content fields
                // keep their default values and only the error fields are set.
                val resp = QueryPlaylistMusicScoreResp::class.java.newInstance()
                if (resp is RspBase) {
                    resp.errorCode = errorCode
                    resp.errorMsg = errorMsg
                    ApmReporter.endNetworkTrace(
                        apiUrl ?: "",
                        errorCode.toLong(),
                        "",
                        errorMsg ?: "未知"
                    )
                    try {
                        if (continuation.isActive) {
                            continuation.resume(resp)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                } else {
                    // For a non-RspBase type the caller receives null, the same as result.
                    try {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            } catch (e: Throwable) {
                // Reflection threw: the caller resumes with null, and APM gets -1 as the code.
                try {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                } catch (e: Exception) {
                    e.message
                }
                ApmReporter.endNetworkTrace(apiUrl ?: "", -1L, "", e.message ?: "未知")
            }
        }
    }

    /**
     * Adapts the fingerstyle task response to the suspend call in fetchAIFingerstyleTask. It is
     * the only callback here whose request data comes straight from the caller rather than from a
     * bean built inside this object.
     */
    private class AIFingerstyleTaskCallback(
        private val reqData: ReqBaseData?,
        private val apiUrl: String?,
        private val service: ReqBaseServiceAwait,
        private val continuation: CancellableContinuation<AIFingerstyleTaskResp?>,
        private val decodeBeforeParse: Boolean? = null,
        private val skipSignCheck: Boolean? = null,
        private val skipDecrypt: Boolean? = null,
        private val decryptResult: Boolean? = null,
    ) : AppDataGsonResponseCallback<AIFingerstyleTaskResp?>(reqData, apiUrl) {
        /**
         * The caller-supplied request is what the service verifies the response sign against.
         */
        override fun checkSign(respData: AIFingerstyleTaskResp?, sign: String): Boolean {
            if (skipSignCheck != null) {
                return true
            }
            return service.checkSign(sign, reqData)
        }

        /**
         * Decodes into AIFingerstyleTaskResp. A parse exception prints and leaves data as it was,
         * which usually means the fallback branch of onFinishResult runs.
         */
        override fun parseData(respDataJson: String) {
            try {
                data = Gson().fromJson(respDataJson, AIFingerstyleTaskResp::class.java)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        override fun needsDecodeBeforeParse(): Boolean {
            return decodeBeforeParse ?: super.needsDecodeBeforeParse()
        }

        override fun needsDecryptResult(): Boolean {
            return decryptResult ?: super.needsDecryptResult()
        }

        override fun shouldSkipDecrypt(): Boolean {
            return skipDecrypt ?: super.shouldSkipDecrypt()
        }

        /**
         * Completion handler for fetchAIFingerstyleTask, with the same branch layout as the other
         * callbacks in this object.
         */
        override fun onFinishResult(
            result: AIFingerstyleTaskResp?,
            errorCode: Int,
            errorMsg: String?,
        ) {
            super.onFinishResult(result, errorCode, errorMsg)
            // Login no longer valid: mark the session invalid and reopen phone login
            if (errorCode == 400003 && AccountManager.getCurrentAccount()?.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
                && !FeatureFlags.isEnabled && ApiConfig.reloginExemptUrl() != apiUrl && !FeatureFlags.isReloginSuppressed
            ) {
                // Only a still-successful login status triggers logout, so a 400003 that arrives
                // after another request has already logged the account out does not log out or
                // navigate again.
                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                ARouter.getInstance().build("/evnofen/phone_login")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation()
            }
            // The task response goes back to the caller with the error code and message attached
            // when it is an RspBase.
            if (result != null) {
                if (result is RspBase) {
                    result.errorCode = errorCode
                    result.errorMsg = errorMsg
                }
                ApmReporter.endNetworkTrace(apiUrl ?: "", errorCode.toLong(), "", errorMsg ?: "未知")
                try {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                } catch (e: Exception) {
                    e.message
                }
            } else try {
                // Builds an empty AIFingerstyleTaskResp when nothing was parsed, so
                // fetchAIFingerstyleTask can still return the error code.
                val resp = AIFingerstyleTaskResp::class.java.newInstance()
                if (resp is RspBase) {
                    resp.errorCode = errorCode
                    resp.errorMsg = errorMsg
                    ApmReporter.endNetworkTrace(
                        apiUrl ?: "",
                        errorCode.toLong(),
                        "",
                        errorMsg ?: "未知"
                    )
                    try {
                        if (continuation.isActive) {
                            continuation.resume(resp)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                } else {
                    // A response type without RspBase has no field for the error, so null is
                    // returned.
                    try {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            } catch (e: Throwable) {
                // newInstance failed: the caller is resumed with null before the trace is closed
                // with -1.
                try {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                } catch (e: Exception) {
                    e.message
                }
                ApmReporter.endNetworkTrace(apiUrl ?: "", -1L, "", e.message ?: "未知")
            }
        }
    }

    /**
     * Handles parseAFSUrl responses, typed to AFSUrlParserResp, with the same four optional flags
     * left null by its only creator.
     */
    private class AFSUrlParserCallback(
        private val reqData: ReqBaseData?,
        private val apiUrl: String?,
        private val service: ReqBaseServiceAwait,
        private val continuation: CancellableContinuation<AFSUrlParserResp?>,
        private val decodeBeforeParse: Boolean? = null,
        private val skipSignCheck: Boolean? = null,
        private val skipDecrypt: Boolean? = null,
        private val decryptResult: Boolean? = null,
    ) : AppDataGsonResponseCallback<AFSUrlParserResp?>(reqData, apiUrl) {
        /**
         * Accepts the response when skipSignCheck is set; otherwise the service checks the sign
         * against the stored url request.
         */
        override fun checkSign(respData: AFSUrlParserResp?, sign: String): Boolean {
            if (skipSignCheck != null) {
                return true
            }
            return service.checkSign(sign, reqData)
        }

        /**
         * Fills data with the parsed AFSUrlParserResp. Gson gives null for empty text, and a
         * thrown exception leaves data unchanged.
         */
        override fun parseData(respDataJson: String) {
            try {
                data = Gson().fromJson(respDataJson, AFSUrlParserResp::class.java)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        override fun needsDecodeBeforeParse(): Boolean {
            return decodeBeforeParse ?: super.needsDecodeBeforeParse()
        }

        override fun needsDecryptResult(): Boolean {
            return decryptResult ?: super.needsDecryptResult()
        }

        override fun shouldSkipDecrypt(): Boolean {
            return skipDecrypt ?: super.shouldSkipDecrypt()
        }

        /**
         * Final step of parseAFSUrl: handles a possible session expiry, closes the trace and
         * resumes the suspended caller.
         */
        override fun onFinishResult(
            result: AFSUrlParserResp?,
            errorCode: Int,
            errorMsg: String?,
        ) {
            super.onFinishResult(result, errorCode, errorMsg)
            // Login no longer valid: mark the session invalid and reopen phone login
            if (errorCode == 400003 && AccountManager.getCurrentAccount()?.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value
                && !FeatureFlags.isEnabled && ApiConfig.reloginExemptUrl() != apiUrl && !FeatureFlags.isReloginSuppressed
            ) {
                // Logout with LOGIN_STATUS_NOT_VALID, then navigation to phone login, but only
                // when the login-status, flag and exempt-URL conditions all pass alongside 400003.
                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                ARouter.getInstance().build("/evnofen/phone_login")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation()
            }
            // A parsed AFSUrlParserResp is returned after its error fields, when it has them, are
            // set to this call's code and message.
            if (result != null) {
                if (result is RspBase) {
                    result.errorCode = errorCode
                    result.errorMsg = errorMsg
                }
                ApmReporter.endNetworkTrace(apiUrl ?: "", errorCode.toLong(), "", errorMsg ?: "未知")
                try {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                } catch (e: Exception) {
                    e.message
                }
            } else try {
                // Fallback instance so parseAFSUrl can report errorCode and errorMsg without
                // returning null, provided the type extends RspBase.
                val resp = AFSUrlParserResp::class.java.newInstance()
                if (resp is RspBase) {
                    resp.errorCode = errorCode
                    resp.errorMsg = errorMsg
                    ApmReporter.endNetworkTrace(
                        apiUrl ?: "",
                        errorCode.toLong(),
                        "",
                        errorMsg ?: "未知"
                    )
                    try {
                        if (continuation.isActive) {
                            continuation.resume(resp)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                } else {
                    // Non-RspBase type: parseAFSUrl receives null.
                    try {
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            } catch (e: Throwable) {
                // Creation by reflection threw. The caller still resumes, with null, so it does
                // not stay suspended.
                try {
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                } catch (e: Exception) {
                    e.message
                }
                // Closes the parseAFSUrl trace with -1 and the exception message, or 未知 when the
                // message is null.
                ApmReporter.endNetworkTrace(apiUrl ?: "", -1L, "", e.message ?: "未知")
            }
        }
    }
}
