/*
 * An event with no fields, so only its type carries meaning.
 */
package events

class AutoSyncAiResEvent
