/*
 * Declares an empty final class with no members or behaviour.
 */
package com.evnofen.aimusic.base;

public final class BaseMarkerTwo {
}
