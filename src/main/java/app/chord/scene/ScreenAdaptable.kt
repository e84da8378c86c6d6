package app.chord.scene

/**
 * A chord panel that fits its lyric area and chord buttons to the screen; scenes call it when
 * they bind (see SceneConfig.bindScene).
 */
interface ScreenAdaptable {
    fun adaptScreenSize()
    fun adaptChordItemSize()
}
