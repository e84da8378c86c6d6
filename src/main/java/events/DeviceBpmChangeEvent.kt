package events

/** The instrument changed the BPM of the given cast type. */
class DeviceBpmChangeEvent(val castType: Int, val bpm: Int)
