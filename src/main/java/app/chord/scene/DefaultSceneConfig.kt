/*
 * The full-screen default scene. bindLayout only sets the lyric scene type and hides the song
 * name, leaving layout params as they are. Sizing is left to the host in bindScene. Having no top
 * offset (null) sets it apart from the other scenes.
 */
package app.chord.scene

import com.evnofen.aimusic.AppManager
import com.evnofen.aimusic.base.ScreenUtils
import com.evnofen.aimusic.features.chord.ChordSceneTypeEnum
import com.evnofen.aimusic.features.videoRecord.ChordRecordWatermarkActivity
import com.evnofen.aimusic.kex.makeGone
import app.ui.binding.MidiContainerWidgetBinding

class DefaultSceneConfig: SceneConfig {
    override val hasAnchor: Boolean
        get() = true
    override val topOffset: Int?
        get() = null
    override fun isWatermarkAllowed(): Boolean =
        AppManager.getResumedActivity() !is ChordRecordWatermarkActivity

    override fun bindLayout(binding: MidiContainerWidgetBinding) {
        binding.mLyricWidget.setSceneType(ChordSceneTypeEnum.CHORD_DEFAULT)
        binding.songNameTv.makeGone()
    }

    override fun bindScene(
        host: ScreenAdaptable,
        binding: MidiContainerWidgetBinding,
        isInit: Boolean,
    ) {
        // On the first bind only the screen size is adapted. Later binds first resize chord items
        // and clear the lyric highlight, then adapt the screen size.
        if(!isInit) {
            host.adaptChordItemSize()
            binding.mLyricWidget.clearHighlight()
        }
        host.adaptScreenSize()
    }

    /**
     * The height follows screen width, minus a margin of pxToDp(20) on each side.
     */
    override fun getPanelHeight() = ScreenUtils.getScreenWidth() - ScreenUtils.pxToDp(20) * 2
    override fun isFullScreen() = true
}
