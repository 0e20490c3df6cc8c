/*
 * Static entry point to the fast reflection factories. One default field, executor and class
 * factory are created when the class loads and shared by every caller. fastClass, fastField and
 * fastExecutor forward to them.
 */
package org.ixvodex.jbolt.framework.common.reflect.fast;

import java.lang.reflect.Executable;
import java.lang.reflect.Field;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.reflect.fast.factory.FastClassFactory;
import org.ixvodex.jbolt.framework.common.reflect.fast.factory.FastExecutorFactory;
import org.ixvodex.jbolt.framework.common.reflect.fast.factory.FastFieldFactory;
import org.ixvodex.jbolt.framework.common.reflect.fast.factory.impl.DefaultFastClassFactory;
import org.ixvodex.jbolt.framework.common.reflect.fast.factory.impl.DefaultFastExecutorFactory;
import org.ixvodex.jbolt.framework.common.reflect.fast.factory.impl.DefaultFastFieldFactory;

public final class Faster {
	
	/**
	 * Passed as the class-file version when executor classes are generated; 52 is the Java 8
	 * class-file major version.
	 */
	public static final int OP_CODES = 52;
	
	/**
	 * These instances are separate from the factories' own me() singletons.
	 */
	private static final FastFieldFactory FAST_FIELD_FACTORY = new DefaultFastFieldFactory();
	private static final FastExecutorFactory FAST_EXECUTOR_FACTORY = new DefaultFastExecutorFactory();
	private static final FastClassFactory FAST_CLASS_FACTORY = new DefaultFastClassFactory();

	public static FastFieldFactory getFastFieldFactory() {
		return FAST_FIELD_FACTORY;
	}

	public static FastExecutorFactory getFastExecutorFactory() {
		return FAST_EXECUTOR_FACTORY;
	}

	public static FastClassFactory getFastClassFactory() {
		return FAST_CLASS_FACTORY;
	}
	
	/**
	 * The result is cast unchecked to FastClass<T>, so T is whatever the caller assigns it to.
	 */
	public static <T> FastClass<T> fastClass(Class<?> target){
		return JBolt.cast(FAST_CLASS_FACTORY.create(target));
	}
	
	public static FastField fastField(Field field){
		return FAST_FIELD_FACTORY.create(field);
	}
	
	public static FastExecutor fastExecutor(Executable executable){
		return FAST_EXECUTOR_FACTORY.create(executable);
	}
	

}
