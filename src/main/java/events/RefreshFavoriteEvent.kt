package events

/** The favourites changed, also when none are left. */
class RefreshFavoriteEvent
