package events

/** The bass switch of the drum preset changed. */
class UpdateSelectBassEvent(val bass: Boolean)
