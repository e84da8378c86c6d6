package com.taobao.update.common.framework;

// Stand-in for the Taobao/EMAS update SDK (not served): asks the backend stand-in (system property
// evnofen.backend, path /update/check) for the newest app release and drives the app's listeners.

import java.util.HashMap;
import java.util.Map;

public class BeanFactory {
    private static final Map<String, Class<?>> classes = new HashMap<>();

    public static void registerClass(String name, Class<?> clazz) {
        classes.put(name, clazz);
    }

    public static Object newInstance(String name) {
        Class<?> clazz = classes.get(name);
        try {
            return clazz == null ? null : clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
