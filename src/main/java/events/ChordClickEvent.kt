package events

/** Snapshot of the pressed lanes on the instrument. */
class ChordClickEvent(val touchArray: List<Int>)
