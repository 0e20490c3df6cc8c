package org.ixvodex.jbolt.framework.common.reflect.fast.impl;

import java.lang.reflect.Field;

import org.ixvodex.jbolt.framework.common.reflect.fast.FastField;

/**
 * Reflective field accessor: the field is made accessible once when the wrapper is built, and
 * every read or write then goes through Field.get or Field.set, wrapping failures in
 * RuntimeException.
 */
public class SafeFastField extends AbstractFastField implements FastField {

    public SafeFastField(Field field) {
        super(field);

        field.setAccessible(true);
    }

    @Override
    protected Object output(Object inst) {
        try {
            return getTarget().get(inst);
        } catch (Exception e) {
            throw new RuntimeException(e);        }
    }

    @Override
    protected void input(Object inst, Object value) {
        try {
            getTarget().set(inst, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
