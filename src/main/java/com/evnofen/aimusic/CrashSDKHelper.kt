/*
 * Sets up Bugly crash reporting once per process and keeps its user id in step with the account's
 * ucid, first during init and then on each account LiveData emission. The CrashCallback registered
 * in init runs while Bugly handles a crash: types 0 and 2 raise an APM event, and type 0 also goes
 * to postAlarmIfNeeded, which reads the remote crash_alarm_config before sending the stack as a
 * card message. reportServerError separately posts server failures as custom caught exceptions.
 */
package com.evnofen.aimusic

import android.app.Application
import android.text.TextUtils
import com.evnofen.aimusic.account.AccountManager
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.CommonUtils
import com.evnofen.aimusic.base.cms.ConfigFacade
import com.evnofen.aimusic.db.account.AccountEntity
import com.evnofen.aimusic.utils.FeishuAlertReporter
import com.tencent.bugly.crashreport.CrashReport
import logging.Logger
import java.nio.charset.Charset
import org.json.JSONObject

object CrashSDKHelper {
    private val TAG = CrashSDKHelper::class.java.simpleName
    /**
     * Set by the first init call so later calls return early; nothing resets it.
     */
    private var initialized = false

    class CrashCallback : CrashReport.CrashHandleCallback() {
        override fun onCrashHandleStart(
            crashType: Int,
            errorType: String,
            errorMessage: String,
            errorStack: String
        ): Map<String, String> {
            var map = super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack)
            // The parent's map may be null or empty, so a fresh map keeps the non-null return
            // type.
            if (map.isNullOrEmpty()) {
                map = LinkedHashMap()
            }
            if (crashType == 0 || crashType == 2) {
                //打点
                ApmReporter.report(ApmEventNames.appCrashEvent, errorMessage)
                if (crashType == 0) {
                    //发送报警消息
                    postAlarmIfNeeded(errorStack)
                }
            }
            return map
        }

        override fun onCrashHandleStart2GetExtraDatas(
            crashType: Int,
            errorType: String,
            errorMessage: String,
            errorStack: String
        ): ByteArray? {
            // Always returns the same fixed bytes; the try only covers the charset lookup and
            // yields null if it fails.
            return try {
                "Extra data.".toByteArray(Charset.forName("UTF-8"))
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Model, version and user id are set before initCrashReport. The account observer is added
     * last and never removed, and observeForever requires the main thread, so init must run there.
     */
    fun init(application: Application) {
        if (initialized) {
            return
        }
        initialized = true
        //true:表示是开发设备，false:表示是发布的产品
        CrashReport.setIsDevelopmentDevice(application, false)
        CrashReport.setDeviceModel(application, android.os.Build.MODEL)
        CrashReport.setAppVersion(application, CommonUtils.getVersionName())
        updateUserId()

        val userStrategy = CrashReport.UserStrategy(application)
        userStrategy.crashHandleCallback = CrashCallback()
        //提供给SDK相关回调 设置是否记录anr异常的线程堆栈，可配合回调使用
        userStrategy.isEnableCatchAnrTrace = true
        //设置是否记录anr异常的主线程所有方法堆栈
        userStrategy.isEnableRecordAnrMainStack = true
        CrashReport.initCrashReport(application, userStrategy)
        val appID = CrashReport.getAppID()
        StringBuilder().append("appID ").append(appID)
        // Each non-null account replaces the user id, with an empty ucid sent as an empty string;
        // a null emission keeps the previous id.
        AccountManager.getAccountLiveData().observeForever { entity: AccountEntity? ->
            if (entity != null) {
                CrashReport.setUserId(if (TextUtils.isEmpty(entity.ucid)) "" else entity.ucid)
            }
        }
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a missing ucid is also sent as an empty string.
     */
    fun updateUserId() {
        val ucid = AccountManager.getUcid()
        CrashReport.setUserId(if (TextUtils.isEmpty(ucid)) "" else ucid)
    }

    fun putExtraInfo(itemName: String?, itemValue: String?) {
    }


    /** 上传后台接口异常 */
    fun reportServerError(reqUrl: String?, msg: String?, error: String?) {
        // runCatching swallows any failure, so reporting never throws to the caller; null
        // arguments read literally, e.g. "server error url:null,msg:null,error:null".
        runCatching {
            val customException = Throwable("server error url:$reqUrl,msg:$msg,error:$error")
            CrashReport.postCatchedException(customException)
        }
    }


    /**
     * Sends only when enableReporting is 1 and either allVersion is 1 or versionCode holds the
     * hard-coded 702. For example, {enableReporting:1, allVersion:0, versionCode:[701,702]} sends
     * and [701] does not. Null config, malformed JSON or a missing key throws and is only logged.
     */
    fun postAlarmIfNeeded(crashMsg: String) {
        Logger.debug(TAG, "checkNeedPostAlarm")
        //读配置项
        try {
            val versionConfig = ConfigFacade.getConfigValue("crash_alarm_config")
            //本地版本号
            val localVersionCode = "702".toInt()
            Logger.debug(TAG, "checkNeedPostAlarm config $versionConfig")
            if (versionConfig!!.isNotEmpty()) {
                val jsConfig = JSONObject(versionConfig)
                val enableReporting = jsConfig.getInt("enableReporting")
                val allVersion = jsConfig.getInt("allVersion")
                val versionJsonArray = jsConfig.getJSONArray("versionCode")
                var justThisVersion = false
                //当前版本是否有上报权限
                for (i in 0 until versionJsonArray.length()) {
                    // Compares the raw element with a boxed Int, so only an integer entry matches;
                    // a string "702" does not.
                    if (versionJsonArray[i] == localVersionCode) {
                        justThisVersion = true
                    }
                }
                Logger.debug(
                    TAG,
                    "checkNeedPostAlarm allVersion $allVersion report $justThisVersion"
                )
                //没配置 or 配置关了上报
                if (enableReporting != 1) {
                    return
                }
                //所有版本都上报 or 当前版本有上报权限
                if (allVersion == 1 || justThisVersion) {
                    // An empty message is never sent, even when the config allows it.
                    if (crashMsg.isNotEmpty()) {
                        FeishuAlertReporter.sendCardMessage(crashMsg)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.d(TAG, e)
        }
    }
}
