// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.extjs.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an action whose routes need a signed-in session (not checked by this stand-in). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AFastSession {
}
