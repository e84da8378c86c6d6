/*
 * An empty event class whose only signal is its own type.
 */
package events

class FavoriteSyncEvent
