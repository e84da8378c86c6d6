package events

/** Upgrade sub status (UpgradeSubStatus.code) from the instrument. Also read as BleReStartOptEvent. */
class UpgradeSubStatusEvent(val code: Int)

typealias BleReStartOptEvent = UpgradeSubStatusEvent
