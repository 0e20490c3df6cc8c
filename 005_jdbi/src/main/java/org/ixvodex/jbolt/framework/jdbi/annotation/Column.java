/*
 * Declares per-field column metadata kept at runtime: whether the field is mapped, its column name
 * given as value or name, data type, nullability, default value and comment.
 */
package org.ixvodex.jbolt.framework.jdbi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retention is runtime and the target is fields only, so this is read off Field objects by
 * reflection, never off classes or methods.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
@Documented
@Inherited
public @interface Column {
    /**
     * 列属性映射，默认是，如果设置为false，则该字段不作为列映射属性进行处理，
     * 
     * 一些处理策略：
     * 1）查询时，排除该字段
     * 2）插入时，排除该字段
     * 3）更新时，排除该字段
     * 4）创建时，排除该字段
     * @return
     */
    boolean mapping() default true;

    /**
     * 字段名称
     * @return
     */
    String value() default "";

    /**
     * 字段名称
     * @return
     */
    String name() default "";

    /**
     * 数据类型
     * @return
     */
    String dataType() default "";

    /**
     * 是否不可为null
     * @return
     */
    boolean notNull() default false;

    /**
     * 默认值
     * @return
     */
    String defaultValue() default "";

    /**
     * 字段注释
     * @return
     */
    String comment() default "";

}
