/*
 * Builds a FastClassImpl for a class by collecting its members and registering a fast wrapper for
 * each. Instance fields and public instance methods are gathered up the hierarchy short of Object.
 * Public declared constructors are gathered too. Each wrapper comes from the shared factories in
 * Faster, so executors are cached and reused across classes.
 */
package org.ixvodex.jbolt.framework.common.reflect.fast.factory.impl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.ixvodex.jbolt.framework.common.reflect.Mirror;
import org.ixvodex.jbolt.framework.common.reflect.fast.FastClass;
import org.ixvodex.jbolt.framework.common.reflect.fast.Faster;
import org.ixvodex.jbolt.framework.common.reflect.fast.factory.FastClassFactory;
import org.ixvodex.jbolt.framework.common.reflect.fast.impl.AbstractFastExecutor;
import org.ixvodex.jbolt.framework.common.reflect.fast.impl.FastClassImpl;
import org.ixvodex.jbolt.framework.common.util.Cls;

public class DefaultFastClassFactory implements FastClassFactory {
	
	public static FastClassFactory me(){
		return MeHolder.me;
	}
	
	private static final class MeHolder{
		static final FastClassFactory me = new DefaultFastClassFactory();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> FastClass<T> create(Class<T> clazz, Class<? extends AbstractFastExecutor> superExecutor) {
		// Called for its effect only; the returned value is not kept.
		Mirror.me(clazz);
		FastClassImpl<T> fastClass = new FastClassImpl<T>(clazz);
		
		// Non-static fields of the class and its superclasses, stopping before Object.
		Field[] fields = Cls.findFields(clazz, Cls.fieldFilter()
				   				.isStatic(false)
				   				.stopParent(Object.class));
		
		for(Field field : fields){
			fastClass.addFastField(field, Faster.fastField(field));
		}
		
		// The unchecked cast gives the constructor array the class's own type parameter.
		Constructor<T>[] constructors = (Constructor<T>[]) Cls.findConstructors(clazz, Cls.constructorFilter()
						.isPublic(true)
						.declared(true)
						.stopParent(Object.class));
		
		for(Constructor<T> constructor : constructors){
			fastClass.addFastConstructor(constructor, Faster.fastExecutor(constructor));
		}
		
		// Public non-static methods, stopping before Object, so Object's own methods are left out.
		Method[] methods = Cls.findMethods(clazz, Cls.methodFilter()
						.isStatic(false)
						.isPublic(true)
						.stopParent(Object.class));
		
		for(Method method : methods){
			fastClass.addFastMethod(method, Faster.fastExecutor(method));
		}
		
		return fastClass;
	}

}
