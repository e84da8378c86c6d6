/*
 * Implements the app's Room database: it creates, drops, validates and clears five tables and
 * hands out cached DAO objects. Room calls createOpenHelper once to get a SQLite helper whose
 * delegate sets up a new file, runs migration hooks, checks the live schema against the expected
 * one, and records the open database for the invalidation tracker. The DAO getters share this
 * instance as their database, so every DAO works on the same connection, transaction state and
 * tracker. clearAllTables deletes every row in one transaction, then compacts the file.
 */
package com.evnofen.aimusic.db.musicScore;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.registry.AccountDao;
import app.db.AccountDaoImpl;
import app.reflect2.MusicPresetDao;
import app.reflect2.ClassListProvider;
import app.db.MusicScoreDao;
import musicscore.MusicScoreDaoImpl;

import com.evnofen.aimusic.db.favorite.FavoriteDao;
import com.evnofen.aimusic.db.favorite.FavoriteDaoImpl;
import com.evnofen.aimusic.db.instrument.InstrumentScoreDao;
import com.evnofen.aimusic.db.instrument.InstrumentScoreDaoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database subclass; the base class holds the open database, the registered callbacks and
 * the transaction helpers that the methods below read and call.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Cached DAO, null until first requested; volatile so that a thread taking the unlocked fast
     * path in the getter sees a fully built instance, not a half-published one.
     */
    public volatile MusicScoreDao _musicScoreDao;

    /**
     * Cached account DAO, filled lazily by accountDao under the same volatile plus lock scheme as
     * the music score DAO.
     */
    public volatile AccountDao _accountDao;

    /**
     * Wraps the delegate and two schema hashes in a RoomOpenHelper and builds the platform helper
     * through the configured factory. On open, the helper compares the hash stored in
     * room_master_table with these hashes to decide whether it may open as is, must migrate, or
     * must validate.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // The 5 passed to the delegate is the Room schema version. Any schema change below needs a
        // new version and a way to move old databases to it.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
            // Runs only on a brand new database file. Tables come before their indices because an
            // index needs its table. The master row written last lets later opens recognise this
            // schema.
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // Column defaults here (10001 for type, 0 for sort_order, 1 for data_version) must
                // match, as text, the default values passed to the validation code, or a new
                // database fails its own check.
                db.execSQL("CREATE TABLE IF NOT EXISTS `music_scores` (`item_id` TEXT NOT NULL, `type` INTEGER NOT NULL DEFAULT 10001, `song_name` TEXT NOT NULL, `artist` TEXT, `duration` INTEGER, `bpm` INTEGER, `tone` TEXT, `instrument` TEXT, `melody_zip_url` TEXT, `melody_zip_md5` TEXT, `sections` TEXT NOT NULL, `joystickA` TEXT, `joystickB` TEXT, `drumPreset` TEXT, `notePresetVo` TEXT, `sort_order` INTEGER NOT NULL DEFAULT 0, `data_version` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`item_id`))");
                // Duplicates the uniqueness the primary key already gives, but validation expects
                // an index with exactly this name and unique flag, so removing it breaks
                // validation.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_music_scores_item_id` ON `music_scores` (`item_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_music_scores_sort_order` ON `music_scores` (`sort_order` ASC)");
                // favorites and instrument_score share one shape: a text key plus two required
                // integers, with no extra index.
                db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`item_id` TEXT NOT NULL, `sort_order` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`item_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `instrument_score` (`item_id` TEXT NOT NULL, `sort_order` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`item_id`))");
                // Only login_status is required besides the key; service_ticket and first_login
                // may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `account_info` (`ucid` TEXT NOT NULL, `service_ticket` TEXT, `first_login` INTEGER, `login_status` INTEGER NOT NULL, PRIMARY KEY(`ucid`))");
                // The composite key lets one item_id appear once per userId; inserting the same
                // pair twice violates the key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `music_preset` (`item_id` TEXT NOT NULL, `userId` TEXT NOT NULL, `bpm` INTEGER, `tone` TEXT, `joystickA` TEXT, `joystickB` TEXT, `drumPreset` TEXT, `notePresetVo` TEXT, `is_sync` INTEGER NOT NULL, PRIMARY KEY(`item_id`, `userId`))");
                // This index is not unique, so each userId can hold a row for the same item_id.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_music_preset_item_id` ON `music_preset` (`item_id`)");
                // Bookkeeping table that Room reads on later opens; it is not listed among the
                // tracked or cleared tables.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE with a fixed id keeps a single row, so running this again
                // overwrites the stored hash instead of adding a second one.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '627e1d7b46802233ac45e6c510ff24e6')");
            }

            // Used when a destructive migration throws away old data; callbacks are told only
            // after all five tables are gone, and Room then rebuilds them with createAllTables.
            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `music_scores`");
                db.execSQL("DROP TABLE IF EXISTS `favorites`");
                db.execSQL("DROP TABLE IF EXISTS `instrument_score`");
                db.execSQL("DROP TABLE IF EXISTS `account_info`");
                db.execSQL("DROP TABLE IF EXISTS `music_preset`");
                // The callback list may be null when no callbacks were registered, hence the check
                // before looping; the same pattern repeats in onCreate and onOpen.
                final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (final RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            // Called after the tables exist, so callbacks may safely insert seed rows.
            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (final RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            // The database is stored and the invalidation tracker set up before any callback runs,
            // so a callback that queries or observes tables finds the tracker ready.
            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (final RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            // No work is needed before migrations run.
            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
            }

            // Removes triggers carrying Room's FTS sync prefix after a migration; none of the five
            // tables here is declared as FTS.
            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares each table found in the database with the schema expected by its entity
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                // Each table is rebuilt as an expected TableInfo and compared with what SQLite
                // reports; the first table that differs ends the check, in the order music_scores,
                // favorites, instrument_score, account_info, music_preset.
                final HashMap<String, TableInfo.Column> _columnsMusicScores = new HashMap<String, TableInfo.Column>(17);
                // Column arguments are name, type affinity, not-null flag, position in the primary
                // key (0 means not part of it) and default value as SQL text; item_id is key
                // column 1.
                _columnsMusicScores.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // The default is the string "10001", matching the DEFAULT clause text, since
                // TableInfo compares defaults as text.
                _columnsMusicScores.put("type", new TableInfo.Column("type", "INTEGER", true, 0, "10001", TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicScores.put("song_name", new TableInfo.Column("song_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicScores.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicScores.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicScores.put("bpm", new TableInfo.Column("bpm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicScores.put("tone", new TableInfo.Column("tone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicScores.put("instrument", new TableInfo.Column("instrument", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicScores.put("melody_zip_url", new TableInfo.Column("melody_zip_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicScores.put("melody_zip_md5", new TableInfo.Column("melody_zip_md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicScores.put("sections", new TableInfo.Column("sections", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicScores.put("joystickA", new TableInfo.Column("joystickA", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicScores.put("joystickB", new TableInfo.Column("joystickB", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicScores.put("drumPreset", new TableInfo.Column("drumPreset", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicScores.put("notePresetVo", new TableInfo.Column("notePresetVo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicScores.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicScores.put("data_version", new TableInfo.Column("data_version", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
                // No foreign keys are declared on any table here, so every foreign key set is
                // empty and the live table must have none either.
                final HashSet<TableInfo.ForeignKey> _foreignKeysMusicScores = new HashSet<TableInfo.ForeignKey>(0);
                // Both indices must match by name, unique flag, column list and sort order; for
                // example the sort_order index is non-unique on one column in ascending order.
                final HashSet<TableInfo.Index> _indicesMusicScores = new HashSet<TableInfo.Index>(2);
                _indicesMusicScores.add(new TableInfo.Index("index_music_scores_item_id", true, Arrays.asList("item_id"), Arrays.asList("ASC")));
                _indicesMusicScores.add(new TableInfo.Index("index_music_scores_sort_order", false, Arrays.asList("sort_order"), Arrays.asList("ASC")));
                final TableInfo _infoMusicScores = new TableInfo("music_scores", _columnsMusicScores, _foreignKeysMusicScores, _indicesMusicScores);
                // Reads the live columns, keys and indices of the table, so an extra or changed
                // column in the file makes the comparison fail.
                final TableInfo _existingMusicScores = TableInfo.read(db, "music_scores");
                if (!_infoMusicScores.equals(_existingMusicScores)) {
                    // A false result carries both descriptions, and the open helper then fails the
                    // open with that message instead of running on a mismatched table.
                    return new RoomOpenHelper.ValidationResult(false, "music_scores(com.evnofen.aimusic.db.musicScore.MusicScoreEntity).\n Expected:\n" + _infoMusicScores + "\n Found:\n" + _existingMusicScores);
                }
                // Three columns and no indices; only item_id is in the key.
                final HashMap<String, TableInfo.Column> _columnsFavorites = new HashMap<String, TableInfo.Column>(3);
                _columnsFavorites.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavorites.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsFavorites.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFavorites = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFavorites = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFavorites = new TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites);
                final TableInfo _existingFavorites = TableInfo.read(db, "favorites");
                if (!_infoFavorites.equals(_existingFavorites)) {
                    return new RoomOpenHelper.ValidationResult(false, "favorites(com.evnofen.aimusic.db.favorite.FavoriteEntity).\n Expected:\n" + _infoFavorites + "\n Found:\n" + _existingFavorites);
                }
                final HashMap<String, TableInfo.Column> _columnsInstrumentScore = new HashMap<String, TableInfo.Column>(3);
                _columnsInstrumentScore.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInstrumentScore.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsInstrumentScore.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysInstrumentScore = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesInstrumentScore = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoInstrumentScore = new TableInfo("instrument_score", _columnsInstrumentScore, _foreignKeysInstrumentScore, _indicesInstrumentScore);
                final TableInfo _existingInstrumentScore = TableInfo.read(db, "instrument_score");
                if (!_infoInstrumentScore.equals(_existingInstrumentScore)) {
                    return new RoomOpenHelper.ValidationResult(false, "instrument_score(com.evnofen.aimusic.db.instrument.InstrumentScoreEntity).\n Expected:\n" + _infoInstrumentScore + "\n Found:\n" + _existingInstrumentScore);
                }
                // Two of the four columns are nullable, which must match the absence of NOT NULL
                // in the CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsAccountInfo = new HashMap<String, TableInfo.Column>(4);
                _columnsAccountInfo.put("ucid", new TableInfo.Column("ucid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccountInfo.put("service_ticket", new TableInfo.Column("service_ticket", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccountInfo.put("first_login", new TableInfo.Column("first_login", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAccountInfo.put("login_status", new TableInfo.Column("login_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAccountInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAccountInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAccountInfo = new TableInfo("account_info", _columnsAccountInfo, _foreignKeysAccountInfo, _indicesAccountInfo);
                final TableInfo _existingAccountInfo = TableInfo.read(db, "account_info");
                if (!_infoAccountInfo.equals(_existingAccountInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "account_info(com.evnofen.aimusic.db.account.AccountEntity).\n Expected:\n" + _infoAccountInfo + "\n Found:\n" + _existingAccountInfo);
                }
                // Nine columns, with item_id and userId forming the key.
                final HashMap<String, TableInfo.Column> _columnsMusicPreset = new HashMap<String, TableInfo.Column>(9);
                _columnsMusicPreset.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // Key position 2 follows the order PRIMARY KEY(`item_id`, `userId`); swapping that
                // order in the CREATE statement would fail this check.
                _columnsMusicPreset.put("userId", new TableInfo.Column("userId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicPreset.put("bpm", new TableInfo.Column("bpm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicPreset.put("tone", new TableInfo.Column("tone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicPreset.put("joystickA", new TableInfo.Column("joystickA", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicPreset.put("joystickB", new TableInfo.Column("joystickB", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicPreset.put("drumPreset", new TableInfo.Column("drumPreset", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicPreset.put("notePresetVo", new TableInfo.Column("notePresetVo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMusicPreset.put("is_sync", new TableInfo.Column("is_sync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMusicPreset = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMusicPreset = new HashSet<TableInfo.Index>(1);
                // The non-unique index on item_id is part of the expected schema, so it must
                // stay in step with the index created in a.
                _indicesMusicPreset.add(new TableInfo.Index("index_music_preset_item_id", false, Arrays.asList("item_id"), Arrays.asList("ASC")));
                final TableInfo _infoMusicPreset = new TableInfo("music_preset", _columnsMusicPreset, _foreignKeysMusicPreset, _indicesMusicPreset);
                final TableInfo _existingMusicPreset = TableInfo.read(db, "music_preset");
                if (!_infoMusicPreset.equals(_existingMusicPreset)) {
                    return new RoomOpenHelper.ValidationResult(false, "music_preset(com.evnofen.aimusic.db.musicPreset.MusicPresetEntity).\n Expected:\n" + _infoMusicPreset + "\n Found:\n" + _existingMusicPreset);
                }
                // Reached only when all five tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "627e1d7b46802233ac45e6c510ff24e6", "86acba5a9169bbc9b15f87f766557f1f");
        // The file name from the Room configuration is passed through unchanged; with a null name
        // the helper opens an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The factory comes from the configuration, so the SQLite implementation in use is chosen
        // by whoever built the database.
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /**
     * There are no FTS shadow tables and no views, so both maps stay empty and change tracking
     * covers just the five named tables.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "music_scores", "favorites", "instrument_score", "account_info", "music_preset");
    }

    /**
     * Maps each DAO interface to the type converter classes its implementation needs, so Room can
     * check that they were supplied when the database was built; MusicPresetDao is given an empty
     * class list.
     */
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(MusicPresetDao.class, ClassListProvider.emptyClassList());
        _typeConvertersMap.put(FavoriteDao.class, FavoriteDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(InstrumentScoreDao.class, InstrumentScoreDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(MusicScoreDao.class, MusicScoreDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(AccountDao.class, AccountDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * The empty set means no auto-migration spec has to be supplied.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecs;
    }

    /**
     * No auto-migrations are produced, so moving a database from an older schema version depends
     * on migrations given to the builder, or a destructive fallback.
     */
    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    /**
     * Empties all five tables but keeps their schema; room_master_table is left untouched.
     */
    @Override
    public void clearAllTables() {
        // Fails when called on the main thread, unless the database was built to allow main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Wrapping the deletes in one transaction makes them all-or-nothing: if any delete
            // throws, success is never marked and endTransaction rolls every table back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `music_scores`");
            _db.execSQL("DELETE FROM `favorites`");
            _db.execSQL("DELETE FROM `instrument_score`");
            _db.execSQL("DELETE FROM `account_info`");
            _db.execSQL("DELETE FROM `music_preset`");
            super.setTransactionSuccessful();
        } finally {
            // Runs in finally so the transaction closes even when a delete failed.
            super.endTransaction();
            // A full checkpoint copies the write-ahead log into the main file first, so the
            // following VACUUM can shrink the file; closing the cursor releases it at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller's own
            // transaction is still open around this call.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Returns one shared AccountDaoImpl, created on first use.
     */
    @Override
    public AccountDao accountDao() {
        // Fast path with no lock once the field is set; the volatile read makes this safe to skip
        // the lock.
        if (this._accountDao != null) {
            return this._accountDao;
        } else {
            synchronized(this) {
                // Checked again under the lock because another thread may have created the DAO
                // between the first check and acquiring the lock; without it two instances could
                // be built.
                if(this._accountDao == null) {
                    this._accountDao = new AccountDaoImpl(this);
                }
                return this._accountDao;
            }
        }
    }

    // Lazily creates the DAO once, using double-checked locking
    @Override
    public MusicScoreDao getMusicScoreDao() {
        // Same double-checked pattern as accountDao; both getters lock on this database object, so
        // they also wait on each other while creating.
        if (this._musicScoreDao != null) {
            return this._musicScoreDao;
        } else {
            synchronized(this) {
                if(this._musicScoreDao == null) {
                    this._musicScoreDao = new MusicScoreDaoImpl(this);
                }
                return this._musicScoreDao;
            }
        }
    }
}
