/*
 * Attaches a free-text comment string, empty by default, to a class or a field and keeps it at
 * runtime for reflective lookup.
 */
package org.ixvodex.jbolt.framework.jdbi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
@Documented
@Inherited
public @interface Comment {

    /**
     * 字段注释
     * 
     * @return
     */
    String value() default "";
}
