/*
 * Updates the install title and install progress bar on the activity from one progress value.
 */
package com.evnofen.aimusic.features.upgrade

import com.evnofen.aimusic.kex.makeInvisible
import com.evnofen.aimusic.kex.makeVisible

class InstallProgressUpdate(
    private val progress: Int,
    private val activity: PeripheralUpgradeActivity
) : () -> Unit {
    override fun invoke() {
        // Progress 0 hides the bar and leaves the percentage out of the title; any other value,
        // e.g. 40, puts "（40%）" in the title and shows the bar.
        if (progress == 0) {
            activity.binding.tvUpgradingTitle.text = "固件升级中，请在当前页面稍等"
            activity.binding.progressBarInstall.makeInvisible()
        } else {
            activity.binding.tvUpgradingTitle.text = "固件升级中（${progress}%），请在当前页面稍等"
            activity.binding.progressBarInstall.makeVisible()
        }
    }
}
