/*
 * Type-level runtime annotation holding name-mapping settings for bean conversion: source prefixes
 * and separator, target prefix and separator, and per-field and per-method entries. All of them
 * default to empty.
 */
package org.ixvodex.jbolt.framework.common.cast.entity.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Bean 对象转换注解类。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
public @interface Bean {

    String[] fromPrefix() default {};

    String fromSnakeWith() default "";

    String toPrefix() default "";

    String toSnakeWith() default "";

    BeanField[] fields() default {};

    BeanMethod[] methods() default {};
}
