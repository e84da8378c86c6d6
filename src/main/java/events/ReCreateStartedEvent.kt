package events

/**
 * A conversion was submitted. [result] true reloads the user's works; otherwise [itemId] (also read as
 * keyword) is the item to select.
 */
class ReCreateStartedEvent(actualItemId: String = "", val result: Boolean = false) {
    val itemId: String = actualItemId
    val keyword: String get() = itemId
    val success: Boolean get() = result
}
