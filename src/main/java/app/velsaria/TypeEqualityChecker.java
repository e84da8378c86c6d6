/*
 * Declares one operation, equalTypes, comparing two non-null SimpleTypeMarker values.
 */
package app.velsaria;

import org.jetbrains.annotations.NotNull;

public interface TypeEqualityChecker {
    boolean equalTypes(@NotNull SimpleTypeMarker simpleTypeMarker, @NotNull SimpleTypeMarker simpleTypeMarker1);
}
