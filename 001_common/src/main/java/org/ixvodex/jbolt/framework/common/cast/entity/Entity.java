package org.ixvodex.jbolt.framework.common.cast.entity;

import java.io.Serializable;

import org.ixvodex.jbolt.framework.common.util.Cls;

/**
 * 实体处理的抽象类。
 *
 * @param <I> 实体类型。
 */
@SuppressWarnings({"UnusedReturnValue"})
public abstract class Entity<I> implements Serializable {

    static final String EMIT_CLASS_NAME_FIELD = "@ecn";

    /**
     * 获得指定对象的实体处理器。
     *
     * @param obj 对象。
     * @return 返回实体处理器。
     */
    public static Entity<?> getEntity(Object obj) {
        // Null goes to SimpleEntity, so format and parse return the null unchanged.
        return null == obj ? SimpleEntity.instance : getEntity(obj.getClass());
    }


    /**
     * 获得指定类的实体处理器。
     *
     * @param clazz 类。
     * @return 返回实体处理器。
     */
    public static Entity<?> getEntity(Class<?> clazz) {
        // The first matching test wins. A class that is both iterable and a map or POJO goes to
        // ListEntity. Every branch except POJOs returns one shared handler.
        if (Cls.isIterable(clazz)) {
            return ListEntity.instance;
        } else if (Cls.isMap(clazz)) {
            return MapEntity.instance;
        } else if (Cls.isArray(clazz)) {
            return ArrayEntity.instance;
        } else if (Cls.isPojo(clazz)) {
            return BeanEntity.get(clazz);
        } else {
            return SimpleEntity.instance;
        }
    }

    /**
     * 产生一个实体转换配置对象实例。
     *
     * @return 返回实体转换配置对象实例。
     */
    public static CastFormatter format() {
        // Same as CastFormatter.format(): a new default configuration per call.
        return new CastFormatter();
    }

    /**
     * 将对象格式化为值。
     *
     * @param src       源对象。
     * @param formatter 实体转换配置接口。
     * @return 返回修改后的对象。
     */
    public abstract Object format(I src, CastFormatter formatter);

    /**
     * 将值解析为对象。
     *
     * @param src       源值。
     * @param formatter 实体转换配置接口。
     * @return 返回解析后的对象。
     */
    public abstract Object parse(Object src, CastFormatter formatter);
}
