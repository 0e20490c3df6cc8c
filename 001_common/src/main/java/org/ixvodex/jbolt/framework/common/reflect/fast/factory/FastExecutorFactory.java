/*
 * Declares the factory that builds a FastExecutor for a constructor or method. The single-argument
 * form passes null for the base executor class.
 */
package org.ixvodex.jbolt.framework.common.reflect.fast.factory;

import java.lang.reflect.Executable;

import org.ixvodex.jbolt.framework.common.reflect.fast.FastExecutor;
import org.ixvodex.jbolt.framework.common.reflect.fast.impl.AbstractFastExecutor;

public interface FastExecutorFactory {
	
	FastExecutor create(Executable executable, Class<? extends AbstractFastExecutor> superExecutor);
	
	default FastExecutor create(Executable executable){
		return create(executable, null);
	}

}
