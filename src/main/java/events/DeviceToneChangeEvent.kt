package events

/** The instrument changed the tonality of the given cast type. Posted as TuningEvent. */
class DeviceToneChangeEvent(val castType: Int, val toneIndex: Int)

typealias TuningEvent = DeviceToneChangeEvent
