/*
 * An empty event class; an instance signals only by its type.
 */
package events

class VideoShareDoneEvent
