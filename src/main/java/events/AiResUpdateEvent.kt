package events

/** Download state of an AI resource on the instrument. */
class AiResUpdateEvent(
    val itemId: String,
    val status: Int,
    val progress: Int,
    val curProgresSize: Int,
    val throughputRate: Int,
    val errorCode: Int?
)
