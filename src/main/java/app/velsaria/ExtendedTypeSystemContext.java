/*
 * Adds no members; implementers must fulfil all of TypeSystemContext.
 */
package app.velsaria;

public interface ExtendedTypeSystemContext extends TypeSystemContext {
}
