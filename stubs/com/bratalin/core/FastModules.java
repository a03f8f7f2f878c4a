// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.core;

import com.bratalin.extjs.core.FastExtEntity;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Loads a module (a jar or a folder of classes) into the running
 * app: its classes join the class path, the tables of its fast-database-*.xml are created in
 * MariaDB, and its entities and actions are served by FastWebStart.
 */
public class FastModules {
    private static final String DATABASE_XML = "(.*/)?fast-database-[^/]+\\.xml";
    final Map<String, Class<?>> entities = new LinkedHashMap<>();
    final Map<String, Class<?>> actions = new LinkedHashMap<>();

    public void loadModule(File jar) throws Exception {
        load(jar, new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader()));
    }

    public void loadModule(String folder) throws Exception {
        loadModule(new File(folder));
    }

    void load(File root, ClassLoader loader) throws Exception {
        Map<String, byte[]> files = new LinkedHashMap<>(); // the bytes of database XML only
        if (root.isDirectory()) {
            for (File file : FileUtils.listFiles(root, null, true)) {
                String name = root.toURI().relativize(file.toURI()).getPath();
                files.put(name, name.matches(DATABASE_XML) ? FileUtils.readFileToByteArray(file) : null);
            }
        } else if (root.isFile()) {
            try (JarFile jar = new JarFile(root)) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    files.put(entry.getName(), entry.getName().matches(DATABASE_XML) ? jar.getInputStream(entry).readAllBytes() : null);
                }
            }
        }
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            String name = file.getKey();
            if (file.getValue() != null) {
                BrataLin.getDatabases().createTables(file.getValue());
            } else if (name.endsWith(".class") && !name.contains("$")) {
                Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
                if (Modifier.isAbstract(type.getModifiers())) {
                    continue;
                }
                if (FastExtEntity.class.isAssignableFrom(type)) {
                    entities.put(type.getSimpleName(), type);
                } else if (FastAction.class.isAssignableFrom(type)) {
                    FastAction action = (FastAction) BrataLin.getOverrides().newInstance(type);
                    actions.put(action.getRoute(), type);
                }
            }
        }
        BrataLin.getDatabases().refresh();
    }
}
