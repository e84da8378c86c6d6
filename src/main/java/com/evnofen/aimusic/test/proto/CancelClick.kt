/*
 * Click handler that cancels the pending test-cancel send using the sequence id from the supplier,
 * and toasts success or failure.
 */
package com.evnofen.aimusic.test.proto

import android.view.View
import com.evnofen.aimusic.base.ToastHelper
import com.evnofen.aimusic.ble.client.BleRequestQueueHandler
import com.evnofen.aimusic.proto.test.TestCancelReq

class CancelClick(private val cancelSeq: () -> Int?) : (View) -> Unit {
    override fun invoke(view: View) {
        // A null id skips everything, including the toast.
        cancelSeq()?.also {
            if (BleRequestQueueHandler.cancelPendingSend(TestCancelReq().cmd, it)) {
                ToastHelper.showShort("取消成功")
            } else {
                ToastHelper.showShort("取消失败")
            }
        }
    }
}
