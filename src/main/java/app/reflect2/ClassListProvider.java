/*
 * Supplies an empty list of classes through one static method.
 */
package app.reflect2;

import java.util.Collections;
import java.util.List;

public final class ClassListProvider implements MusicPresetDao {
    public static List<Class<?>> emptyClassList() {
        // The returned list is immutable, so callers cannot add to it.
        return Collections.emptyList();
    }
}
