package events

/** A material was read on its detail page. Posted as AiReadFromDetailEvent, read also as AiReadEvent. */
class AiReadFromDetailEvent(@JvmField val itemId: String) {
    fun getItemId(): String = itemId
}

typealias AiReadEvent = AiReadFromDetailEvent
