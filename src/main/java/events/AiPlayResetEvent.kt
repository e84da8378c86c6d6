package events

/** The instrument asked to reset AI play of a material. */
class AiPlayResetEvent(val itemId: String)
