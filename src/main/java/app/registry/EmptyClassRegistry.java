package app.registry;

import java.util.Collections;
import java.util.List;

/**
 * 空类注册表。
 * <p>
 * 该类无状态，{@link #getClasses()} 返回不可变的空集合。
 */
public final class EmptyClassRegistry {
    /**
     * 获取不可变的空 Class 列表。
     *
     * @return 不可变的空集合
     */
    public static List<Class<?>> getClasses() {
        // Shared immutable list. Adding to it throws UnsupportedOperationException.
        return Collections.emptyList();
    }
}
