package events

/** The instrument deleted these AI resources. */
class AiResDeleteEvent(val itemIds: MutableList<String>)
