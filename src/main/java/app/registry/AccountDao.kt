package app.registry

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.evnofen.aimusic.db.account.AccountEntity

/**
 * Room DAO for the account_info table; AccountDaoImpl is its generated implementation.
 */
@Dao
interface AccountDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAccount(score: AccountEntity)

    @Delete
    suspend fun deleteAccount(account: AccountEntity)
}
