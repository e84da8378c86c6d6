/*
 * Carries no data; receivers react to the event's type alone.
 */
package events

class ChordRestartEvent
