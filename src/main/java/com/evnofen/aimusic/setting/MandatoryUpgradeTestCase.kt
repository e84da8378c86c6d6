/*
 * Holds one named mandatory-upgrade scenario, with a firmware version to simulate and a provider
 * of the upgrade bean.
 */
package com.evnofen.aimusic.setting

import com.evnofen.aimusic.upgrade.MandatoryUpgradeBean
import provider.BeanProvider

data class MandatoryUpgradeTestCase(
    val title: String,
    val description: String,
    val deviceFirmwareVersion: String?,
    val beanProvider: BeanProvider<MandatoryUpgradeBean>,
) {
    /**
     * Returns deviceFirmwareVersion unchanged, so it may be null.
     */
    val simulatedDeviceVersionName: String? get() = deviceFirmwareVersion
}
