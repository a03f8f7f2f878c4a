// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.core;

import com.bratalin.database.FastDatabases;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The static face of the one running engine, set up by FastWebStart. */
public class BrataLin {
    private static final Map<Class<?>, Object> CONFIGS = new ConcurrentHashMap<>();
    private static final FastOverrides OVERRIDES = new FastOverrides();
    private static final Gson JSON = new GsonBuilder().disableHtmlEscaping().create();
    static final ThreadLocal<FastAction> THREAD_ACTION = new ThreadLocal<>();
    static FastPath path;
    static FastModules modules;
    static FastDatabases databases;

    /** One instance per config class. */
    public static <T> T getConfig(Class<T> configClass) {
        return configClass.cast(CONFIGS.computeIfAbsent(configClass, OVERRIDES::newInstance));
    }

    public static FastPath getPath() {
        return path;
    }

    public static FastModules getModules() {
        return modules;
    }

    public static FastOverrides getOverrides() {
        return OVERRIDES;
    }

    public static FastDatabases getDatabases() {
        return databases;
    }

    public static Gson getJson() {
        return JSON;
    }

    /** The action that the current request runs in. */
    public static FastAction getThreadLocalAction() {
        return THREAD_ACTION.get();
    }
}
