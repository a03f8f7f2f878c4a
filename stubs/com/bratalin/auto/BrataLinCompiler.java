// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.auto;

import com.bratalin.core.BrataLin;
import org.apache.commons.io.FileUtils;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Compiles the generated project under <projectPath>/src, with its
 * other files, against the classes the running app was loaded from, and packs it as a jar.
 */
public class BrataLinCompiler {
    private static final String CLASSES_DIRECTORY = "classes";
    private String projectPath;
    private String buildWebDirectory;

    public BrataLinCompiler setProjectPath(String projectPath) {
        this.projectPath = projectPath;
        return this;
    }

    public BrataLinCompiler setBuildWebDirectory(String buildWebDirectory) {
        this.buildWebDirectory = buildWebDirectory;
        return this;
    }

    public void compilerWebProject() throws Exception {
        compile(new File(projectPath, buildWebDirectory));
    }

    public void compilerJavaProject() throws Exception {
        compile(new File(projectPath, CLASSES_DIRECTORY));
    }

    public void packJar(Map<String, String> manifestMap, String jarName) throws Exception {
        Manifest manifest = new Manifest();
        manifestMap.forEach(manifest.getMainAttributes()::putValue);
        File classes = new File(projectPath, CLASSES_DIRECTORY);
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(projectPath, jarName)), manifest)) {
            for (File file : FileUtils.listFiles(classes, null, true)) {
                jar.putNextEntry(new JarEntry(classes.toURI().relativize(file.toURI()).getPath()));
                jar.write(FileUtils.readFileToByteArray(file));
                jar.closeEntry();
            }
        }
    }

    private void compile(File target) throws Exception {
        File source = new File(projectPath, "src");
        List<File> javaFiles = new ArrayList<>();
        for (File file : FileUtils.listFiles(source, null, true)) {
            if (file.getName().endsWith(".java")) {
                javaFiles.add(file);
            } else {
                FileUtils.copyFile(file, new File(target, source.toURI().relativize(file.toURI()).getPath()));
            }
        }
        String classPath = System.getProperty("java.class.path") + File.pathSeparator
                + new File(BrataLin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        target.mkdirs();
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager files = compiler.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            List<String> options = List.of("-encoding", "UTF-8", "-d", target.getPath(),
                    "-classpath", classPath);
            if (!compiler.getTask(null, files, null, options, null, files.getJavaFileObjectsFromFiles(javaFiles)).call()) {
                throw new IllegalStateException("编译【" + source + "】失败！");
            }
        }
    }
}
