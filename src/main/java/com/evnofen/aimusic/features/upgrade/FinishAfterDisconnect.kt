/*
 * Logs under the activity's tag, then finishes the upgrade activity.
 */
package com.evnofen.aimusic.features.upgrade

import logging.Logger

suspend fun PeripheralUpgradeActivity.finishAfterDisconnect() {
    Logger.log(tag = logTag, msg = "Disconnect finish")
    this@finishAfterDisconnect.finish()
}
