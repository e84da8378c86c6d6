/*
 * Checks through Robolectric that the app's Room database opens and stores rows. One test writes
 * an account through AccountRepository and reads it back with raw SQL, then adds favourites
 * through FavoriteDaoImpl. The other inserts music_preset rows straight into the writable
 * database.
 */
package com.evnofen.aimusic.db

import com.evnofen.aimusic.db.account.AccountEntity
import com.evnofen.aimusic.db.favorite.FavoriteDaoImpl
import com.evnofen.aimusic.db.favorite.FavoriteEntity
import com.evnofen.aimusic.db.musicScore.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import repository.AccountRepository

/** The app's Room database: its schema opens as the given AppDatabase_Impl declares it; accounts and favourites are stored. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseSchemaTest {
    @Test
    fun accountIsStoredAndFavoritesGoLast() = runBlocking {
        val db = AppDatabase.getDatabase(RuntimeEnvironment.getApplication())
        val account = AccountEntity().apply { ucid = "u1"; service_ticket = "t1"; loginStatus = 1 }
        AccountRepository(db.accountDao()).insert(account)
        // Reads with raw SQL against account_info rather than through the DAO, so the check covers
        // the stored table and column names as well as the entity mapping.
        val rows = db.openHelper.readableDatabase.query("SELECT service_ticket FROM account_info WHERE ucid = ?", arrayOf("u1"))
        rows.moveToFirst()
        assertEquals("t1", rows.getString(0))
        rows.close()

        val favorites = FavoriteDaoImpl(db)
        favorites.addFavorite(FavoriteEntity("ms_1", 0, 1L))
        favorites.addFavorite(FavoriteEntity("ms_2", 0, 2L))
        // After two adds the highest sort order is 2, so each added favourite is placed after the
        // ones before it.
        assertEquals(2, favorites.getMaxSortOrder())
    }

    @Test
    fun twoUsersEachKeepAPresetForTheSameScore() {
        val db = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).openHelper.writableDatabase
        // Same item_id under two userIds: both inserts must succeed and both rows stay, one per
        // user.
        listOf("u1", "u2").forEach { db.execSQL("INSERT INTO music_preset (item_id, userId, is_sync) VALUES (?, ?, 0)", arrayOf("ms_1", it)) }
        val rows = db.query("SELECT userId FROM music_preset WHERE item_id = ?", arrayOf("ms_1"))
        assertEquals(2, rows.count)
        rows.close()
    }
}
