/*
 * Compares the device's upgrade target version against fixed thresholds. Each check parses its
 * threshold string with VersionUtils and compares DeviceModel.getUpgradeTarget() against it,
 * returning true when the result is not negative.
 */
package com.evnofen.aimusic.ble.client.deviceInfo

import com.evnofen.aimusic.upgrade.VersionUtils

object DeviceVersionChecker {

    /**
     * These are public vars, so other code can change the thresholds at runtime; the 156 threshold
     * stays private.
     */
    var versionThreshold153 = "0.6.0.153";
    var versionThreshold139 = "0.6.0.139";
    private var versionThreshold156 = "0.6.0.156";
    var versionThreshold157 = "0.6.0.157";

    fun isAboveVersion153(): Boolean {
        val threshold = VersionUtils.parseBean(versionThreshold153)
        val current = VersionUtils.compareBeans(DeviceModel.getUpgradeTarget(), threshold)
        return current >= 0
    }

    fun isAboveVersion139(): Boolean {
        val threshold = VersionUtils.parseBean(versionThreshold139)
        val current = VersionUtils.compareBeans(DeviceModel.getUpgradeTarget(), threshold)
        return current >= 0
    }

    fun isAboveVersion156(): Boolean {
        val threshold = VersionUtils.parseBean(versionThreshold156)
        val current = VersionUtils.compareBeans(DeviceModel.getUpgradeTarget(), threshold)
        return current >= 0
    }

    fun isAboveVersion157(): Boolean {
        val threshold = VersionUtils.parseBean(versionThreshold157)
        val current = VersionUtils.compareBeans(DeviceModel.getUpgradeTarget(), threshold)
        return current >= 0

    }
}
