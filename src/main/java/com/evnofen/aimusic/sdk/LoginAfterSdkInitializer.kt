/*
 * Startup initializer with no dependencies whose create does no work and always reports success by
 * returning true.
 */
package com.evnofen.aimusic.sdk

import android.content.Context
import androidx.startup.Initializer as SdkInitializer

class LoginAfterSdkInitializer : SdkInitializer<Boolean> {

    private val tag = "LoginAfterSdkInitializer"

    override fun dependencies(): List<Class<out SdkInitializer<*>>> {
        return mutableListOf()
    }

    override fun create(context: Context): Boolean {
        return true
    }
}
