/*
 * Lays out the chord-anchor panel at a fixed size. The lyric widget sits under the GT status row,
 * and the MIDI container sits under the lyrics. All the work happens in bindLayout. bindScene adds
 * nothing, so the ScreenAdaptable host is never asked to rescale anything in this scene.
 * Watermarks depend on which activity is resumed when asked.
 */
package app.chord.scene

import android.view.ViewGroup
import android.widget.RelativeLayout
import app.ui.binding.MidiContainerWidgetBinding
import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.R
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.features.chord.ChordSceneTypeEnum
import com.evnofen.aimusic.features.videoRecord.ChordRecordWatermarkActivity
import com.evnofen.aimusic.kex.makeGone
import com.evnofen.aimusic.kex.makeVisible

class ChordAnchorSceneConfig(private val anchorMode: AnchorMode) : SceneConfig {
    /**
     * True for every mode except GtAnchor, so a "gt" scene from AnchorModeResolver hides the
     * anchor.
     */
    override val hasAnchor =
        anchorMode != AnchorMode.GtAnchor

    /**
     * Recomputed from 20.4dp on every read, not cached.
     */
    override val topOffset: Int
        get() = ScreenUtils.dpToPx(20.4f)

    override fun bindLayout(binding: MidiContainerWidgetBinding) {
        binding.songNameTv.makeGone()
        binding.gtStatusLL.makeVisible()
        binding.mLyricWidget.setSceneType(ChordSceneTypeEnum.CHORD_ANCHOR)
        binding.mLyricWidget.apply {
            this.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(145f)
            ).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
                // BELOW only works against a sibling in the same RelativeLayout, so gtStatusLL
                // must share the lyric widget's parent for this stacking to hold.
                addRule(RelativeLayout.BELOW, R.id.gtStatusLL)
            }
        }
        binding.mLyricWidget.getLyricScrollView()?.setPadding(0, 0, 0, ScreenUtils.pxToDp(10))
        binding.mMidiContainer.apply {
            this.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.BELOW, R.id.mLyricWidget)
                addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            }
        }
        // A fixed 272 by 204 dp box that does not follow screen width, unlike DefaultSceneConfig's
        // full-width panel.
        binding.rootLayout.layoutParams = RelativeLayout.LayoutParams(
            ScreenUtils.dpToPx(272f),
            ScreenUtils.dpToPx(204f)
        )
    }

    override fun bindScene(
        host: ScreenAdaptable,
        binding: MidiContainerWidgetBinding,
        isInit: Boolean
    ) {}

    override fun getPanelHeight() = ScreenUtils.dpToPx(252f)

    /**
     * Refused only while a ChordRecordWatermarkActivity is the resumed activity; any other
     * activity, or none, allows it.
     */
    override fun isWatermarkAllowed(): Boolean {
        val resumedActivity = AppManager.getResumedActivity()
        return resumedActivity !is ChordRecordWatermarkActivity
    }

    override fun isFullScreen() = false
}
