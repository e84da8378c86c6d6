package fc

import app.network.ApiConfig
import com.elrinix.chang.newbase.service.ReqBaseServiceAwait
import com.evnofen.aimusic.solo.bean.SaveSongPresetReq

/**
 * The user's own preset of one score (key, BPM and the chosen drum, note and joystick presets),
 * saved on the backend.
 */
object SongPresetRepository : ReqBaseServiceAwait() {
    suspend fun savePreset(req: SaveSongPresetReq): Boolean =
        executeAsyncBooleanAwaitV2(ApiConfig.api("/preset/saveSongPreset"), req)
}
