/*
 * A two-valued anchor setting; GtAnchor turns the anchor off.
 */
package app.chord.scene

sealed class AnchorMode {
    object ChordAnchor : AnchorMode()
    object GtAnchor : AnchorMode()
}
