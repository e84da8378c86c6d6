/*
 * Carries a single non-null text string as its only payload to receivers.
 */
package events

class UpdateResLoadingTxtEvent(val text: String)
