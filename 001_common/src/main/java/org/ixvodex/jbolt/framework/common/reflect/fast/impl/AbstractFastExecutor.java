/*
 * Base for executors: it keeps the wrapped constructor or method, and invoke simply forwards to
 * the subclass's call, passing along the instance and arguments.
 */
package org.ixvodex.jbolt.framework.common.reflect.fast.impl;

import java.lang.reflect.Executable;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.reflect.fast.FastExecutor;

public abstract class AbstractFastExecutor implements FastExecutor {

    private final Executable executable;

    public AbstractFastExecutor(Executable executable) {
        this.executable = executable;
    }

    @Override
    public <T extends Executable> T getTarget(){
        // JBolt.cast lets callers receive the stored Executable as Constructor or Method without
        // an explicit cast.
        return JBolt.cast(executable);
    }

    @Override
    public Object invoke(Object inst, Object...args){
        return call(inst, args);
    }

    protected abstract Object call(Object inst, Object...args);
}
