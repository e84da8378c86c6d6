/*
 * Turns music sync events into string maps of fields and posts them through StatPoster. Results go
 * through postEvent with code 19999, and clicks go through postStat2101 under ih_home. The two
 * result methods differ in event name and in how they treat nulls.
 */
package app.sync

import app.tracking.StatPoster
import com.evnofen.aimusic.features.chord.bean.SyncResResult
import com.evnofen.aimusic.main.creation.AiSourceMaterialChildTypeEnum

object MusicSyncTracker {

    fun trackSyncResult(childType: AiSourceMaterialChildTypeEnum, result: SyncResResult, source: String, isOfficial: Boolean, syncType: String, ids: List<String>) {
        val extras = mutableMapOf<String, String>()
        extras["childType"] = childType.type
        extras["result"] = result.state.toString()
        extras["source"] = source
        extras["is_official"] = isOfficial.toString()
        extras["sync_type"] = syncType
        // For example, ids ["a","b"] become "a,b", and an empty list becomes an empty string.
        val joined = ids.joinToString(separator = ",")
        extras["music_score_id"] = joined
        
        StatPoster.postEvent("ih_oneclick_music_sync_result", "19999", extras)
    }

    fun trackSyncClick(itemId: String, childType: AiSourceMaterialChildTypeEnum?, scene: String, source: String) {
        // A null childType stays null here and is sent as an empty string by trackSyncClickByType.
        val childTypeString = childType?.type
        trackSyncClickByType(itemId, childTypeString, scene, source)
    }

    fun trackSyncClickByType(itemId: String, childType: String?, scene: String, source: String) {
        val extras = mutableMapOf<String, String>()
        // A missing child type becomes "" so the map only ever holds non-null strings.
        extras["childType"] = childType ?: ""
        extras["source"] = source
        extras["scene"] = scene
        extras["music_score_id"] = itemId
        
        StatPoster.postStat2101("ih_home", "ih.music.sync.clk", extras)
    }

    fun trackLegacySyncResult(childType: AiSourceMaterialChildTypeEnum?, result: SyncResResult?, source: String, isOfficial: Boolean, syncType: String, ids: List<String>) {
        val extras = mutableMapOf<String, String>()
        // String.valueOf turns a null childType or result into the text "null". This differs from
        // the empty string used for clicks.
        extras["childType"] = java.lang.String.valueOf(childType?.type)
        extras["result"] = java.lang.String.valueOf(result?.state)
        extras["source"] = source
        extras["is_official"] = isOfficial.toString()
        extras["sync_type"] = syncType
        val joined = ids.joinToString(separator = ",")
        extras["music_score_id"] = joined
        
        StatPoster.postEvent("ih_music_sync_result", "19999", extras)
    }
}
