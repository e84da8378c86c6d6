package events

/** The bass switch of the drum preset changed. Also read as UpdatePresetBassEvent/PresetBassChangeEvent. */
class UpdateSelectBassEvent(val bass: Boolean)

typealias UpdatePresetBassEvent = UpdateSelectBassEvent
typealias PresetBassChangeEvent = UpdateSelectBassEvent
