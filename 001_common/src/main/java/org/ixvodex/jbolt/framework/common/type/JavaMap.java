/*
 * Holds the Class objects for a map's concrete type, key type and value type, which erasure drops
 * from generic signatures at runtime; JavaType.map builds instances, and all three are fixed at
 * construction.
 */
package org.ixvodex.jbolt.framework.common.type;

import java.util.Map;

public class JavaMap<C extends Map<K, V>, K, V> {
    private final Class<C> constructType;
    private final Class<K> keyType;
    private final Class<V> valueType;

    public JavaMap(Class<C> constructType, Class<K> keyType, Class<V> valueType) {
        this.constructType = constructType;
        this.keyType = keyType;
        this.valueType = valueType;
    }

    public Class<C> getConstructType() {
        return this.constructType;
    }

    public Class<K> getKeyType() {
        return this.keyType;
    }

    public Class<V> getValueType() {
        return this.valueType;
    }
}
