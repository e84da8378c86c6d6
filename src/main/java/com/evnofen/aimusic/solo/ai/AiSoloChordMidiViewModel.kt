/*
 * Adds nothing to AiChordMidiBaseViewModel; all behaviour is inherited.
 */
package com.evnofen.aimusic.solo.ai

class AiSoloChordMidiViewModel : AiChordMidiBaseViewModel() {


}
