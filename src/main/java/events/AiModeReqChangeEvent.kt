package events

/** A request to change the AI play mode; [status] is the requested mode. */
class AiModeReqChangeEvent(val status: Int?, val itemId: String?) {
    var isConsumed = false
        private set

    fun consume() {
        isConsumed = true
    }
}
