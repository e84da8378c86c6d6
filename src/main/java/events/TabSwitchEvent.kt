package events

import com.evnofen.aimusic.main.TabPageFactory

/** Switches the main screen to the tab of [type]. */
class TabSwitchEvent(val type: TabPageFactory.Type)
