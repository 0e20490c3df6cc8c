/*
 * Generates with ASM a subclass of AbstractFastExecutor for one constructor or method, whose call
 * method invokes the target. Instances are cached by the generated class name. The public create
 * checks the cache and builds on a miss under a lock. The private create emits the class header, a
 * constructor forwarding to the base class, and the call method. It then defines the class through
 * the framework class loader and instantiates it with the target. Targets on non-public classes,
 * and any exception while defining or instantiating, yield a SafeFastExecutor instead.
 */
package org.ixvodex.jbolt.framework.common.reflect.fast.factory.impl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.lang.JBoltClassLoader;
import org.ixvodex.jbolt.framework.common.reflect.fast.FastExecutor;
import org.ixvodex.jbolt.framework.common.reflect.fast.Faster;
import org.ixvodex.jbolt.framework.common.reflect.fast.factory.FastClassFactory;
import org.ixvodex.jbolt.framework.common.reflect.fast.factory.FastExecutorFactory;
import org.ixvodex.jbolt.framework.common.reflect.fast.impl.AbstractFastExecutor;
import org.ixvodex.jbolt.framework.common.reflect.fast.impl.SafeFastExecutor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.GeneratorAdapter;
import org.ixvodex.jbolt.framework.common.util.Cls;
import org.ixvodex.jbolt.framework.common.util.Codes;
import org.ixvodex.jbolt.framework.common.util.Es;

/**
 * Implements Opcodes so constants such as ACC_PUBLIC and INVOKESTATIC are used unqualified.
 */
public class DefaultFastExecutorFactory implements FastExecutorFactory,Opcodes {
	
	/**
	 * Lazily created through the holder class; Faster holds its own separate instance.
	 */
	public static FastExecutorFactory me(){
		return MeHolder.me;
	}
	
	private static final class MeHolder{
		static final FastExecutorFactory me = new DefaultFastExecutorFactory();
	}
	
	private static final Type OBJECT_TYPE = Type.getType(Object.class);
	/**
	 * Becomes the throws clause of the generated call method, so it declares throws Exception.
	 */
	private static final Type[] TYPES_THROWABLE = {Type.getType(Exception.class)}; 
	
	private static final Type TYPE_ABSTRACT_FAST_EXECUTOR = Type.getType(AbstractFastExecutor.class);
	private static final Type TYPE_EXECUTOR = Type.getType(Executable.class);
	private static final Type TYPE_CONSTRUCTOR = Type.getType(Constructor.class);
	private static final Type TYPE_METHOD = Type.getType(Method.class);
	
	private static final org.objectweb.asm.commons.Method CONSTRUCTOR_ASM = new org.objectweb.asm.commons.Method("<init>", "()V");
	/**
	 * Signature of the (Executable) constructor, used both for the generated constructor and for
	 * its super call.
	 */
	private static final org.objectweb.asm.commons.Method CONSTRUCTOR_SUPER_ASM = new org.objectweb.asm.commons.Method("<init>", "(Ljava/lang/reflect/Executable;)V");
	/**
	 * Signature of the generated call method: argument 0 is the target instance and argument 1 the
	 * parameter array.
	 */
	private static final org.objectweb.asm.commons.Method METHOD_CALL_ASM = new org.objectweb.asm.commons.Method("call", "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;");
	private static final org.objectweb.asm.commons.Method METHOD_FAST_EXECUTOR_GET_TARGET = new org.objectweb.asm.commons.Method("getTarget", "()Ljava/lang/reflect/Executable;");
	private static final org.objectweb.asm.commons.Method METHOD_TRY_SET_ACCESSIBLE = new org.objectweb.asm.commons.Method("trySetAccessible", "()Z");
	private static final org.objectweb.asm.commons.Method METHOD_NEW_INSTANCE = new org.objectweb.asm.commons.Method("newInstance", "([Ljava/lang/Object;)Ljava/lang/Object;");
	private static final org.objectweb.asm.commons.Method METHOD_INVOKE = new org.objectweb.asm.commons.Method("invoke", "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;");
	
	/**
	 * Shared by all instances; the key includes the class loader's toString, so one executable
	 * under two loaders gets two entries.
	 */
	private static final Map<String,FastExecutor> CACHE = new ConcurrentHashMap<String,FastExecutor>(); 

	@Override
	public FastExecutor create(Executable executable, Class<? extends AbstractFastExecutor> extendClass) {
		// A null base class defaults to AbstractFastExecutor.
		extendClass = null == extendClass ? AbstractFastExecutor.class : extendClass;

		Class<?> declaringClass = executable.getDeclaringClass();
		JBoltClassLoader classLoader = JBolt.getClassLoader();
		String fastExecutorClassName = generateFastClassName(declaringClass, executable, classLoader);
		// Lock-free read first; the synchronized recheck lets only one thread generate and define
		// a class for a given name. The key does not include extendClass, so a later call with
		// another base class gets the executor cached first.
		FastExecutor executor = CACHE.get(fastExecutorClassName);
		if(null != executor) {
			return executor;
		}
		
		synchronized(CACHE) {
			executor = CACHE.get(fastExecutorClassName);
			if(null == executor) {
				executor = create(fastExecutorClassName, declaringClass, executable, extendClass, classLoader);
				CACHE.put(fastExecutorClassName, executor);
			}
		}
		
		return executor;
		
	}
	
	private FastExecutor create(String fastExecutorClassName,Class<?> declaringClass,Executable executable, Class<? extends AbstractFastExecutor> extendClass, JBoltClassLoader classLoader){
		
		// The generated class lives in the temp package, so it cannot link to a non-public
		// declaring class elsewhere; such targets skip generation.
		if(!Modifier.isPublic(declaringClass.getModifiers())){
			return new SafeFastExecutor(executable);
		}
		
		// Converts dotted class names to the slash form used inside class files.
		String fastExecutorClassInternalName = Cls.getInternalName(fastExecutorClassName);
		String extendClassInternalName = Cls.getInternalName(extendClass);
		
		// COMPUTE_FRAMES makes ASM compute stack map frames and maximum sizes, which version 52
		// classes need for verification.
		ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
		visit(cw, fastExecutorClassInternalName, extendClassInternalName);
		visitConstructor(cw, extendClassInternalName);
		visitMethodInvoke(cw, declaringClass, executable);
		// Stack traces through the generated class report the declaring class's file, for example
		// Foo.java.
		cw.visitSource(declaringClass.getSimpleName() + ".java", null);
		cw.visitEnd();
		try {
			byte[] bytes = cw.toByteArray();
			Class<?> fastExecutorClass = classLoader.defineClass(fastExecutorClassName, bytes );
			// Uses the (Executable) constructor emitted by visitConstructor, handing it the
			// target.
			return JBolt.cast(fastExecutorClass.getConstructor(Executable.class).newInstance(executable));
		} catch (Exception e) {
			e.printStackTrace();
			return new SafeFastExecutor(executable);
		}
		
	}
	
	private void visit(ClassWriter cw, String fastExecutorClassInternalName, String extendClassInternalName){
		// Public class at version Faster.OP_CODES, with no generic signature or interfaces,
		// extending the chosen base class.
		cw.visit(Faster.OP_CODES, ACC_PUBLIC , fastExecutorClassInternalName,  null,extendClassInternalName, null);
	}
	
	private void visitConstructor(ClassWriter cw, String extendClassInternalName){
		// Generated constructor: passes this and its single Executable argument to the
		// base class constructor.
		GeneratorAdapter mg = new GeneratorAdapter(ACC_PUBLIC, CONSTRUCTOR_SUPER_ASM, null, null, cw);
		mg.loadThis();
		mg.loadArgs();
		mg.invokeConstructor(Type.getObjectType(extendClassInternalName), CONSTRUCTOR_SUPER_ASM);
		mg.returnValue();
		mg.endMethod();
	}
	
	private void visitMethodInvoke(ClassWriter cw, Class<?> declaringClass, Executable executable){
		// Exact runtime class check, as in FastExecutor.
		boolean isConstructor = Constructor.class.equals(executable.getClass());
		boolean isStatic = Modifier.isStatic(executable.getModifiers());
		boolean isInterface = Modifier.isInterface(declaringClass.getModifiers());
		boolean isPublic = Modifier.isPublic(executable.getModifiers());
		
		Type declaringClassType = Type.getType(declaringClass);
		org.objectweb.asm.commons.Method asmExecutable = getAsmExecutable(executable);
		// Emitted as a protected varargs method with the call signature above.
		GeneratorAdapter mg = new GeneratorAdapter(ACC_PROTECTED | ACC_VARARGS, METHOD_CALL_ASM, null, TYPES_THROWABLE, cw);

		// Public executables are invoked directly by the generated bytecode; others are invoked
		// through getTarget() and reflection inside call.
		if(isPublic){
        	if(isConstructor){
        		// NEW then DUP leaves one reference for the constructor call to consume and one to
        		// return.
        		mg.newInstance(declaringClassType);
        		mg.dup();
            }else if(!isStatic){
            	mg.loadThis();
            	mg.loadArg(0);//target instance
            	// The cast lets the receiver verify as the declaring type; a target of another
            	// type throws ClassCastException here.
            	mg.checkCast(declaringClassType);
            }
            
            // Each params[i] is loaded and converted to the declared type: primitives unboxed,
            // references cast. A short array throws ArrayIndexOutOfBoundsException and a null for
            // a primitive parameter fails during unboxing.
            if(executable.getParameterCount() > 0){
            	Class<?>[] parameterTypes = executable.getParameterTypes();
            	int count = parameterTypes.length;
            	for(int i = 0;i < count ; i++){
            		Class<?> parameterType = parameterTypes[i];
            		Type paramType = Type.getType(parameterType);
            		mg.loadArg(1);// parameterValues
            		mg.push(i);
            		mg.arrayLoad(OBJECT_TYPE);
            		
            		if(parameterType.isPrimitive()){
            			mg.unbox(paramType);
            		}else {
            			mg.checkCast(paramType);
            		}
            	}
            }
            
            if(isConstructor){
            	mg.invokeConstructor(declaringClassType, asmExecutable);
            }else{
            	Class<?> returnType = ((Method)executable).getReturnType();
            	// Static interface methods need INVOKESTATIC with the interface flag set, so the
            	// instruction is emitted directly instead of through invokeStatic.
            	if(isStatic && isInterface){
            		mg.visitMethodInsn(INVOKESTATIC, declaringClassType.getInternalName(), asmExecutable.getName(), asmExecutable.getDescriptor(), true);
            	}else if(isStatic){
            		mg.invokeStatic(declaringClassType, asmExecutable);
            	}else if(isInterface){
            		mg.invokeInterface(declaringClassType, asmExecutable);
            	}else{
            		mg.invokeVirtual(declaringClassType, asmExecutable);
            	}
            	// void methods return null and primitive results are boxed, e.g. int to Integer;
            	// references are returned unchanged.
            	if(Cls.isVoid(returnType)){
            		mg.visitInsn(Opcodes.ACONST_NULL);
            	}else if(returnType.isPrimitive()){
            		mg.box(Type.getType(returnType));
            	}
            }
		}else{
			// Makes the non-public target accessible before invoking it reflectively.
			mg.loadThis();
			mg.invokeVirtual(TYPE_ABSTRACT_FAST_EXECUTOR, METHOD_FAST_EXECUTOR_GET_TARGET);
			mg.invokeVirtual(TYPE_EXECUTOR, METHOD_TRY_SET_ACCESSIBLE);
			mg.loadThis();
			mg.invokeVirtual(TYPE_ABSTRACT_FAST_EXECUTOR, METHOD_FAST_EXECUTOR_GET_TARGET);
			if(isConstructor){
				mg.checkCast(TYPE_CONSTRUCTOR);
			}else{
				mg.checkCast(TYPE_METHOD);
			}
			// Constructor.newInstance takes only the parameter array.
			if(isConstructor){
				mg.loadArg(1);
			}else{
				// For a method, both the target instance and the parameter array are pushed,
				// matching Method.invoke(Object, Object...).
				mg.loadArgs();
			}
			if(isConstructor){
				mg.invokeVirtual(TYPE_CONSTRUCTOR, METHOD_NEW_INSTANCE);
			}else{
				mg.invokeVirtual(TYPE_METHOD, METHOD_INVOKE);
			}
		}
		
		Label lnLabel = new Label();
		mg.visitLabel(lnLabel);
		mg.visitLineNumber(1, lnLabel);
		mg.returnValue();
		mg.endMethod();
	}
	
	private org.objectweb.asm.commons.Method getAsmExecutable(Executable executable){
		// The exact runtime class selects how the ASM method signature is built.
		return Method.class == executable.getClass() ? 
				org.objectweb.asm.commons.Method.getMethod((Method)executable) : org.objectweb.asm.commons.Method.getMethod((Constructor<?>) executable);
	}
	
	/**
	 * Builds the temp package, then the declaring class name, $JB$FE$, the method name (or 0 for a
	 * constructor), $, and a hex MD5 of "$" plus the executable descriptor plus the loader's
	 * toString. For method foo on a.B this gives <temp package>.a.B$JB$FE$foo$<hash>, so overloads
	 * differ only in the hash.
	 */
	private String generateFastClassName(Class<?> declaringClass, Executable executable, ClassLoader classLoader){
		return FastClassFactory.FAST_EXECUTOR_CLASS_TEMP_PACKAGE + "." 
				+ declaringClass.getName() + "$JB$FE$" 
				+ (Constructor.class.equals(executable.getClass()) ? "0" : executable.getName()) 
				+ "$" + Codes.hexEncode(Es.md5Digest(("$").concat(Cls.getExecutableDescriptor(executable)).concat(classLoader.toString())));
	}

}
