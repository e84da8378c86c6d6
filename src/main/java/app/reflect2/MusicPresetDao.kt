package app.reflect2

import androidx.room.Dao

/**
 * Room DAO for the music_preset table.
 */
@Dao
interface MusicPresetDao
