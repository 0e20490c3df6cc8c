/*
 * Declares the factory that builds a FastClass for a class, optionally with a base executor type.
 * The single-argument form passes null for that type.
 */
package org.ixvodex.jbolt.framework.common.reflect.fast.factory;

import org.ixvodex.jbolt.framework.common.reflect.fast.FastClass;
import org.ixvodex.jbolt.framework.common.reflect.fast.impl.AbstractFastExecutor;
import org.ixvodex.jbolt.framework.common.reflect.fast.temp.TempFastClassPackage;

public interface FastClassFactory {
	/**
	 * Package of the marker class TempFastClassPackage; generated executor class names are
	 * prefixed with it.
	 */
	String FAST_EXECUTOR_CLASS_TEMP_PACKAGE = TempFastClassPackage.class.getPackage().getName();
	<T> FastClass<T> create(Class<T> clazz, Class<? extends AbstractFastExecutor> superExecutor);
	default <T> FastClass<T> create(Class<T> clazz){
		return create(clazz, null);
	}

}
