package events

/** Opens (true) or closes (false) the side panel of the main screen. */
class CellSwitchEvent(val isSwitchOn: Boolean)
