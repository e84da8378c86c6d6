/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.evnofen.aimusic.debug

class DebugPlaceholder
