package events

/** The instrument cancelled the download of these AI resources. */
class CancelResEvent(val itemIds: MutableList<String>)
