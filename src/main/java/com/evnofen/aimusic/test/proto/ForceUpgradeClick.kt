/*
 * Click handler that installs an already downloaded upgrade package from its stored path, or
 * otherwise shows the forced-upgrade message from string resources.
 */
package com.evnofen.aimusic.test.proto

import android.view.View
import com.elrinix.chang.upgrade.UpgradeCheckerKtx
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.upgrade.UpgradeManager
import java.io.File

object ForceUpgradeClick: (View) -> Unit {
    override fun invoke(view: View) {
        if (UpgradeManager.getInstance().hasDownloadedUpgrade()) {
            UpgradeCheckerKtx.installApk(AppManager.getTopActivity(), File(UpgradeManager.getInstance().downloadedFilePath))
        } else {
            // The !! throws if no top activity is available.
            UpgradeManager.getInstance().showUpgradeMessage(AppManager.getTopActivity()!!.resources.getString(R.string.api_force_upgrade) , "api_force_upgrade" )
        }
    }
}
