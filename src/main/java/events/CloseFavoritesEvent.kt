/*
 * Has no fields, so receivers learn only that it was posted.
 */
package events

class CloseFavoritesEvent
