// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registered override classes. A class asked for is served by
 * the last registered class that extends or implements it, else by itself.
 */
public class FastOverrides {
    final List<Class<?>> classes = new ArrayList<>();
    private final Map<Class<?>, Object> singles = new ConcurrentHashMap<>();

    public FastOverrides add(Class<?> overrideClass) {
        classes.add(0, overrideClass);
        return this;
    }

    public <T> T singleInstance(Class<T> type) {
        return type.cast(singles.computeIfAbsent(type, this::newInstance));
    }

    public <T> T newInstance(Class<T> type) {
        Class<?> target = type;
        for (Class<?> overrideClass : classes) {
            if (type.isAssignableFrom(overrideClass)) {
                target = overrideClass;
                break;
            }
        }
        try {
            return type.cast(target.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
