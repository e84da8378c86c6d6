/*
 * An empty event class; posting it carries no values, only its type.
 */
package events

class ShowResSyncingDialogEvent
