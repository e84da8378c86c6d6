/*
 * Each chord scene implements this: bindLayout sets view structure and bindScene adapts sizes
 * through the host.
 */
package app.chord.scene

import app.ui.binding.MidiContainerWidgetBinding

interface SceneConfig {
    val hasAnchor: Boolean
    /**
     * Null in DefaultSceneConfig; the other scenes return a dp-derived pixel value.
     */
    val topOffset: Int?
    fun isWatermarkAllowed(): Boolean
    fun bindLayout(binding: MidiContainerWidgetBinding)
    fun bindScene(
        host: ScreenAdaptable,
        binding: MidiContainerWidgetBinding,
        isInit: Boolean,
    )
    fun getPanelHeight(): Int
    fun isFullScreen(): Boolean
}
