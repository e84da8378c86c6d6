/*
 * Supplies ten fixed mandatory-upgrade scenarios, each pairing a title, a description of the
 * expected outcome and a simulated device firmware version with a lambda that builds a
 * MandatoryUpgradeBean. loadCases takes the running app version so that several scenarios can
 * place it inside minVersionSupportInfoList and land in a chosen range whichever build runs them.
 * Each bean is constructed inside its lambda, so every invocation yields a new mutable bean rather
 * than one shared between cases. The object keeps no state, so calls need no particular order.
 */
package com.evnofen.aimusic.setting

import com.evnofen.aimusic.upgrade.MandatoryUpgradeBean
import com.evnofen.aimusic.upgrade.MinVersionSupportInfo

internal object MandatoryUpgradeTestData {

    /**
     * Returns the cases in scenario order 1 to 10; currentAppVersion is substituted only in
     * scenarios 1, 4, 5, 6, 8 and 10, so scenarios 2, 3, 7 and 9 are identical for every app
     * version.
     */
    fun loadCases(currentAppVersion: String): List<MandatoryUpgradeTestCase> {
        return listOf(
            MandatoryUpgradeTestCase(
                title = "场景1：无需升级",
                description = "维持默认配置，不触发任何升级逻辑",
                deviceFirmwareVersion = "0.0.0.300"
            ) {
                MandatoryUpgradeBean().apply {
                    appMinVersion = "0.0.0.0"
                    hardwareMinVersion = "0.0.0.0"
                    minVersionSupportInfoList =
                        mutableListOf(
                            MinVersionSupportInfo("0.0.0.0", "0.0.0.0"),
                            MinVersionSupportInfo(currentAppVersion, "0.0.0.200"),
                            MinVersionSupportInfo("99.99.99.999", "0.0.0.400")
                        )
                }
            },
            MandatoryUpgradeTestCase(
                title = "场景2：APP强制升级",
                description = "appMinVersion=1.0.0.0，模拟固件版本400，预期触发APP升级",
                deviceFirmwareVersion = "0.0.0.400"
            ) {
                MandatoryUpgradeBean().apply {
                    appMinVersion = "1.0.0.0"
                    hardwareMinVersion = "0.0.0.0"
                    minVersionSupportInfoList =
                        mutableListOf(MinVersionSupportInfo("0.0.0.0", "0.0.0.0"),
                            MinVersionSupportInfo("99.99.99.999", "0.0.0.0"))
                }
            },
            MandatoryUpgradeTestCase(
                title = "场景3：固件强制升级",
                description = "hardwareMinVersion=1.0.0.0，模拟固件版本80，预期触发固件升级",
                deviceFirmwareVersion = "0.0.0.80"
            ) {
                MandatoryUpgradeBean().apply {
                    appMinVersion = "0.0.0.0"
                    hardwareMinVersion = "1.0.0.0"
                    minVersionSupportInfoList =
                        mutableListOf(MinVersionSupportInfo("0.0.0.0", "0.0.0.0"),
                            MinVersionSupportInfo("99.99.99.999", "0.0.0.400"))
                }
            },
            MandatoryUpgradeTestCase(
                title = "场景4：区间判定-固件升级",
                description = "当前版本落在区间内，固件版本低于下限，预期触发固件升级",
                deviceFirmwareVersion = "0.0.0.50"
            ) {
                MandatoryUpgradeBean().apply {
                    appMinVersion = "0.0.0.0"
                    hardwareMinVersion = "0.0.0.0"
                    minVersionSupportInfoList =
                        mutableListOf(
                            MinVersionSupportInfo("0.0.0.0", "0.0.0.200"),
                            MinVersionSupportInfo(currentAppVersion, "0.0.0.300"),
                            MinVersionSupportInfo("99.99.99.999", "0.0.0.400")
                        )
                }
            },
            MandatoryUpgradeTestCase(
                title = "场景5：区间判定-APP升级",
                description = "当前版本落在区间内，固件版本高于上限，预期触发APP升级",
                deviceFirmwareVersion = "0.0.0.500"
            ) {
                MandatoryUpgradeBean().apply {
                    appMinVersion = "0.0.0.0"
                    hardwareMinVersion = "0.0.0.0"
                    minVersionSupportInfoList =
                        mutableListOf(
                            MinVersionSupportInfo("0.0.0.0", "0.0.0.200"),
                            MinVersionSupportInfo(currentAppVersion, "0.0.0.300"),
                            MinVersionSupportInfo("99.99.99.999", "0.0.0.400")
                        )
                }
            },
            MandatoryUpgradeTestCase(
                title = "场景6：APP版本命中强制列表",
                description = "当前版本被列入 appVersionList，验证白名单触发APP升级",
                deviceFirmwareVersion = "0.0.0.500"
            ) {
                MandatoryUpgradeBean().apply {
                    appMinVersion = "0.0.0.0"
                    hardwareMinVersion = "0.0.0.0"
                    appVersionList = mutableListOf(currentAppVersion)
                    minVersionSupportInfoList =
                        mutableListOf(MinVersionSupportInfo("0.0.0.0", "0.0.0.0"),
                            MinVersionSupportInfo("99.99.99.999", "0.0.0.400"))
                }
            },
            MandatoryUpgradeTestCase(
                title = "场景7：固件版本命中强制列表",
                description = "固件版本位于 hardwareVersionList 中，验证固件名单触发升级",
                deviceFirmwareVersion = "0.0.0.500"
            ) {
                MandatoryUpgradeBean().apply {
                    appMinVersion = "0.0.0.0"
                    hardwareMinVersion = "0.0.0.0"
                    hardwareVersionList = mutableListOf("0.0.0.500")
                    minVersionSupportInfoList =
                        mutableListOf(MinVersionSupportInfo("0.0.0.0", "0.0.0.0"),
                            MinVersionSupportInfo("99.99.99.999", "0.0.0.400"))
                }
            },
            MandatoryUpgradeTestCase(
                title = "场景8：区间上界触发固件升级",
                description = "当前APP版本等于区间上界，使用末尾区间配置触发固件升级判定",
                deviceFirmwareVersion = "0.0.0.550"
            ) {
                MandatoryUpgradeBean().apply {
                    appMinVersion = "0.0.0.0"
                    hardwareMinVersion = "0.0.0.0"
                    minVersionSupportInfoList =
                        mutableListOf(
                            MinVersionSupportInfo("0.0.0.0", "0.0.0.100"),
                            MinVersionSupportInfo(currentAppVersion, "0.0.0.600")
                        )
                }
            },
            MandatoryUpgradeTestCase(
                title = "场景9：未连接设备仅校验APP",
                description = "固件版本为空时仅根据APP阈值判断，验证空设备版本处理",
                deviceFirmwareVersion = null
            ) {
                MandatoryUpgradeBean().apply {
                    appMinVersion = "99.99.99.999"
                    hardwareMinVersion = "0.0.0.0"
                    minVersionSupportInfoList =
                        mutableListOf(MinVersionSupportInfo("0.0.0.0", "0.0.0.0"),
                            MinVersionSupportInfo("99.99.99.999", "0.0.0.0"))
                }
            },
            MandatoryUpgradeTestCase(
                title = "场景10：版本号包含噪声字符",
                description = "版本字符串混入空格与字母时，依然可以被归一化并触发固件升级阈值",
                deviceFirmwareVersion = " 0.0.0.050 "
            ) {
                MandatoryUpgradeBean().apply {
                    appMinVersion = " 0.0.0.0 "
                    hardwareMinVersion = " H0.0.0.100 "
                    minVersionSupportInfoList =
                        mutableListOf(
                            MinVersionSupportInfo(" 0.0.0.0 ", " 0.0.0.100 "),
                            MinVersionSupportInfo(currentAppVersion, "0.0.0.200")
                        )
                }
            }
        )
    }
}
