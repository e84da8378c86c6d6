/*
 * Fails each request in the passed list by invoking its callback, when set, with
 * ResponseResultCodeEnum.DisConnect and nulls elsewhere; the Int argument is not used.
 */
package com.evnofen.aimusic.ble.client

import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.functions.Function2

object DisconnectNotifier : Function2<Int, CopyOnWriteArrayList<BleRequestWrap>, Unit> {
    override fun invoke(p1: Int, list: CopyOnWriteArrayList<BleRequestWrap>) {
        list.forEach {
            it.callback?.invoke(
                null,
                null,
                ResponseResultCodeEnum.DisConnect,
                null,
                null
            )
        }
    }

}
