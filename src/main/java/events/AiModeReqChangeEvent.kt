package events

/** A request to change the AI play mode; [mode] is the requested status. */
class AiModeReqChangeEvent(val status: Int?, val itemId: String?) {
    val mode: Int? get() = status

    var isConsumed = false
        private set

    fun consume() {
        isConsumed = true
    }
}
