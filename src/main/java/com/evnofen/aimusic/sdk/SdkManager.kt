/*
 * Starts app SDKs through androidx.startup. initSdks reads the stored agreement flag and continues
 * only if ProcessUtils, given that flag, reports the main process. It then runs the base and debug
 * initializers and starts an IO coroutine. That coroutine rechecks the flag and, if agreed, runs
 * AgreementSdkInitializer on the main context. stage records progress: 1 entered, 2 main process,
 * 3 coroutine started, 4 agreed, 5 not agreed.
 */
package com.evnofen.aimusic.sdk

import android.content.Context
import com.evnofen.aimusic.utils.DataStoreEnum
import com.evnofen.aimusic.utils.DatastoreHelper
import com.evnofen.aimusic.utils.ProcessUtils
import com.evnofen.aimusic.utils.ScopeLauncher
import logging.Logger
import androidx.startup.AppInitializer

object SdkManager {

    val TAG: String = "SdkManager"
    /**
     * Exposes the field to Java directly, besides the accessor functions.
     */
    @JvmField
    var agreeUserAgreement = false

    fun isAgreeUserAgreement() = agreeUserAgreement

    fun setAgreeUserAgreement(agree: Boolean) {
        agreeUserAgreement = agree
    }

    fun initSdks(context: Context) {
        stage = 1
        agreeUserAgreement = DatastoreHelper.getInstance()
            .getBooleanByJava(DataStoreEnum.AGREE_USER_AGREEMENT, false, false)
        if (ProcessUtils.isMainProcess(context, agreeUserAgreement)) {
            stage = 2
            initBaseSdk(context)
            initDebugSdk(context)
            initializeAgreeUserAgreementSdks(context)
        }
    }

    fun initializeAgreeUserAgreementSdks(context: Context) {
        ScopeLauncher.launchIo {
            stage = 3
            // The flag is re-read only while false, so a true value already set is kept. A null
            // stored value leaves it unchanged.
            if (!agreeUserAgreement) {
                val value =
                    DatastoreHelper.getInstance().getBoolean(DataStoreEnum.AGREE_USER_AGREEMENT)
                if (value != null) {
                    agreeUserAgreement = value
                }
            }
            Logger.info(TAG, "agreeUserAgreement $agreeUserAgreement")

            if (agreeUserAgreement) {
                stage = 4
                ScopeLauncher.withMainContext {
                    AppInitializer.getInstance(context).initializeComponent(AgreementSdkInitializer::class.java)
                }
            } else {
                stage = 5
            }
        }
    }

    fun initBaseSdk(context: Context) {
        AppInitializer.getInstance(context).initializeComponent(BaseSdkInitializer::class.java)
    }

    fun initDebugSdk(context: Context) {
        AppInitializer.getInstance(context).initializeComponent(DebugSdkInitializer::class.java)
    }

    // Progress marker of the SDK initialization steps
    var stage = 0
}
