package events

/**
 * The instrument moved the chord window to [index]. [canMove] is its one flag.
 */
class ChordDataSeekEvent(val index: Int, val canMove: Boolean)
