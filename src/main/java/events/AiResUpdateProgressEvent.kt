package events

/** Sync progress (percent) of an AI resource to the instrument. */
class AiResUpdateProgressEvent(val itemId: String, val status: Int, val progress: Int)
