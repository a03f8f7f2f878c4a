// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.extjs.compress;

import com.google.javascript.jscomp.CompilationLevel;
import com.google.javascript.jscomp.Compiler;
import com.google.javascript.jscomp.CompilerOptions;
import com.google.javascript.jscomp.Result;
import com.google.javascript.jscomp.SourceFile;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** Compresses JS in place, handed on to closure-compiler. */
public class GoogleCompress {

    public static void compress(String folder) throws Exception {
        for (File file : FileUtils.listFiles(new File(folder), new String[]{"js"}, true)) {
            CompilerOptions options = new CompilerOptions();
            CompilationLevel.SIMPLE_OPTIMIZATIONS.setOptionsForCompilationLevel(options);
            Compiler compiler = new Compiler();
            Result result = compiler.compile(SourceFile.fromCode("externs.js", ""),
                    SourceFile.fromCode(file.getName(), FileUtils.readFileToString(file, StandardCharsets.UTF_8)), options);
            if (!result.success) {
                throw new IllegalStateException("压缩【" + file + "】失败！");
            }
            FileUtils.writeStringToFile(file, compiler.toSource(), StandardCharsets.UTF_8);
        }
    }
}
