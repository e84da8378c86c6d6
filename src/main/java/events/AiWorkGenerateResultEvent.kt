package events

/** Generation of an AI work ended with [status]. */
class AiWorkGenerateResultEvent(@JvmField val itemId: String, @JvmField val status: Int?) {
    fun getItemId(): String = itemId
    fun getStatus(): Int? = status
}
