package org.ixvodex.jbolt.framework.jdbi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Table of an entity: a non-blank name() wins over value(); with neither, the snake_case of the
 * class name is used.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
@Documented
@Inherited
public @interface Table {
    /**
     * 表名称
     * @return
     */
    String value() default "";

    /**
     * 表名称
     * @return
     */
    String name() default "";
}
