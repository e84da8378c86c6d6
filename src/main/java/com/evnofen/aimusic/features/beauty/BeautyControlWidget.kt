/*
 * Builds a vertical panel of two labeled sliders, one for smoothing and one for whitening, whose
 * 0–100 progress is reported to callbacks as a 0–10 level. Each row's SeekBar keeps its value
 * TextView in its tag, so the programmatic setters can refresh the readout. The setters turn a
 * 0–10 level back into progress. With notify=false, a shared flag mutes the callbacks while the
 * progress is assigned. Presets call both setters with notify left on.
 */
package com.evnofen.aimusic.features.beauty

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import kotlin.math.roundToInt
import logging.Logger

class BeautyControlWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val LOG_TAG = "BeautyControlWidget"
        private const val MIN_LEVEL = 0.0f
        private const val MAX_LEVEL = 10.0f
        /**
         * Progress 0..100 maps to level 0..10 by dividing by 10, e.g. 37 becomes 3.7.
         */
        private const val SEEKBAR_MAX = 100
    }

    enum class BeautyLevel { OFF, LOW, MEDIUM, HIGH }

    /**
     * Receives progress / 10 and whether the user dragged the slider; it is skipped while
     * suppressCallbacks is set.
     */
    var onSkinSmoothingChanged: ((Float, Boolean) -> Unit)? = null
    var onWhiteningChanged: ((Float, Boolean) -> Unit)? = null

    private lateinit var smoothSeekbar: SeekBar
    private lateinit var whitenessSeekbar: SeekBar

    // Set while progress is changed programmatically without notifying listeners
    private var suppressCallbacks = false

    init {
        orientation = VERTICAL
        // Assigns the lateinit sliders; the public setters check isInitialized before using them.
        createBeautyControls()
    }

    /**
     * Adds a horizontal row to this panel with label, slider and value text weighted 1:3:1, and
     * returns the slider; the margins are raw pixels.
     */
    private fun createSliderRow(
        labelText: String,
        initialProgress: Int,
        onValueChanged: (Int, Boolean) -> Unit
    ): SeekBar {
        val container = LinearLayout(context).apply {
            orientation = HORIZONTAL
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).also { it.setMargins(16, 8, 16, 8) }
        }

        val label = TextView(context).apply {
            text = labelText
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            textSize = 14f
        }

        val valueText = TextView(context).apply {
            text = initialProgress.toString()
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            textSize = 12f
        }

        val seekBar = SeekBar(context).apply {
            max = SEEKBAR_MAX
            // Progress is set before the listener is attached, so the starting value of 50 (level
            // 5.0) fires no callback.
            progress = initialProgress
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f)
            // The tag lets applyLevel reach this row's readout without a separate field.
            tag = valueText
            setOnSeekBarChangeListener(SliderChangeListener(valueText, onValueChanged, labelText))
        }

        container.apply {
            addView(label)
            addView(seekBar)
            addView(valueText)
        }
        addView(container)

        return seekBar
    }

    private fun createBeautyControls() {
        smoothSeekbar = createSliderRow("磨皮", 50) { value, fromUser ->
            if (!suppressCallbacks) onSkinSmoothingChanged?.invoke(value / 10f, fromUser)
        }

        whitenessSeekbar = createSliderRow("美白", 50) { value, fromUser ->
            if (!suppressCallbacks) onWhiteningChanged?.invoke(value / 10f, fromUser)
        }
    }

    private class SliderChangeListener(
        private val valueView: TextView,
        private val callback: (Int, Boolean) -> Unit,
        private val labelText: String
    ) : SeekBar.OnSeekBarChangeListener {
        /**
         * Forwards every change, whether from the user or from code; the suppression check lives
         * in the lambdas built in createBeautyControls.
         */
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            valueView.text = progress.toString()
            callback(progress, fromUser)
            if (fromUser) Logger.d(LOG_TAG, "$labelText value changed to: $progress")
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    private fun applyLevel(seekBar: SeekBar, level: Float, notify: Boolean) {
        // The level is clamped to 0..10, scaled by 10 and rounded, e.g. 3.14 gives 31 and 12 gives
        // 100.
        val normalized = (level.coerceIn(MIN_LEVEL, MAX_LEVEL) * 10f).roundToInt().coerceIn(0, SEEKBAR_MAX)
        (seekBar.tag as? TextView)?.text = normalized.toString()
        // The flag is cleared right after the assignment, so muting covers only callbacks
        // delivered during it.
        if (!notify) suppressCallbacks = true
        seekBar.progress = normalized
        suppressCallbacks = false
    }

    fun setSmoothingLevel(level: Float, notify: Boolean = true) {
        // Ignored until createBeautyControls has assigned the slider.
        if (!::smoothSeekbar.isInitialized) return
        applyLevel(smoothSeekbar, level, notify)
    }

    fun setWhitenessLevel(level: Float, notify: Boolean = true) {
        if (!::whitenessSeekbar.isInitialized) return
        applyLevel(whitenessSeekbar, level, notify)
    }

    fun setBeautyControlsVisible(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Each preset leaves notify at true, so the callbacks fire with fromUser false; e.g. LOW sets
     * progress 30 on both sliders.
     */
    fun setBeautyPreset(level: BeautyLevel) {
        when (level) {
            BeautyLevel.OFF -> {
                setSmoothingLevel(0.0f)
                setWhitenessLevel(0.0f)
            }
            BeautyLevel.LOW -> {
                setSmoothingLevel(3.0f)
                setWhitenessLevel(3.0f)
            }
            BeautyLevel.MEDIUM -> {
                setSmoothingLevel(5.0f)
                setWhitenessLevel(5.0f)
            }
            BeautyLevel.HIGH -> {
                setSmoothingLevel(8.0f)
                setWhitenessLevel(8.0f)
            }
        }
        Logger.d(LOG_TAG, "Beauty preset set to: $level")
    }
}
