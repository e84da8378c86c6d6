/*
 * Posts a new ProtoTestEvent to the default EventBus on every click.
 */
package com.evnofen.aimusic.test.proto

import android.view.View
import events.ProtoTestEvent
import org.greenrobot.eventbus.EventBus

object PostEventClickListener : (View) -> Unit {

    override fun invoke(v: View) {
        EventBus.getDefault().post(ProtoTestEvent())
    }
}
