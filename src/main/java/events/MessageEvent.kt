/*
 * Carries one non-null message string as its only payload to receivers.
 */
package events

class MessageEvent(val message: String)
