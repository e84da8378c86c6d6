package com.evnofen.aimusic.debug.aiplay

/**
 * Empty class with no members or constructor parameters, so instances hold no state.
 */
class AiPlayUtil
