/*
 * Handles values that are not containers: format and parse both return the source unchanged and
 * ignore the formatter.
 */
package org.ixvodex.jbolt.framework.common.cast.entity;

/**
 * 针对非容器类数据的处理器。
 */
public class SimpleEntity extends Entity<Object> {

    static final SimpleEntity instance = new SimpleEntity();

    @Override
    public Object format(Object src, CastFormatter formatter) {
        return src;
    }

    @Override
    public Object parse(Object src, CastFormatter formatter) {
        return src;
    }
}
