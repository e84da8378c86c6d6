/*
 * Lays out the recording panel as a full-width block. From top to bottom it holds the visible song
 * title, a 112dp lyric widget and the MIDI container. It uses the record background and light
 * lyric text. Watermarks are always allowed. bindScene does nothing, so sizes stay as bindLayout
 * sets them.
 */
package app.chord.scene

import android.graphics.Color
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.ui.binding.MidiContainerWidgetBinding
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.features.chord.ChordSceneTypeEnum
import com.evnofen.aimusic.kex.makeVisible

class RecordSceneConfig() : SceneConfig {
    override val hasAnchor: Boolean
        get() = true
    override val topOffset: Int
        get() = ScreenUtils.dpToPx(27f)
    override fun isWatermarkAllowed() = true

    override fun bindLayout(binding: MidiContainerWidgetBinding) {
        binding.songNameTv.makeVisible()
        binding.mLyricWidget.apply {
            this.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(112f)
            ).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                // Anchored under songNameTv, which is made visible above so the lyrics start below
                // the title.
                addRule(RelativeLayout.BELOW, R.id.songNameTv)
            }
        }
        // This padding is on the widget itself, replacing all four sides. The 12dp top gap
        // separates the lyrics from the title; the scroll view's bottom padding is set separately.
        binding.mLyricWidget.setPadding(0, ScreenUtils.dpToPx(12f), 0, 0)
        binding.mLyricWidget.setSceneType(ChordSceneTypeEnum.CHORD_RECORD)
        binding.mLyricWidget.getLyricScrollView()?.setPadding(0, 0, 0, ScreenUtils.pxToDp(18))
        binding.rootLayout.apply {
            setBackgroundResource(R.drawable.record_pancel_bg)
        }
        binding.mMidiContainer.apply {
            this.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.BELOW, R.id.mLyricWidget)
                addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            }
        }
        // parseColor reads this as ARGB: white with alpha 0xE6, so slightly translucent.
        binding.mLyricWidget.setTextColor(Color.parseColor("#e6ffffff"))
        // Full width with a 199dp height. This is the root view's own size; getPanelHeight
        // separately reports 295dp.
        binding.rootLayout.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ScreenUtils.dpToPx(199f)
        )
    }

    override fun bindScene(
        host: ScreenAdaptable,
        binding: MidiContainerWidgetBinding,
        isInit: Boolean,
    ) {
    }

    override fun getPanelHeight() = ScreenUtils.dpToPx(295f)
    override fun isFullScreen() = false
}
