package events

/** A material was read on its detail page. */
class AiReadFromDetailEvent(@JvmField val itemId: String) {
    fun getItemId(): String = itemId
}
