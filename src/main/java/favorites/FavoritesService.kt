/*
 * Exposes the favorite-song backend calls as suspend functions on one singleton service. Add,
 * cancel and top, single or batch, go through executeAsyncBooleanAwaitV2 inherited from
 * ReqBaseServiceAwait. Listing and drag-sorting build a signed, encrypted POST by hand and turn
 * its callback into a coroutine result with suspendCancellableCoroutine. Both hand-built calls
 * start an APM network trace before the request, check the response signature, force a logout on
 * code 400003 under set conditions, and copy the response code and message into the result.
 */
package favorites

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
import com.evnofen.aimusic.features.favorites.bean.CollectPlaylistResp
import com.evnofen.aimusic.features.favorites.bean.DragResultCollectSongResp
import com.evnofen.aimusic.features.favorites.service.AddCollectSongReq
import com.evnofen.aimusic.features.favorites.service.BatchCancelCollectSongReq
import com.evnofen.aimusic.features.favorites.service.BatchTopCollectSongReq
import com.evnofen.aimusic.features.favorites.service.CancelCollectSongReq
import com.evnofen.aimusic.features.favorites.service.CollectPagePlaylistReq
import com.evnofen.aimusic.features.favorites.service.DragCollectSongSortReq
import com.evnofen.aimusic.features.favorites.service.TopCollectSongReq
import com.evnofen.aimusic.utils.FeatureFlags
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The inherited checkSign and executeAsyncBooleanAwaitV2 are shared by every call below, so all
 * requests go through the base service's signing and execution rules.
 */
object FavoritesService : ReqBaseServiceAwait() {

    // 1. LİSTELEME FONKSİYONU
    // Favorileri çeken asıl fonksiyon budur.
    suspend fun listCollectPlaylist(): CollectPlaylistResp? {
        // Resumes with the parsed body. If parsing yields no data, it resumes with a fresh
        // CollectPlaylistResp holding the code and message when that type is an RspBase, and with
        // null otherwise.
        val cmd = ApiConfig.MUSIC_LIST_FAVORITE()

        // Request Body (İstek Gövdesi)
        val req = CollectPagePlaylistReq()

        // İsteği Gönder
        return suspendCancellableCoroutine { cont ->
            ApmReporter.ApmTracker.startNetworkTrace(cmd, cmd, "post")
            // The header map is built from the command and the request's map form, then signed,
            // encrypted and body-logged. The trace started just before is closed in
            // onFinishResult.
            val post = RequestFactory.buildRequest(
                UserAgentHeaders.newMapPostHeaders(cmd, req.toMap())
            ).sign(true).encrypt(true).setLogBody(true).build()
            post.enqueue(object : AppDataGsonResponseCallback<CollectPlaylistResp?>(req, cmd) {
                override fun checkSign(data: CollectPlaylistResp?, sign: String): Boolean {
                    // Verifies the response signature with the service's own checkSign against the
                    // original request, not against the parsed data.
                    return this@FavoritesService.checkSign(sign, req)
                }
                override fun parseData(data: String) {
                    try {
                        // A parse failure is printed and swallowed rather than thrown, so it never
                        // escapes the callback.
                        setData(Gson().fromJson<CollectPlaylistResp>(data, CollectPlaylistResp::class.java))
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                override fun onFinishResult(data: CollectPlaylistResp?, code: Int, msg: String?) {
                    // The base handling runs first, and only then the session check and the
                    // continuation resume.
                    super.onFinishResult(data, code, msg)
                    // 400003: oturum geçersiz, giriş ekranına yönlendirilir
                    if (code == 400003) {
                        val acc = AccountManager.getCurrentAccount()
                        // For example, code 400003 with an account whose status is success, both
                        // flags off and a command other than the exempt URL leads to a logout with
                        // LOGIN_STATUS_NOT_VALID, then navigation to the phone login route.
                        if (acc != null && acc.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value && !FeatureFlags.isEnabled()) {
                            if (ApiConfig.reloginExemptUrl() != cmd && !FeatureFlags.flagF) {
                                AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                                ARouter.getInstance().build("/evnofen/phone_login").withFlags(268468224).navigation()
                            }
                        }
                    }
                    if (data != null) {
                        // The transport code and message override whatever the body held, so
                        // callers read the outcome from errorCode and errorMsg even when a body
                        // arrived.
                        if (data is RspBase) { data.errorCode = code; data.errorMsg = msg }
                        ApmReporter.ApmTracker.endNetworkTrace(cmd ?: "", code.toLong(), "", msg ?: "未知")
                        // The isActive check skips resuming a cancelled or already resumed
                        // continuation, and any exception from resume is discarded.
                        try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message }
                    } else {
                        try {
                            // Reflective creation needs a no-argument constructor. If it throws,
                            // the catch resumes with null and ends the trace with code -1 and the
                            // throwable's message.
                            val inst = CollectPlaylistResp::class.java.newInstance()
                            if (inst is RspBase) { inst.errorCode = code; inst.errorMsg = msg; ApmReporter.ApmTracker.endNetworkTrace(cmd ?: "", code.toLong(), "", msg ?: "未知"); try { if (cont.isActive) cont.resume(inst) } catch (e: Exception) { e.message } }
                            else { try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message } }
                        } catch (t: Throwable) { try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message }; ApmReporter.ApmTracker.endNetworkTrace(cmd ?: "", -1, "", t.message ?: "未知") }
                    }
                }
            }, true)
        }
    }

    // 2. EKLEME FONKSİYONU
    suspend fun addCollectSong(itemId: String): Boolean {
        val cmd = ApiConfig.MUSIC_ADD_FAVORITE()
        val req = AddCollectSongReq()
        req.itemId = itemId // Model sınıfındaki setter

        // The Boolean result comes entirely from the inherited helper for this command and
        // request.
        return executeAsyncBooleanAwaitV2(cmd, req)
    }

    // 3. SİLME FONKSİYONU
    suspend fun cancelCollectSong(itemId: String): Boolean {
        val cmd = ApiConfig.MUSIC_DELETE_FAVORITE()
        val req = CancelCollectSongReq()
        req.itemId = itemId

        // Same flow as adding, with the cancel command and request type.
        return executeAsyncBooleanAwaitV2(cmd, req)
    }

    suspend fun batchCancelCollectSong(ids: List<String>): Boolean? {
        // Duplicates are removed and blank ids dropped, so ["a","a"," ","b"] becomes ["a","b"].
        val validIds = ids.distinct().filter { it.isNotBlank() }
        // An empty or all-blank input returns false with no network call, so false here does not
        // mean a server rejection.
        if (validIds.isEmpty()) return false
        val cmd = ApiConfig.BATCH_CANCEL_COLLECT_SONG()
        val req = BatchCancelCollectSongReq()
        req.itemIds = validIds
        return executeAsyncBooleanAwaitV2(cmd, req)
    }
    suspend fun topCollectSong(itemId: String): Boolean? {
        val cmd = ApiConfig.MUSIC_TOP_FAVORITE()
        val req = TopCollectSongReq()
        req.itemId = itemId
        // Returns the helper's nullable Boolean unchanged.
        return executeAsyncBooleanAwaitV2(cmd, req)
    }

    suspend fun batchTopCollectSong(ids: List<String>): Boolean? {
        // Same cleaning as the batch cancel, so an empty cleaned list again returns false without
        // a request.
        val validIds = ids.distinct().filter { it.isNotBlank() }
        if (validIds.isEmpty()) return false
        val cmd = ApiConfig.BATCH_TOP_COLLECT_SONG()
        val req = BatchTopCollectSongReq()
        req.itemIds = validIds
        return executeAsyncBooleanAwaitV2(cmd, req)
    }

    /**
     * Moves one favorite between two neighbours. A null before or after id is sent as null, which
     * the request carries as it is.
     */
    suspend fun dragCollectSongSort(itemId: String, beforeItemId: String?, afterItemId: String?): DragResultCollectSongResp? = suspendCancellableCoroutine { cont ->
        val cmd = ApiConfig.DRAG_COLLECT_SONG_SORT()
        val req = DragCollectSongSortReq()
        req.itemId = itemId
        req.beforeItemId = beforeItemId
        req.afterItemId = afterItemId
        // The request flow, signature check, forced logout on 400003 and result fallback all match
        // listCollectPlaylist, only with DragResultCollectSongResp as the result type.
        ApmReporter.ApmTracker.startNetworkTrace(cmd, cmd, "post")
        val post = RequestFactory.buildRequest(
            UserAgentHeaders.newMapPostHeaders(cmd, req.toMap())
        ).sign(true).encrypt(true).setLogBody(true).build()
        post.enqueue(object : AppDataGsonResponseCallback<DragResultCollectSongResp?>(req, cmd) {
            override fun checkSign(data: DragResultCollectSongResp?, sign: String): Boolean {
                return this@FavoritesService.checkSign(sign, req)
            }
            override fun parseData(data: String) {
                try {
                    setData(Gson().fromJson<DragResultCollectSongResp>(data, DragResultCollectSongResp::class.java))
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            override fun onFinishResult(data: DragResultCollectSongResp?, code: Int, msg: String?) {
                super.onFinishResult(data, code, msg)
                // 400003: oturum geçersiz, giriş ekranına yönlendirilir
                if (code == 400003) {
                    val acc = AccountManager.getCurrentAccount()
                    if (acc != null && acc.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value && !FeatureFlags.isEnabled()) {
                        if (ApiConfig.reloginExemptUrl() != cmd && !FeatureFlags.flagF) {
                            AccountManager.logout(LoginStatusEnum.LOGIN_STATUS_NOT_VALID)
                            ARouter.getInstance().build("/evnofen/phone_login").withFlags(268468224).navigation()
                        }
                    }
                }
                if (data != null) {
                    // The code and message are copied here before the trace is closed, so the
                    // caller gets them on the resumed value.
                    if (data is RspBase) { data.errorCode = code; data.errorMsg = msg }
                    ApmReporter.ApmTracker.endNetworkTrace(cmd ?: "", code.toLong(), "", msg ?: "未知")
                    try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message }
                } else {
                    try {
                        // Needs DragResultCollectSongResp to have a no-argument constructor. A
                        // failure resumes with null and closes the trace with -1.
                        val inst = DragResultCollectSongResp::class.java.newInstance()
                        if (inst is RspBase) { inst.errorCode = code; inst.errorMsg = msg; ApmReporter.ApmTracker.endNetworkTrace(cmd ?: "", code.toLong(), "", msg ?: "未知"); try { if (cont.isActive) cont.resume(inst) } catch (e: Exception) { e.message } }
                        else { try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message } }
                    } catch (t: Throwable) { try { if (cont.isActive) cont.resume(data) } catch (e: Exception) { e.message }; ApmReporter.ApmTracker.endNetworkTrace(cmd ?: "", -1, "", t.message ?: "未知") }
                }
            }
        }, true)
    }
}
