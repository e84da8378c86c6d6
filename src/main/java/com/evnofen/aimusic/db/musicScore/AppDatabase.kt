/*
 * Defines the Room database over five entity tables at schema version 5 and hands out one shared
 * instance. getDatabase builds it lazily under a lock. buildDatabase registers a migration for
 * each step from 1 to 5, plus a creation callback. Room runs the registered migrations in order to
 * bring an older file up to version 5.
 */
package com.evnofen.aimusic.db.musicScore

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.db.MusicScoreDao
import app.db.migration.DatabaseMigration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.registry.AccountDao
import com.evnofen.aimusic.db.account.AccountEntity
import com.evnofen.aimusic.db.favorite.FavoriteEntity
import com.evnofen.aimusic.db.instrument.InstrumentScoreEntity

@Database(entities = [MusicScoreItem::class, FavoriteEntity::class,
                     InstrumentScoreEntity::class, AccountEntity::class,
                     MusicPresetInfo::class],
            version = 5)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getMusicScoreDao(): MusicScoreDao
    abstract fun accountDao(): AccountDao
    companion object {

        /**
         * Volatile makes the instance written inside synchronized visible to threads that read it
         * without taking the lock.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        // 迁移代码
        private val MIGRATION_1_2 = object : DatabaseMigration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // NOT NULL needs a DEFAULT, so existing rows get data_version 1.
                database.execSQL(
                    "ALTER TABLE music_scores ADD COLUMN data_version INTEGER NOT NULL DEFAULT 1"
                )
            }
        }


        private val MIGRATION_2_3 = object : DatabaseMigration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // These columns match the fields of AccountEntity that are not marked Ignore.
                database.execSQL("""
            CREATE TABLE IF NOT EXISTS `account_info` (
                `ucid` TEXT NOT NULL, 
                `service_ticket` TEXT, 
                `first_login` INTEGER, 
                `login_status` INTEGER NOT NULL, 
                PRIMARY KEY(`ucid`)
            )
        """)
            }
        }

        private val MIGRATION_3_4 = object : DatabaseMigration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // Existing presets get is_sync 0.
                database.execSQL("ALTER TABLE music_preset ADD COLUMN is_sync INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_4_5 = object : DatabaseMigration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // item_id alone is no longer unique, so each user keeps a preset for the same score.
                database.execSQL("DROP INDEX IF EXISTS `index_music_preset_item_id`")
                // The index keeps its name and column but is no longer unique, so lookups by
                // item_id stay indexed.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_music_preset_item_id` ON `music_preset` (`item_id`)")
            }
        }


        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // This second null check, made under the lock, stops two threads that both saw
                // null from building two instances.
                INSTANCE ?: run {
                    val instance = buildDatabase(context)
                    INSTANCE = instance
                    instance
                }
            }
        }

        /**
         * Using applicationContext keeps the singleton from holding on to an Activity.
         */
        private fun buildDatabase(context: Context) = Room.databaseBuilder(
            context.applicationContext,
            AppDatabase::class.java,
            "music_scores.db"
        ).addMigrations(MIGRATION_1_2)  // 应用迁移
            .addMigrations(MIGRATION_2_3)
            .addMigrations(MIGRATION_3_4)
            .addMigrations(MIGRATION_4_5)
            .addCallback(IndexCallback())
            .build()
    }
}
