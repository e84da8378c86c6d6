/*
 * Carries a single boolean, isConnected, as its whole payload to receivers.
 */
package events

class ConnectionStateEvent(val isConnected: Boolean)
