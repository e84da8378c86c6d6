/*
 * Adds no members; every implementer is also a TypeConstructorMarker.
 */
package app.velsaria;

public interface FlexibleTypeMarker extends TypeConstructorMarker {
}
