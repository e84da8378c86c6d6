/*
 * Declares an empty final class with no members.
 */
package com.google.imp.splitengine.extensions;

public final class SplitEngineExtensions {}
