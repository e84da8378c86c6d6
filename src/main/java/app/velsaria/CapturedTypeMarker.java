/*
 * Adds no members; every implementer is also a SimpleTypeMarker.
 */
package app.velsaria;

public interface CapturedTypeMarker extends SimpleTypeMarker {
}
