/*
 * Template for field accessors: getValue and setValue delegate to the subclass's output and input.
 * Any exception they throw, checked or not, passes through JBolt.wrapThrow, so callers see no
 * checked exceptions. Generated classes and SafeFastField both fill in these two methods.
 */
package org.ixvodex.jbolt.framework.common.reflect.fast.impl;

import java.lang.reflect.Field;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.reflect.fast.FastField;

public abstract class AbstractFastField implements FastField {

    private final Field field;

    public AbstractFastField(Field field) {
        this.field = field;
    }

    @Override
    public Field getTarget() {
        return field;
    }

    @Override
    public Object getValue(Object inst) {
        try {
            return output(inst);
        }catch(Exception e){
            throw JBolt.wrapThrow(e);
        }
    }

    @Override
    public void setValue(Object inst, Object value) {
        try {
            input(inst, value);
        }catch(Exception e){
            throw JBolt.wrapThrow(e);
        }
    }

    /**
     * Must return the field value of inst, boxed if the field is primitive.
     */
    protected abstract Object output(Object inst) throws Exception;

    protected abstract void input(Object inst, Object value) throws Exception;

}
