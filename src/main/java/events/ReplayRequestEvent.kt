/*
 * Carries no data; the event type alone is what receivers see.
 */
package events

class ReplayRequestEvent
