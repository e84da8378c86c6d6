/*
 * Holds the mandatory-upgrade rules parsed from remote JSON and decides whether the app, the
 * connected device, or neither must be force-upgraded. The public entry points normalize the app
 * version, and the device version when DeviceModel reports a pending upgrade, then pass both to
 * evaluateInternal. That method tries the app rules, then the hardware rules, then the
 * app-to-hardware compatibility table, and stops at the first hit. With triggerAction set, a hit
 * also calls MandatoryUpgradeManager to start the matching upgrade flow; the check-only and
 * testing paths pass false and only report a result.
 */
package com.evnofen.aimusic.upgrade

import androidx.annotation.Keep
import com.google.gson.Gson
import com.evnofen.aimusic.apm.ApmEventNames
import com.evnofen.aimusic.apm.ApmReporter
import com.evnofen.aimusic.base.CommonUtils
import com.evnofen.aimusic.ble.client.deviceInfo.DeviceModel

@Keep
class MandatoryUpgradeBean  {

    /**
     * Marked transient, so Gson neither reads nor writes it and it is not part of the remote
     * config.
     */
    @Transient
    val TAG: String = MandatoryUpgradeBean::class.java.simpleName

    /**
     * 强制升级的app最低版本号
     * 当前App版本 < 此版本，触发App强制升级
     */
    var appMinVersion: String? = null

    /**
     * 强制升级的设备最低版本号
     * 设备当前版本 < 此版本，触发硬件强制升级
     */
    var hardwareMinVersion: String? = null

    /**
     * 强制升级的app版本列表
     * 其中任一版本等于应用当前版本时触发App强制升级
     */
    var appVersionList: List<String> = mutableListOf()

    /**
     * 强制升级的硬件版本列表
     * 其中任一版本等于设备当前版本时触发硬件强制升级
     */
    var hardwareVersionList: List<String> = mutableListOf()

    /** App版本区间与对应的最低硬件版本 */
    var minVersionSupportInfoList: List<MinVersionSupportInfo> = mutableListOf()

    // ==================== 公共 API ====================

    /**
     * 评估强制升级状态（会触发对应的升级动作）
     * @return 升级结果，无升级需求返回 NONE
     */
    fun findVersionRange(): MandatoryUpgradeResult {
        // The device version is only used while DeviceModel says an upgrade is required; otherwise
        // null skips every hardware rule, and only app rules can match.
        val deviceVersion = if (DeviceModel.isUpgradeRequired()) {
            DeviceModel.getUpgradeTarget()
        } else null

        // Passing true means a match also launches the upgrade flow, unlike isAppMandatory and
        // isHardwareMandatory.
        return evaluateInternalWithBean(CommonUtils.getVersionName(), deviceVersion, true)
    }

    /**
     * Check-only variant: triggerAction is false, so no upgrade flow is started.
     */
    fun isAppMandatory() = checkAppMandatory(VersionUtils.normalize(CommonUtils.getVersionName()), false)
    /**
     * Reads the device version name, whereas findVersionRange reads the upgrade target bean.
     */
    fun isHardwareMandatory() = checkHardwareMandatory(
        if (DeviceModel.isUpgradeRequired()) VersionUtils.normalize(
            DeviceModel.getUpgradeVersionName()
        ) else null,
        false
    )

    /**
     * 配置格式是否合法
     */
    fun isConfigFormatValid(): Boolean = collectConfigFormatErrors().isEmpty()

    /**
     * 验证配置字段格式，返回所有格式错误描述
     * 同时校验所有字段，收集全部错误而非首个即返回
     */
    fun collectConfigFormatErrors(): List<String> {
        val errors = mutableListOf<String>()

        // A null field is absent and accepted; only a present value that is blank or fails
        // VersionUtils.isValid adds a message naming the field, with list entries labelled by
        // index such as appVersionList[2].
        fun validateField(fieldName: String, value: String?) {
            if (value == null) return
            when {
                value.isBlank() -> errors.add("$fieldName 不能为空字符串")
                !VersionUtils.isValid(value) -> errors.add("$fieldName 格式非法: $value")
            }
        }

        validateField("appMinVersion", appMinVersion)
        validateField("hardwareMinVersion", hardwareMinVersion)

        appVersionList.forEachIndexed { i, v -> validateField("appVersionList[$i]", v) }
        hardwareVersionList.forEachIndexed { i, v -> validateField("hardwareVersionList[$i]", v) }
        minVersionSupportInfoList.forEachIndexed { i, v ->
            validateField("minVersionSupportInfoList[$i].appVersion", v.appVersion)
            validateField("minVersionSupportInfoList[$i].hardwareVersion", v.hardwareVersion)
        }

        // The errors are reported as a JSON array on every call, so each failing
        // isConfigFormatValid check sends another event.
        if (errors.isNotEmpty()) {
            ApmReporter.report(ApmEventNames.configMandatoryUpgradeConfigParseError, Gson().toJson(errors))
        }

        return errors
    }

    // ==================== 测试专用 API ====================

    /**
     * 测试用调试模式：不触发任何CMS或ARouter操作
     * 用版本字符串作为设备版本输入
     */
    fun evaluateForTestingWithVersionName(appVersion: String, deviceVersionName: String?): MandatoryUpgradeResult {
        // Takes the string path so tests can supply any device version; a null or blank name
        // counts as no device version.
        return evaluateInternalWithName(appVersion, deviceVersionName, false)
    }

    // ==================== 内部实现 ====================

    private fun evaluateInternalWithBean(
        appVersion: String,
        deviceVersion: VersionComponentBean?,
        triggerAction: Boolean,
    ): MandatoryUpgradeResult {
        // A version for which VersionUtils.isZero holds is treated as unknown and becomes null,
        // rather than being compared as the lowest possible version.
        val deviceVersionName = deviceVersion
            ?.takeUnless { VersionUtils.isZero(it) }
            ?.let { VersionUtils.formatBean(it) }
        val normalizedDevice = deviceVersionName?.let { VersionUtils.normalize(it) }
        return evaluateInternal(appVersion, normalizedDevice, triggerAction)
    }

    private fun evaluateInternalWithName(
        appVersion: String,
        deviceVersionName: String?,
        triggerAction: Boolean,
    ): MandatoryUpgradeResult {
        val normalizedDevice = if (deviceVersionName.isNullOrBlank()) null
                               else VersionUtils.normalize(deviceVersionName)
        return evaluateInternal(appVersion, normalizedDevice, triggerAction)
    }

    /**
     * 统一评估入口：依次检查 App、硬件与版本区间
     */
    private fun evaluateInternal(
        appVersion: String,
        deviceVersionNormalized: String?,
        triggerAction: Boolean,
    ): MandatoryUpgradeResult {
        val normalizedApp = VersionUtils.normalize(appVersion)

        // Order matters: an app rule match wins even if the device also needs upgrading, and the
        // range table is only consulted when neither explicit rule matches.
        if (checkAppMandatory(normalizedApp, triggerAction)) {
            return MandatoryUpgradeResult.APP
        }
        if (checkHardwareMandatory(deviceVersionNormalized, triggerAction)) {
            return MandatoryUpgradeResult.DEVICE
        }

        return checkVersionRange(normalizedApp, appVersion, deviceVersionNormalized, triggerAction)
    }

    /**
     * 检查 App 强制升级条件
     * @return true 表示需要强制升级，false 表示无需升级
     */
    private fun checkAppMandatory(appVersionNormalized: String, triggerAction: Boolean): Boolean {
        // 最低版本检测：app版本 < appMinVersion
        appMinVersion?.let {
            // Both sides are normalized first, so a negative result means the running app is older
            // than the configured minimum; the list below matches only exact equals.
            if (VersionUtils.compareStrings(appVersionNormalized, VersionUtils.normalize(it)) < 0) {
                // Returns true after the call whether or not the manager starts anything; its
                // appUpgradeTriggered flag decides that.
                if (triggerAction) MandatoryUpgradeManager.tryAppMandatoryUpgrade()
                return true
            }
        }

        // 精确版本检测：app版本 == 指定版本
        appVersionList.forEach {
            if (VersionUtils.compareStrings(appVersionNormalized, VersionUtils.normalize(it)) == 0) {
                if (triggerAction) MandatoryUpgradeManager.tryAppMandatoryUpgrade()
                return true
            }
        }

        return false
    }

    /**
     * 检查硬件强制升级条件
     * @return true 表示需要强制升级，false 表示无需升级
     */
    private fun checkHardwareMandatory(deviceVersionNormalized: String?, triggerAction: Boolean): Boolean {
        if (deviceVersionNormalized == null) return false

        // 最低版本检测：设备版本 < hardwareMinVersion
        hardwareMinVersion?.let {
            if (VersionUtils.compareStrings(deviceVersionNormalized, VersionUtils.normalize(it)) < 0) {
                if (triggerAction) MandatoryUpgradeManager.tryDeviceMandatoryUpgrade()
                return true
            }
        }

        // 精确版本检测：设备版本 == 指定版本
        hardwareVersionList.forEach {
            if (VersionUtils.compareStrings(deviceVersionNormalized, VersionUtils.normalize(it)) == 0) {
                if (triggerAction) MandatoryUpgradeManager.tryDeviceMandatoryUpgrade()
                return true
            }
        }

        return false
    }

    /**
     * 区间匹配：查找当前版本落入的区间，判断最低版本要求
     * @return APP/DEVICE 需要升级，NONE 无需升级
     */
    private fun checkVersionRange(
        appVersionNormalized: String,
        rawAppVersion: String,
        deviceVersionNormalized: String?,
        triggerAction: Boolean,
    ): MandatoryUpgradeResult {
        if (minVersionSupportInfoList.isEmpty()) return MandatoryUpgradeResult.NONE

        // 按 appVersion 升序，便于逐段比较
        val sorted = minVersionSupportInfoList.sortedWith { a, b ->
            VersionUtils.compareStrings(
                VersionUtils.normalize(a.appVersion),
                VersionUtils.normalize(b.appVersion)
            )
        }

        // 查找区间：sorted[i] <= app < sorted[i+1]
        for (i in 0 until sorted.size - 1) {
            // Sorted neighbours form half-open app ranges [curr, next), and the first range
            // holding the app decides the result; with one entry the loop does not run, and equal
            // app versions form an empty range.
            val curr = sorted[i]; val next = sorted[i + 1]
            val currApp = VersionUtils.normalize(curr.appVersion)
            val nextApp = VersionUtils.normalize(next.appVersion)

            if (VersionUtils.compareStrings(currApp, appVersionNormalized) <= 0
                && VersionUtils.compareStrings(appVersionNormalized, nextApp) < 0
            ) {
                val versionRange = """
                    [${curr.appVersion} ~ ${next.appVersion}) ,[${curr.hardwareVersion} ~ ${next.hardwareVersion})
                """.trimIndent()


                // Inside a range, an unknown device version forces nothing.
                return if (deviceVersionNormalized == null) MandatoryUpgradeResult.NONE else {
                    val nextMinHw = VersionUtils.normalize(next.hardwareVersion)
                    val currMinHw = VersionUtils.normalize(curr.hardwareVersion)
                    // Example with entries (app 1.0.0, hw 2.0.0) and (app 1.5.0, hw 3.0.0) and app
                    // 1.2.0: device 3.1.0 reaches the next range's hardware, so APP; device 1.9.0
                    // is below this range's minimum, so DEVICE; device 2.5.0 gives NONE.
                    when {
                        VersionUtils.compareStrings(deviceVersionNormalized, nextMinHw) >= 0 -> {
                            if (triggerAction) MandatoryUpgradeManager.tryAppMandatoryUpgrade()
                            MandatoryUpgradeResult.APP
                        }
                        VersionUtils.compareStrings(deviceVersionNormalized, currMinHw) < 0 -> {
                            if (triggerAction) MandatoryUpgradeManager.tryDeviceMandatoryUpgrade()
                            MandatoryUpgradeResult.DEVICE
                        }
                        else -> MandatoryUpgradeResult.NONE
                    }
                }
            }
        }

        // 兜底：超出最大区间且设备版本低于要求 → 要求硬件升级
        val maxEntry = sorted.last()
        // Reached only when the app lies outside every range. At or above the highest app version,
        // only a device that is too old forces anything, e.g. last entry (2.0.0, 4.0.0), app
        // 2.1.0, device 3.5.0 gives DEVICE; a newer device does not become APP here.
        if (VersionUtils.compareStrings(appVersionNormalized, VersionUtils.normalize(maxEntry.appVersion)) >= 0
            && deviceVersionNormalized != null
            && VersionUtils.compareStrings(deviceVersionNormalized, VersionUtils.normalize(maxEntry.hardwareVersion)) < 0
        ) {
            val logMsg =
                "2:supportVersion.hardwareVersion:${maxEntry.hardwareVersion} DeviceModel.version:${DeviceModel.getUpgradeVersionName()}"
            if (triggerAction) MandatoryUpgradeManager.tryDeviceMandatoryUpgrade()
            return MandatoryUpgradeResult.DEVICE
        }

        // 兜底：低于最小区间 → 要求 App 升级（raw app 版本仅用于日志展示）
        val minEntry = sorted.first()
        // Below the lowest app version the app must upgrade whatever the device version, even when
        // it is null.
        if (VersionUtils.compareStrings(appVersionNormalized, VersionUtils.normalize(minEntry.appVersion)) < 0) {
            val logMsg = "1:versionName:$rawAppVersion supportVersion.appVersion:${minEntry.appVersion}"
            if (triggerAction) MandatoryUpgradeManager.tryAppMandatoryUpgrade()
            return MandatoryUpgradeResult.APP
        }

        // The app is at or above the highest entry, and the device is unknown or new enough.
        return MandatoryUpgradeResult.NONE
    }
}
