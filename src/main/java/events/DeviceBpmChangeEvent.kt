package events

/** The instrument changed the BPM of the given cast type. Posted as BpmEvent. */
class DeviceBpmChangeEvent(val castType: Int, val bpm: Int)

typealias BpmEvent = DeviceBpmChangeEvent
