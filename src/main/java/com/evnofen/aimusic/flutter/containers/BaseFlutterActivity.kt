/*
 * Runs ActivityHelper.onPreCreate before the base onCreate, ahead of engine checks and dialog
 * setup.
 */
package com.evnofen.aimusic.flutter.containers

import android.os.Bundle
import com.evnofen.aimusic.base.ActivityHelper

open class BaseFlutterActivity : BaseBoostFlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.onPreCreate(this)
        super.onCreate(savedInstanceState)
    }
}
