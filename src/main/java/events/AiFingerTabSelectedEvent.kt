package events

/** Selects a tab of the AI fingerstyle page. */
class AiFingerTabSelectedEvent(val tab: Int)
