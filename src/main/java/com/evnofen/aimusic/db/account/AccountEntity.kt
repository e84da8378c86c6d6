package com.evnofen.aimusic.db.account

import androidx.room.ColumnInfo
import androidx.room.Entity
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

    @ColumnInfo(name = "user_name")
    var name: String =""

    @ColumnInfo(name = "avatar_url")
    var avatarUrl: String =""

    @ColumnInfo(name = "phone_number")
    var phoneNumber: String = ""

    @ColumnInfo(name = "service_ticket")
    var service_ticket: String? = null;

    /**
     * Nullable, so a stored null stays distinct from false.
     */
    @ColumnInfo(name = "first_login")
    var firstLogin: Boolean? = null;

    @ColumnInfo(name = "used_to_bind")
    var usedToBind: Boolean? =null;


    @ColumnInfo(name = "login_status")
    var loginStatus: Int = 0;

}
