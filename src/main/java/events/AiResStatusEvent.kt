package events

/** The status of an AI resource changed. */
class AiResStatusEvent(val itemId: String, val status: Int)
