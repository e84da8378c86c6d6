package events

/** The favourites changed (posted as FavoriteEmptyEvent/FavoriteChangedEvent when none are left). */
class RefreshFavoriteEvent

typealias FavoriteEmptyEvent = RefreshFavoriteEvent
typealias FavoriteChangedEvent = RefreshFavoriteEvent
