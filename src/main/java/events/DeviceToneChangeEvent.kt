package events

/** The instrument changed the tonality of the given cast type. */
class DeviceToneChangeEvent(val castType: Int, val toneIndex: Int)
