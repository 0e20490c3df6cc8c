/*
 * Declares a per-class lookup of fast field accessors, method and constructor executors, plus
 * instance creation. Two default methods turn their inputs into a name, return-type and
 * parameter-types lookup.
 */
package org.ixvodex.jbolt.framework.common.reflect.fast;

import java.io.Serializable;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public interface FastClass<T> extends Serializable {
	
	FastField getField(String fieldName);
	
	FastField getField(Field field);
	
	FastField getField(String fieldName, Class<?> fieldType);
	
	FastField getField(String fieldName, Type fieldType);
	
	FastExecutor getExecutor(Executable executable);
	
	FastExecutor getMethod(String methodName, Class<?> methodReturnType, Class<?>... parameterTypes);
	
	/**
	 * Looks up by the method's name, return type and parameter types.
	 */
	default FastExecutor getMethod(Method method){
		return getMethod(method.getName(),method.getReturnType(),method.getParameterTypes());
	}
	
	/**
	 * Passes null as the return type and an empty parameter-type array; how that matches is up to
	 * the implementation.
	 */
	default FastExecutor getMethod(String methodName){
		return getMethod(methodName, null);
	}
	
	FastExecutor getConstructor(Class<?>... parameterTypes);
	
	Object newInstance(Class<?>[] parameterTypes, Object... parameterValues);
	
	T newInstance();

}
