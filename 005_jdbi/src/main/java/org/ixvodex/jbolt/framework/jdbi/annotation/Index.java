/*
 * Describes one index on a field: an optional name, its ordered columns with their sort direction,
 * primary and unique flags, and a comment, all kept at runtime.
 */
package org.ixvodex.jbolt.framework.jdbi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
@Documented
@Inherited
public @interface Index {

    String name() default "";

    IndexColumn[] columns() default {};

    boolean primary() default false;

    boolean unique() default false;

    String comment() default "";
}
