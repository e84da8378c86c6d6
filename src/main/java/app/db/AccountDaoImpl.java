/*
 * Implements data access for the account table in the Room style. insertAccount and deleteAccount
 * each run one statement inside a database transaction through CoroutinesRoom, which lets Kotlin
 * callers suspend on them. The adapters built in the constructor hold the SQL and map
 * AccountEntity fields onto statement parameters by position.
 */
package app.db;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.registry.AccountDao;
import com.evnofen.aimusic.db.account.AccountEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountDaoImpl implements AccountDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<AccountEntity> __insertionAdapterOfMusicScoreEntity;

    public final EntityDeletionOrUpdateAdapter<AccountEntity> __deletionAdapterOfMusicScoreEntity;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public AccountDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // A row that conflicts with an existing unique key is replaced rather than rejected, so
        // inserting an existing account overwrites it.
        this.__insertionAdapterOfMusicScoreEntity = new EntityInsertionAdapter<AccountEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `account_info` (`ucid`,`service_ticket`,`first_login`,`login_status`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AccountEntity value) {
                if (value.getUcid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getUcid());
                }
                if (value.getService_ticket() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getService_ticket());
                }

                final Integer _tmp;
                // The Boolean maps to 1 or 0, and null stays NULL in the column instead of
                // becoming 0.
                _tmp = value.getFirstLogin() == null ? null : (value.getFirstLogin() ? 1 : 0);
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                statement.bindLong(4, value.getLoginStatus());
            }
        };
        // Deletes by ucid alone, so the other fields of the passed entity have no effect.
        this.__deletionAdapterOfMusicScoreEntity = new EntityDeletionOrUpdateAdapter<AccountEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `account_info` WHERE `ucid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AccountEntity value) {
                statement.bindString(1, value.getUcid());
            }
        };
        // Clears every row of the table in one statement; a shared statement is reused across
        // calls instead of being compiled each time.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM account_info";
            }
        };
    }

    @Override
    public Object insertAccount(final AccountEntity score, Continuation<? super Unit> $completion) {
        // The true flag marks the work as transactional, so Room runs it on its transaction
        // executor; the returned Object is either the result or the coroutine suspension marker,
        // as with any suspend function called from Java.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfMusicScoreEntity.insert(score);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Ending without setTransactionSuccessful, as happens when the insert throws,
                    // rolls the insert back.
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteAccount(final AccountEntity account, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // handle deletes the rows that match the bound ucid; finding none is not an
                    // error.
                    __deletionAdapterOfMusicScoreEntity.handle(account);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed, since every bound value is a string or a number.
        return Collections.<Class<?>>emptyList();
    }

}
