/*
 * Declares nothing itself; any implementer is also a TypeConstructorMarker.
 */
package app.velsaria;

public interface StubTypeMarker extends TypeConstructorMarker {
}
