/*
 * Carries nothing; receivers act only on the type of this event.
 */
package events

class LogoutEvent
