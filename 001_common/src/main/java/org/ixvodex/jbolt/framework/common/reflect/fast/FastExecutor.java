/*
 * Wraps one constructor or method behind invoke(thisArg, parameters). The default methods derive
 * name, modifiers, parameter and return types from getTarget().
 */
package org.ixvodex.jbolt.framework.common.reflect.fast;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;

public interface FastExecutor extends Serializable {
	
	<T extends Executable> T getTarget();
	
	/**
	 * Compares the target's exact runtime class with Method and Constructor.
	 */
	default boolean isMethod(){
		return getTarget().getClass() == Method.class;
	}
	
	default boolean isConstructor(){
		return getTarget().getClass() == Constructor.class;
	}
	
	/**
	 * Constructors report the JVM constructor name <init>.
	 */
	default String getName(){
		return isMethod() ? getTarget().getName() : "<init>";
	}
	
	default int getModifiers(){
		return  getTarget().getModifiers();
	}
	
	default Class<?>[] getParameterTypes(){
		return getTarget().getParameterTypes();
	}
	
	default Class<?> getReturnType(){
		// Constructors have no return type here and get null.
		return isMethod() ? ((Method)getTarget()).getReturnType() : null;
	}
	
	Object invoke(Object thisArg, Object... parameters);

}
