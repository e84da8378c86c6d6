/*
 * Asks the shared UpdateDataSource instance to start a manual update, passing true.
 */
package com.elrinix.chang.base.upgrade

import com.taobao.update.datasource.UpdateDataSource

private fun startManualUpdateCoroutine() {
    UpdateDataSource.getInstance().startManualUpdate(true)
}
