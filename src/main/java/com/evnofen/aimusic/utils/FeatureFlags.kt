/*
 * Holds process-wide boolean switches that callers read and, for the var fields, may reassign at
 * runtime. valueIf with its default ignore = false always returns false, so every initializer
 * written as x.valueIf() starts false whatever its receiver. For example, true.valueIf() evaluates
 * to false. flagM, set to a plain true literal, is the only field that starts true. The functions
 * near the end return constants or forward to fields.
 */
package com.evnofen.aimusic.utils

/**
 * Centralized feature flag storage.
 */
object FeatureFlags {
    val sharedText: String = "66.6.6.666"

    var flagA = false
    /**
     * flagB is a val, so unlike most flags it cannot be changed at runtime; switchH is the other
     * val switch.
     */
    val flagB = false.valueIf()
    var flagC = false.valueIf()
    var flagD = false.valueIf()
    var flagE = false.valueIf()
    var flagF = false.valueIf()
    /**
     * This evaluates to false despite the true receiver, because valueIf gets ignore = false.
     */
    var flagG = true.valueIf()
    var flagH = false.valueIf()
    var flagI = false.valueIf()
    var flagJ = false.valueIf()
    var flagK = true.valueIf()
    var flagL = true.valueIf()
    var flagM = true
    var flagN = false.valueIf()
    var flagO = false.valueIf()
    var flagP = false.valueIf()

    var flagQ = true.valueIf()
    var flagR = true.valueIf()
    var flagS = true.valueIf()
    var flagT = true.valueIf()
    var flagU = true.valueIf()
    var flagV = false.valueIf()
    var flagW = false.valueIf()
    var flagX = false.valueIf()
    var flagY = false.valueIf()
    var flagZ = false.valueIf()

    var switchA = false.valueIf()
    var switchB = false.valueIf()
    var switchC = false.valueIf()
    var switchD = false.valueIf()
    var switchE = true.valueIf()
    var switchF = false.valueIf()
    var switchG = true.valueIf()
    val switchH = true.valueIf()
    var switchI = false.valueIf()
    var switchJ = false.valueIf()
    var switchK = false.valueIf()
    var switchL = true.valueIf()
    var switchM = false.valueIf()
    var switchN = false.valueIf()
    var switchO = false.valueIf()
    var switchP = false.valueIf()

    // Debug and mock switches under the names their callers read; all off unless a debug entry
    // sets them.
    var isEnabled = false
    var isDebug = false
    var isDebugMode = false
    var isRedirectSuppressed = false
    var isReloginSuppressed = false
    var skipReloginCheck = false
    var forceShowUserProto = false
    var skipLogoutConfirm = false
    var skipBatteryCheck = false
    var isNewCreation = false
    var skipOssCache = false
    var keepConvertedFile = false
    var deviceEmulator = false

    /**
     * A Kotlin property named isEnabled already produces a JVM getter isEnabled(), so this
     * function needs another JVM name to avoid a signature clash; isDebug below has the same
     * issue.
     */
    @JvmName("isMockEnabled")
    fun isEnabled() = isEnabled
    @JvmName("isDebugEnabled")
    fun isDebug() = isDebug
    /**
     * deviceEmulator is a public var, so assigning it directly has the same effect as this setter.
     */
    fun enableDeviceEmulator(enable: Boolean) {
        deviceEmulator = enable
    }
    /**
     * These functions return a fixed false and read no field, including fields with similar names
     * such as isReloginSuppressed.
     */
    fun shouldSkipLogin() = false
    fun isFirstLogin() = false
    fun isForcedLoginSkipped() = false
    fun isSwitchEnabled() = false
    fun isPresetRefreshEnabled() = false
    fun isReloginShowing() = false
    fun isGuestMode() = false
    fun isBypassEnabled() = false
    fun forceEmptyDiscoverList() = false
    fun forceEmptyMyWorkList() = false
    fun isMaterialJsonDisabled() = false
    fun isUnlimitedGenerate() = false
    fun shouldRefreshOaid() = false
    fun shouldClearMaterials() = false
    fun shouldLimitMaterials() = false
}
