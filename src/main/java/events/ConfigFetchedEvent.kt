package events

/** Remote config has been fetched. */
class ConfigFetchedEvent
