/*
 * Keeps the RoomDatabase it is built with and reports that no type converters are required.
 */
package musicscore;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

import app.db.MusicScoreDao;

/**
 * Room DAO implementation for the music_scores table.
 */
public final class MusicScoreDaoImpl implements MusicScoreDao {
    private final RoomDatabase __db;

    public MusicScoreDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    /**
     * Room reads this list; an empty list means no converter has to be supplied.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }
}
