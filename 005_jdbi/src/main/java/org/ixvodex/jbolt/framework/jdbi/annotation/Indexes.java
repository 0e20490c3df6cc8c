/*
 * Groups several Index declarations on one class and keeps them at runtime; the array defaults to
 * empty, and @Inherited lets subclasses report it too.
 */
package org.ixvodex.jbolt.framework.jdbi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
@Documented
@Inherited
public @interface Indexes {

    /**
     * 多个索引列申明，注意索引名称要唯一
     * @return
     */
    Index[] value() default {};
}
