package events

/**
 * A conversion was submitted. [result] true reloads the user's works; otherwise [itemId] is the item
 * to select.
 */
class ReCreateStartedEvent(actualItemId: String = "", val result: Boolean = false) {
    val itemId: String = actualItemId
}
