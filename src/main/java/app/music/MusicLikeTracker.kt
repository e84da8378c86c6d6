/*
 * Sends a music-like click to StatPoster under ih_home with the item id, source and child type.
 */
package app.music

import app.tracking.StatPoster

object MusicLikeTracker {
    fun trackMusicLike(isCollected: Boolean, musicId: String, type: String, source: String) {
        val extras = mutableMapOf<String, String>()
        // isCollected true is sent as action "0" and false as "1".
        val action = if (isCollected) "0" else "1"
        extras["action"] = action
        extras["music_score_id"] = musicId
        extras["source"] = source
        extras["childType"] = type
        
        StatPoster.postStat2101("ih_home", "ih.music.like.clk", extras)
    }
}
