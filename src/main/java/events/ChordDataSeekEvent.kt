package events

/**
 * The instrument moved the chord window to [index]. [canMove] is its one flag; the subscribers read
 * the same two values as bestIdx/isHidden and isShow.
 */
class ChordDataSeekEvent(val index: Int, val canMove: Boolean) {
    val bestIdx: Int get() = index
    val isHidden: Boolean get() = canMove
    val isShow: Boolean get() = canMove
}
