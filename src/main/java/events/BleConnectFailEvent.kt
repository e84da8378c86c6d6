package events

/** Connecting to the instrument failed; 100 is a timeout. */
class BleConnectFailEvent(val errorCode: Int)
