package app.db

import androidx.room.Dao

/**
 * Room DAO for the music_scores table.
 */
@Dao
interface MusicScoreDao
