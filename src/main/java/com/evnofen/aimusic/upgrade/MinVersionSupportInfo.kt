/*
 * Pairs an app version with its minimum required hardware version.
 */
package com.evnofen.aimusic.upgrade

import androidx.annotation.Keep

@Keep
class MinVersionSupportInfo(
    var appVersion: String = "",
    var hardwareVersion: String = ""
)
