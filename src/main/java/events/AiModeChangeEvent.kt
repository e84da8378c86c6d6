package events

/** The instrument changed the AI play mode (status) of a material. */
class AiModeChangeEvent(val status: Int?, val itemId: String?)
