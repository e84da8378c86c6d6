/*
 * Carries one tab index; nothing here checks its range or sign.
 */
package events

class TabActionEvent(val index: Int)
