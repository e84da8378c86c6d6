package com.evnofen.aimusic.db.account

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.annotation.Keep

@Entity(tableName = "account_info")
@Keep
class AccountEntity {
    /**
     * ucid is the primary key, so each account has one row; it defaults to an empty string.
     */
    @PrimaryKey
    @ColumnInfo(name = "ucid")
    var ucid:  String = ""

    // Kept in the stored account info only; account_info has no column for it.
    @Ignore
    var name: String =""

    // Kept in the stored account info only; account_info has no column for it.
    @Ignore
    var avatarUrl: String =""

    // Kept in the stored account info only; account_info has no column for it.
    @Ignore
    var phoneNumber: String = ""

    @ColumnInfo(name = "service_ticket")
    var service_ticket: String? = null;

    /**
     * Nullable, so a stored null stays distinct from false.
     */
    @ColumnInfo(name = "first_login")
    var firstLogin: Boolean? = null;

    // Kept in the stored account info only; account_info has no column for it.
    @Ignore
    var usedToBind: Boolean? =null;


    @ColumnInfo(name = "login_status")
    var loginStatus: Int = 0;

}
