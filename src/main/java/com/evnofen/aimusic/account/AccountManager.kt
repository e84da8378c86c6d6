/*
 * Holds the signed-in account in memory for the whole process and keeps it in step with the
 * persisted JSON, LiveData observers, the per-user data store, the Flutter side and the agreement
 * flag. Readers such as getUcid and getServiceTicket fall back to the stored JSON when memory is
 * empty, and they cache what they load. updateAccountInfo is the path that also notifies observers
 * and persists. logout reaches it through a background delete, so the account is cleared after
 * logout has returned.
 */
package com.evnofen.aimusic.account

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.ble.client.BleController
import com.evnofen.aimusic.db.account.AccountEntity
import com.evnofen.aimusic.db.musicScore.AppDatabase
import com.evnofen.aimusic.flutter.flutterChannel.FlutterChannelHolder
import com.evnofen.aimusic.flutter.flutterChannel.UserProfile
import com.evnofen.aimusic.sdk.SdkManager
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.ScopeLauncher
import com.evnofen.aimusic.utils.StringUtils
import com.evnofen.aimusic.utils.UserDataStoreManager
import com.evnofen.aimusic.utils.runOnMain
import logging.Logger
import events.LogoutEvent
import org.greenrobot.eventbus.EventBus
import repository.AccountRepository
import java.util.concurrent.CopyOnWriteArrayList

object AccountManager {

    /**
     * The JvmName keeps the generated getter from clashing with the explicit getCurrentAccount
     * below, and the private setter means only this object assigns it.
     */
    @get:JvmName("currentAccountValue")
    var currentAccount: AccountEntity? = null
        private set

    fun getCurrentAccount(): AccountEntity? = currentAccount

    /**
     * Receives the outgoing account on each updateAccountInfo call, so after a logout it still
     * holds the last signed-in account.
     */
    private var previousAccount: AccountEntity? = null

    /**
     * Written only when updateAccountInfo clears the account. getUcid treats it as the start of a
     * 200 ms window in which storage is not re-read.
     */
    var lastLogoutTime: Long = 0L

    /**
     * Same getter renaming as currentAccount. It starts out holding null until the first update.
     */
    @get:JvmName("accountLiveDataValue")
    val accountLiveData: MutableLiveData<AccountEntity> = MutableLiveData<AccountEntity>(null)

    fun getAccountLiveData(): MutableLiveData<AccountEntity> = accountLiveData

    const val errorMessage = "数据异常，请重试！"

    /**
     * Returns the in-memory ucid if it is non-empty. Otherwise it loads the persisted JSON and
     * caches it, but only when its loginStatus is LOGIN_STATUS_SUCCESS. Other cases return an
     * empty string.
     */
    fun getUcid(): String? {
        if (currentAccount != null && !currentAccount?.ucid.isNullOrEmpty()) {
            return currentAccount?.ucid
        }
        // For example, if the logout was stamped at 1000 ms and this runs at 1150 ms, the
        // difference is 150, which is not above 200, so storage is skipped and an empty string is
        // returned.
        if (System.currentTimeMillis() - lastLogoutTime > 200L) {
            var account =
                DatastoreHelper.instance.getStringByJava(DataStoreEnum.ACCOUNT_INFO)
            if (account != null && account.isNotEmpty()) {
                var accountInfo = Gson().fromJson(account, AccountEntity::class.java)
                if (accountInfo.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value) {
                    currentAccount = accountInfo
                    return currentAccount?.ucid ?: ""
                }
            }
        }
        return ""
    }

    /**
     * Falls back to the previous account's ucid, so code running just after a logout still gets
     * the last user's id. It is empty when neither account exists.
     */
    fun getUcidOrDefault(): String {
        val currentUcid = getUcid()
        if (StringUtils.isEmpty(currentUcid)) {
            return getPreviousUcid()
        } else {
            return currentUcid.toString()
        }
    }

    fun getPreviousUcid(): String {
        return if (previousAccount != null) {
            previousAccount?.ucid ?: ""
        } else {
            ""
        }
    }

    fun getLoginAccount(): AccountEntity? = getCurrentAccount()

    fun updateLoginStatus(status: LoginStatusEnum) = logout(status)

    fun getMaskedPhoneNumber(): String = getPhoneNumber()

    /**
     * Numbers longer than 7 characters become the first 3 characters, then ****, then the last 4;
     * for example, 12345678901 becomes 123****8901. Shorter numbers are returned unchanged, and a
     * missing number returns an empty string.
     */
    fun getPhoneNumber(): String {
        var phoneNumber = currentAccount?.phoneNumber ?: ""
        if (phoneNumber.length > 7) {
            val prefix = phoneNumber.substring(0, 3)
            val suffix = phoneNumber.substring(phoneNumber.length - 4, phoneNumber.length)
            phoneNumber = "$prefix****$suffix"
        }
        return phoneNumber
    }

    /**
     * Uses the same lookup as getUcid but without the post-logout window, so it may reload a
     * stored account at any moment.
     */
    fun getServiceTicket(): String {
        if (currentAccount != null && !currentAccount?.service_ticket.isNullOrEmpty()) {
            return currentAccount?.service_ticket ?: ""
        }
        var account = DatastoreHelper.instance.getStringByJava(DataStoreEnum.ACCOUNT_INFO)
        if (account != null && account.isNotEmpty()) {
            var accountInfo = Gson().fromJson(account, AccountEntity::class.java)
            if (accountInfo.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value) {
                currentAccount = accountInfo
                return currentAccount?.service_ticket ?: ""
            }
        }
        return ""
    }

    fun getCurrentUcid(): String {
        return currentAccount?.ucid ?: ""
    }

    /**
     * Restores the account at startup by reading storage with the suspending call. Only a
     * successful login status is passed through updateAccountInfo, which also refreshes observers
     * and side stores.
     */
    suspend fun initAccount() {
        var account = DatastoreHelper.instance.getStringSuspend(DataStoreEnum.ACCOUNT_INFO)
        if (account != null && account.isNotEmpty()) {
            var accountInfo = Gson().fromJson(account, AccountEntity::class.java)
            if (accountInfo.loginStatus == LoginStatusEnum.LOGIN_STATUS_SUCCESS.value) {
                updateAccountInfo(accountInfo, false)
            }
        }
    }

    fun isLoggedIn(): Boolean {
        Logger.debug(
            "AccountManager",
            "accountInfo $currentAccount ucid ${
                currentAccount?.ucid

            }"
        )
        // Logged in means a non-empty ucid in memory; unlike getUcid, this check never consults
        // storage.
        return currentAccount?.ucid?.isNotEmpty() == true
    }

    /**
     * Reports the logout, marks the current account with the given status, then deletes it from
     * the database and clears it on an IO coroutine. The Bluetooth disconnect and LogoutEvent
     * happen right away, before that coroutine runs. With no current account, only the report, the
     * disconnect and the event happen.
     */
    fun logout(status: LoginStatusEnum = LoginStatusEnum.LOGOUT_STATUS_LOCAL) {
        ApmReporter.reportCustomEvent(
            ApmEventNames.logoutEvent,
            mutableMapOf("source" to status.value.toString()),
            true,
            0L,
            ""
        )
        currentAccount?.apply {
            this.loginStatus = status.value
            ScopeLauncher.launchIo {
                val deleter =
                    AccountRepository(AppDatabase.getDatabase(AppManager.getContext()).accountDao())
                deleter.delete(this@apply)
                // Runs only after the delete, so the in-memory account stays set until the row has
                // been removed.
                updateAccountInfo(null, false)
            }
        }
        BleController.disconnect()
        // 发送退出登录事件
        EventBus.getDefault().post(LogoutEvent())
    }

    /**
     * Copy-on-write lists let listeners be added or removed while another thread iterates over a
     * snapshot.
     */
    val loginCallbacks = CopyOnWriteArrayList<Any>()
    val logoutCallbacks = CopyOnWriteArrayList<Any>()
    val accountChangeCallbacks = CopyOnWriteArrayList<Any>()

    /**
     * Swaps the current account into previous and posts to LiveData, which works from any thread.
     * Then, on the main thread, it switches the per-user store, saves or removes the stored JSON,
     * and informs Flutter and APM.
     */
    fun updateAccountInfo(accountInfo: AccountEntity?, isSave: Boolean = true) {
        Logger.info(
            "AccountManager",
            "updateAccountInfo usedToBind ${accountInfo?.usedToBind}"
        )
        previousAccount = currentAccount
        currentAccount = accountInfo

        accountLiveData.postValue(accountInfo)
        // 保存数据
        runOnMain {
            // A null account maps the data store to the shared "guest" user.
            val ucid = accountInfo?.ucid ?: "guest"
            UserDataStoreManager.switchUser(ucid, AppManager.getContext())
            if (accountInfo != null) {
                val account = Gson().toJson(accountInfo)
                DatastoreHelper.instance.saveString(DataStoreEnum.ACCOUNT_INFO, account)
                FlutterChannelHolder.channel?.updateUserInfo(
                    UserProfile(
                        accountInfo.service_ticket,
                        accountInfo.ucid,
                        accountInfo.name,
                        accountInfo.avatarUrl,
                        accountInfo.phoneNumber
                    )
                ) { }
                ApmReporter.loginAccount()
            } else {
                // Stamped on the main thread, so getUcid's 200 ms window starts here rather than
                // at the logout call.
                lastLogoutTime = System.currentTimeMillis()
                DatastoreHelper.instance.removeValue(DataStoreEnum.ACCOUNT_INFO)
                FlutterChannelHolder.channel?.updateUserInfo(null) { }
                ApmReporter.loginAnonymous()
            }
        }

        // The agreement flag follows login state, true on login and false on logout, and the
        // resulting value is persisted.
        val isLoggedIn = accountInfo != null
        SdkManager.setAgreeUserAgreement(isLoggedIn)
        DatastoreHelper.instance.saveBoolean(
            DataStoreEnum.AGREE_USER_AGREEMENT,
            SdkManager.isAgreeUserAgreement()
        )

    }

    /**
     * Mutates the current account in place and re-runs the full update so the change is saved and
     * broadcast. It does nothing when nobody is logged in, and afterwards previousAccount points
     * at the same object.
     */
    fun updateUsedToBind(usedToBind: Boolean) {
        currentAccount?.let { account ->
            account.usedToBind = usedToBind
            updateAccountInfo(currentAccount)
        }
    }

}
