package app.chord.scene

/**
 * Only the exact string "gt" gives GtAnchor; null or any other string gives ChordAnchor.
 */
fun fromScene(scene: String?): AnchorMode = when(scene) {
    "gt" -> AnchorMode.GtAnchor
    else -> AnchorMode.ChordAnchor
}

object AnchorModeResolver {
    fun resolve(scene: String?): AnchorMode = fromScene(scene)
}
