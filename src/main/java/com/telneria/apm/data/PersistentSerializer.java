/*
 * Converts a persisted value to and from its stored string, and makes a new value when none is
 * stored.
 */
package com.telneria.apm.data;

public interface PersistentSerializer<T> {
    T load(String value);

    String save(T item);

    T create();
}
