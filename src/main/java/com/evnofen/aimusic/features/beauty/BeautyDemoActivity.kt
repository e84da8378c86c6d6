/*
 * A portrait camera-record screen using the default record type. It keeps an AI debug flag, with
 * small function objects that read it, or set it and log the change.
 */
package com.evnofen.aimusic.features.beauty

import com.evnofen.aimusic.base.record.BaseCameraRecordActivity
import com.evnofen.aimusic.features.videoRecord.RecordType
import logging.Logger

class BeautyDemoActivity : BaseCameraRecordActivity() {
    private var aiDebugEnabled: Boolean = false

    override fun isPortrait(): Boolean = true
    override fun getRecordType(): RecordType = RecordType.Default

    /**
     * As nested classes, these can touch the activity's private aiDebugEnabled and expose it as
     * plain function values.
     */
    private class DebugAiToggleGetter(private val activity: BeautyDemoActivity) : () -> Boolean {
        override fun invoke(): Boolean {
            return activity.aiDebugEnabled
        }
    }

    private class DebugAiToggleSetter(private val activity: BeautyDemoActivity) : (Boolean) -> Unit {
        override fun invoke(value: Boolean) {
            activity.aiDebugEnabled = value
            Logger.d("BeautyDemo", "AI resource debug enabled: $value")
        }
    }
}
