package events

/** An AI work was submitted; on failure [itemId] is the item to select. */
class SubmitAiWorkEvent(private val itemId: String, private val success: Boolean = false) {
    fun success(): Boolean = success
    fun itemId(): String = itemId
}
