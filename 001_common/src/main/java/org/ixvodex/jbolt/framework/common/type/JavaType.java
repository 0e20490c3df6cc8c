package org.ixvodex.jbolt.framework.common.type;

import java.util.Map;

/**
 * A very simple type factory; only map types are provided.
 */
public class JavaType {

    /**
     * Shorthand for the JavaMap constructor; the type arguments are inferred from the three
     * classes.
     */
    public static <C extends Map<K, V>, K, V> JavaMap<C, K, V> map(Class<C> constructType, Class<K> keyType, Class<V> valueType) {
        return new JavaMap<>(constructType, keyType, valueType);
    }
}
