/*
 * An empty event; an instance signals by its type with no fields.
 */
package events

class PreviewStopEvent
