package com.evnofen.aimusic.debug.aiplay

/**
 * Exit event of the AI play page: posted when the app leaves play mode; AiPlayActivity closes on it.
 */
class AiPlayUtil
