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
 * 字段映射配置注解。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface BeanField {

    /**
     * 字段名称。
     *
     * @return 字段名称。
     */
    String fieldName() default "";

    /**
     * 字段类型。
     *
     * @return 字段类型。
     */
    Class<?> fieldType() default Undefined.class;

    /**
     * 组件类型。
     *
     * @return 组件类型。
     */
    Class<?> fieldComponentType() default Undefined.class;

    /**
     * 源数据对应的取值名称。
     *
     * @return 源数据对应的取值名称。
     */
    String[] from() default {};

    /**
     * 取值模式。
     *
     * @return 取值模式。
     */
    String fromPattern() default "";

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
     * 容器类组件类型转换方式。
     *
     * @return 容器类组件类型转换方式。
     */
    Class<? extends Cast<?, ?>> componentCastFrom() default Object2Object.class;

    /**
     * 容器类组件类型转换方式。
     *
     * @return 容器类组件类型转换方式。
     */
    Class<? extends Cast<?, ?>> componentCastTo() default Object2Object.class;

    /**
     * 是否不按取值名称从源数据取值。
     *
     * @return 是否不按取值名称从源数据取值。
     */
    boolean ignoreFrom() default false;

    /**
     * 是否不按目标属性名生成值。
     *
     * @return 是否不按目标属性名生成值。
     */
    boolean ignoreTo() default false;

    /**
     * 是否强制转为字符串。
     *
     * @return 是否强制转为字符串。
     */
    boolean forceString() default false;

    /**
     * 是否转为xml的cdata标签。
     *
     * @return 是否转为xml的cdata标签。
     */
    boolean toXmlCdata() default false;

    /**
     * Empty by default. Every member here has a default, so each may be left out. Annotation
     * members cannot default to null, so the type members default to Undefined.class and the cast
     * members to Object2Object.class. String members default to empty and from to an empty array.
     */
    String format() default "";
}
