/*
 * Returns the cached device identifier from CommonParameterManager, or an empty string when it is
 * null. When the cache is empty and the stored agreement flag is true, it first runs a
 * mutex-guarded step that rechecks the cache.
 */
package com.elrinix.chang.base.params.util

import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import app.commonparams.CommonParameterManager
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.evnofen.aimusic.utils.StringUtils

/**
 * @Description：公共工具
 */
object CommonUtils {

    private const val TAG = "CommonUtils"

    // 加一重锁实现同步
    private val mutex = Mutex()

    // 缓存为空且用户已同意时先刷新，再返回缓存
    suspend fun getOAID(): String {
        // **** 先检查缓存
        if (StringUtils.isEmpty(CommonParameterManager.cachedDeviceId) &&
            // 用户未同意不能获取
            DatastoreHelper.getInstance().getBooleanByJava(
                DataStoreEnum.AGREE_USER_AGREEMENT,
                false,
                false
            )
        ) {
            // *** 再尝试获取
            realGetOAID()
        }
        // !!!!!!!! return 【同步获取】
        return CommonParameterManager.cachedDeviceId?:""
    }

    /**
     * Both branches return the cached identifier or an empty string. The caller ignores this value
     * and reads the cache again afterwards.
     */
    private suspend fun realGetOAID(): String {
        // **** 封锁
        mutex.withLock {
            // **** 再确认一下是否获取过
            if (!StringUtils.isEmpty(CommonParameterManager.cachedDeviceId)) {
                return CommonParameterManager.cachedDeviceId ?: ""
            }
            return CommonParameterManager.cachedDeviceId?:""
        }
    }
}
