package repository

import app.registry.AccountDao
import com.evnofen.aimusic.db.account.AccountEntity

/**
 * The account row in Room, written on login and removed on logout.
 */
class AccountRepository(private val accountDao: AccountDao) {

    suspend fun insert(account: AccountEntity) = accountDao.insertAccount(account)

    suspend fun delete(account: AccountEntity) = accountDao.deleteAccount(account)
}
