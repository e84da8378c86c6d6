package events

/** Upgrade sub status (UpgradeSubStatus.code) from the instrument. */
class UpgradeSubStatusEvent(val code: Int)
