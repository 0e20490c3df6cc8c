package org.ixvodex.jbolt.framework.common.cast.entity.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.cast.castor.Object2Object;
import org.ixvodex.jbolt.framework.common.lang.Undefined;

/**
 * 方法名映射配置注解。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Documented
public @interface BeanMethod {

    /**
     * 方法对应的字段名。
     *
     * @return 方法对应的字段名。
     */
    String fieldName();

    /**
     * 字段类型。
     *
     * @return 字段类型。
     */
    Class<?> fieldType();

    /**
     * 组件类型。
     *
     * @return 组件类型。
     */
    Class<?> fieldComponentType() default Undefined.class;

    /**
     * 方法名称。
     *
     * @return 方法名称。
     */
    String methodName() default "";

    /**
     * 源数据对应的取值名称。
     *
     * @return 源数据对应的取值名称。
     */
    String[] from() default {};

    /**
     * 取值时对字段名的字符分隔。
     *
     * @return 取值时对字段名的字符。
     */
    String fromSnakeWith() default "";

    /**
     * 目标属性名。
     *
     * @return 目标属性名。
     */
    String to() default "";

    /**
     * 目标属性名的字符分隔。
     *
     * @return 目标属性名的字符。
     */
    String toSnakeWith() default "";

    /**
     * 转换方式。
     *
     * @return 转换方式。
     */
    Class<? extends Cast<?, ?>> castFrom() default Object2Object.class;

    /**
     * 转换方式。
     *
     * @return 转换方式。
     */
    Class<? extends Cast<?, ?>> castTo() default Object2Object.class;

    /**
     * 是否是获取方法。
     *
     * @return 是否是获取方法。
     */
    boolean getter() default false;

    /**
     * 是否是设置方法。
     *
     * @return 是否是设置方法。
     */
    boolean setter() default false;

    /**
     * 是否强制转为字符串。
     *
     * @return 是否强制转为字符串。
     */
    boolean forceString() default false;

    String format() default "";
}
