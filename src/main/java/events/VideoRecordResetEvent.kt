/*
 * Holds no data; receivers respond to the event's type and nothing else.
 */
package events

class VideoRecordResetEvent
