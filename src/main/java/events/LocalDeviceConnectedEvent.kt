/*
 * Holds no data; posting an instance is the entire message sent.
 */
package events

class LocalDeviceConnectedEvent
