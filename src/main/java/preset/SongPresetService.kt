package preset

import app.network.ApiConfig
import com.elrinix.chang.newbase.service.ReqBaseServiceAwait
import com.evnofen.aimusic.solo.bean.SaveSongPresetReq

/**
 * Drops the user's own preset of a score on the backend, so the score falls back to its system
 * preset.
 */
object SongPresetService : ReqBaseServiceAwait() {
    suspend fun removeUserPreset(musicScoreItemId: String): Boolean {
        val req = SaveSongPresetReq()
        req.musicScoreItemId = musicScoreItemId
        return executeAsyncBooleanAwaitV2(ApiConfig.api("/preset/removeUserSongPreset"), req)
    }
}
