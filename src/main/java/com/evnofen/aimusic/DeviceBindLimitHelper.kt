/*
 * Decides whether a tap on a guarded view may go ahead, or must be stopped because the signed-in
 * account has no bound instrument, in which case it offers a BLE connect prompt instead.
 * isDeviceBoundLimit runs three checks in order: a remote on/off switch, then a remote UID
 * whitelist, then the bound flag, read from the account or from DataStore as chosen by a fixed
 * field. Whitelists come from remote JSON strings parsed by parseUidWhitelist, with a built-in
 * fallback set for binding and an empty set for authentication. saveBindStatus writes the bound
 * flag to both stores so either source reads the same value. The View extension puts this check
 * behind a throttled click listener.
 */
package com.evnofen.aimusic

import android.app.Activity
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.apm.HuaweiCloudConfigService
import com.evnofen.aimusic.ble.client.BleConnectHelper
import com.evnofen.aimusic.ble.client.ConnectSource
import com.evnofen.aimusic.base.ViewClickUtils
import com.evnofen.aimusic.features.components.CommonTipsDialog
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.FeatureFlags
import com.evnofen.aimusic.utils.ScopeLauncher
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DeviceBindLimitHelper {

    private const val TAG = "DeviceBindLimitHelper"
    private val datastoreHelper = DatastoreHelper.getInstance()

    /**
     * UID 白名单
     * key: 服务端下发，JSON：{"uids": ["123", "456"]}
     */
    private const val DEVICE_BIND_UID_WHITELIST_KEY = "cms_device_bind_uid_whitelist"

    /**
     * 设备鉴权 UID 白名单，JSON 格式同 [DEVICE_BIND_UID_WHITELIST_KEY]，默认空集。
     */
    private const val DEVICE_AUTHENTICATION_UID_WHITELIST_KEY = "cms_device_authentication_uid_whitelist"

    /**
     * Fallback used by isCurrentUserInBindWhitelist when the remote JSON is blank or malformed; a
     * well-formed but empty remote list such as {"uids": []} yields an empty set instead of this
     * one.
     */
    private val DEFAULT_UID_WHITELIST = setOf(
        "3000000254",
        "3000000252",
        "3000000255",
        "3000000256",
        "3000000257",
        "3000000253",
        "3000000258",
        "3000000259",
        "3000000260",
        "3000026"
    )

    /** 切换校验数据源：false 用 DataStore，true 用 UserInfo.usedToBind */
    private val useUserInfoBindCheck = true

    /**
     * 从 config 读取设备绑定校验开关值，值为 1 时开启校验。
     * 默认 1。
     */
    suspend fun getDeviceBindLimitCheck(): Boolean = withContext(Dispatchers.IO) {
        val key = "cms_device_bind_limit_check"
        // Any failure reading the config yields 1, so the check stays on; any other value, e.g. 0
        // or 2, turns it off.
        val value = runCatching {
            HuaweiCloudConfigService.getIntConfig(
                key = key,
                1
            )
        }.getOrDefault(1)
        Logger.log(TAG, "getDeviceBindLimitCheck value $value")
        return@withContext value == 1
    }

    /**
     * 检查当前用户 UID 是否在白名单中。
     *
     * 以 [AccountManager.getCurrentUcid] 为判断标准。
     * 支持服务端下发：key = cms_device_bind_uid_whitelist
     * JSON 格式：{"uids": ["123", "456"]}
     */
    suspend fun isCurrentUserInBindWhitelist(): Boolean {
        val uid = AccountManager.getCurrentUcid()
        // An empty uid never matches, not even against the fallback set.
        if (uid.isEmpty()) {
            Logger.log(TAG, "isCurrentUserInBindWhitelist uid empty")
            return false
        }

        // A failed or null read becomes "", which parseUidWhitelist maps to the fallback set.
        val json = runCatching {
            HuaweiCloudConfigService.getStringConfig(
                DEVICE_BIND_UID_WHITELIST_KEY,
                defaultValue = ""
            )
        }.getOrNull().orEmpty()

        val list = parseUidWhitelist(json, DEFAULT_UID_WHITELIST)
        val inWhitelist = uid in list
        Logger.log(
            TAG,
            "isCurrentUserInBindWhitelist uid=$uid hit=$inWhitelist size=${list.size}"
        )
        return inWhitelist
    }

    /**
     * 检查当前用户是否命中设备鉴权 UID 白名单。
     *
     * 支持服务端下发：key = cms_device_authentication_uid_whitelist，未下发时为空集。
     */
    suspend fun isCurrentUserInDeviceAuthenticationWhitelist(): Boolean {
        val uid = AccountManager.getCurrentUcid()
        if (uid.isEmpty()) {
            Logger.log(TAG, "isCurrentUserInDeviceAuthenticationWhitelist uid empty")
            return false
        }

        val json = runCatching {
            HuaweiCloudConfigService.getStringConfig(
                DEVICE_AUTHENTICATION_UID_WHITELIST_KEY,
                defaultValue = ""
            )
        }.getOrNull().orEmpty()

        // Passing emptySet means a missing or malformed config leaves every user outside this
        // whitelist.
        val list = parseUidWhitelist(json, emptySet())
        val inWhitelist = uid in list
        Logger.log(
            TAG,
            "isCurrentUserInDeviceAuthenticationWhitelist uid=$uid hit=$inWhitelist size=${list.size}"
        )
        return inWhitelist
    }

    /** 异步从 DataStore 检查绑定状态 */
    suspend fun isDeviceBoundAsyncSp(): Boolean = withContext(Dispatchers.IO) {
        // With the feature switch on, this source always reports unbound, so isDeviceBoundLimit
        // would intercept whenever this source is selected.
        if (FeatureFlags.isSwitchEnabled()) {
            return@withContext false
        } else {
            return@withContext datastoreHelper.getBoolean(DataStoreEnum.DEVICE_BIND_STATUS, true) ?: false
        }
    }

    /** 从 UserInfo 读绑定状态 */
    fun isDeviceBoundByUserInfo(): Boolean {
        // No current account counts as unbound, so isDeviceBoundLimit intercepts.
        return AccountManager.getCurrentAccount()?.usedToBind ?: false
    }

    /**
     * 校验设备绑定限制，返回 true 表示当前用户未绑定设备、需要拦截。
     *
     * 数据源切换由 [useUserInfoBindCheck] 控制：
     * - true：UserInfo.usedToBind
     * - false：DataStore DEVICE_BIND_STATUS
     */
    suspend fun isDeviceBoundLimit(): Boolean {
        Logger.log(TAG, "isDeviceBoundLimit")
        // With the switch off nothing is intercepted, whatever the bind state; the whitelist is
        // only consulted when the switch is on.
        if (!getDeviceBindLimitCheck()) {
            Logger.log(TAG, "getDeviceBindLimitCheck false")
            return false
        }
        if (isCurrentUserInBindWhitelist()) {
            Logger.log(TAG, "isCurrentUserInBindWhitelist true")
            return false
        }

        // The bound flag is inverted: bound gives false (allow) and unbound gives true
        // (intercept). With useUserInfoBindCheck fixed at true, only the UserInfo branch runs.
        return if (useUserInfoBindCheck) {
            Logger.log(TAG, "isDeviceBoundByUserInfo true")
            !isDeviceBoundByUserInfo()
        } else {
            Logger.log(TAG, "isDeviceBoundAsyncSp true")
            !isDeviceBoundAsyncSp()
        }
    }

    /**
     * 解析白名单配置，返回 UID 集合。
     */
    fun parseUidWhitelist(jsonStr: String, defaultWhitelist: Set<String>): Set<String> {
        // Blank input, non-object JSON, a missing "uids" key, a non-array value or any parse
        // exception all give defaultWhitelist.
        if (jsonStr.isBlank()) return defaultWhitelist

        return runCatching {
            // runCatching is inline, so the early returns below leave parseUidWhitelist directly
            // with defaultWhitelist.
            val element = Gson().fromJson(jsonStr, JsonElement::class.java)
            if (!element.isJsonObject) return defaultWhitelist
            val obj = element.asJsonObject
            if (!obj.has("uids")) return defaultWhitelist

            val uidsEl = obj.get("uids")
            if (!uidsEl.isJsonArray) return defaultWhitelist

            // Example: {"uids": [" 123 ", 456, "", null, true]} yields {"123", "456"}. Strings are
            // trimmed, numbers are turned into text, and empty strings, JSON nulls and booleans
            // are dropped.
            uidsEl.asJsonArray
                .mapNotNull { item ->
                    when {
                        item.isJsonPrimitive && item.asJsonPrimitive.isString -> item.asString.trim()
                        item.isJsonPrimitive && item.asJsonPrimitive.isNumber -> item.asNumber.toString()
                        else -> null
                    }
                }
                .filter { it.isNotEmpty() }
                .toSet()
        }.getOrElse { defaultWhitelist }
    }

    // ==================== 存储写（保存绑定状态，两个数据源同步） ====================

    /** 保存绑定状态到 DataStore + UserInfo */
    fun saveBindStatus(isBound: Boolean) {
        // Writes DataStore first, then the account, keeping both sources in step whichever one
        // isDeviceBoundLimit reads.
        saveBindStatusToDataStore(isBound)
        updateAccountBindStatus(isBound)
    }

    /** 更新 UserInfo.usedToBind */
    fun updateAccountBindStatus(isBound: Boolean) {
        AccountManager.updateUsedToBind(isBound)
    }

    /** 向 DataStore 保存绑定状态 */
    fun saveBindStatusToDataStore(isBound: Boolean) {
        datastoreHelper.saveBoolean(DataStoreEnum.DEVICE_BIND_STATUS, isBound)
    }

    /**
     * 显示提示框，引导用户建立设备连接。
     *
     * @param activity 当前 Activity
     */
    suspend fun showTipsDialog(activity: Activity) {
        // Suspends until the user answers; only a confirm opens the BLE scan dialog tagged
        // CHECK_BIND_LIMIT, and cancel does nothing.
        val confirmed = CommonTipsDialog.showConfirmDialog(
            activity,
            title = "想体验AI创作？",
            subTitle = "连接您的智能乐器，开启专属AI创作之旅",
            confirmStr = "立即连接",
            cancelStr = "取消",
            false
        )
        if (confirmed) {
            BleConnectHelper.tryOpenBleScanDialog(activity, ConnectSource.CHECK_BIND_LIMIT)
        }
    }
}

/**
 * 安全点击设备绑定组件
 *
 * @param delayTime 节流延迟
 * @param callback 真正的点击逻辑
 */
fun View.setCheckDeviceBindLimitListener(delayTime: Long = 500, callback: View.() -> Unit) {
    // This runCatching covers only attaching the listener; exceptions thrown later inside the
    // launched click body are outside it.
    kotlin.runCatching {
        ViewClickUtils.setThrottledClickListener(this, delayTime) { v ->
            ScopeLauncher.launchMainFromView(this) {
                if (DeviceBindLimitHelper.isDeviceBoundLimit().not()) {
                    callback.invoke(v)
                } else {
                    // The prompt is shown on the currently resumed Activity, not on the view's own
                    // context.
                    DeviceBindLimitHelper.showTipsDialog(AppManager.getResumedActivity()!!)
                }
            }
        }
    }
}
