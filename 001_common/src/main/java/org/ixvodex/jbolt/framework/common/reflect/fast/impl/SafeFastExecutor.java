/*
 * Reflective executor: it makes the constructor or method accessible once at construction, then
 * each call dispatches on the concrete Executable class. A constructor ignores inst and builds a
 * new object from args, a method is invoked on inst, and any exception is wrapped by
 * JBolt.wrapThrow.
 */
package org.ixvodex.jbolt.framework.common.reflect.fast.impl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.reflect.fast.FastExecutor;

public class SafeFastExecutor extends AbstractFastExecutor implements FastExecutor {

    public SafeFastExecutor(Executable executable) {
        super(executable);
        executable.setAccessible(true);
    }

    @Override
    protected Object call(Object inst, Object... args) {

        Executable executable = getTarget();

        try {
            if(Constructor.class == executable.getClass()){
                return JBolt.cast(((Constructor)executable).newInstance(args));
            }else {
                return ((Method)executable).invoke(inst, args);
            }
        }catch(Exception e){
            throw JBolt.wrapThrow(e);
        }

    }
}
