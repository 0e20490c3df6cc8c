/*
 * Generates one small bytecode class per field with ASM; the class reads and writes that field
 * through its getter and setter when the declaring class has them, and through direct field
 * instructions or the reflective Field when it does not. create first looks in a cache keyed by
 * the generated class name. On a miss, visit declares a public subclass of the chosen
 * AbstractFastField type, visitConstructor forwards the Field to super, and one overload each of
 * visitMethodSetterInvoke and visitMethodGetterInvoke emits input and output. The bytes are
 * defined in the JBolt class loader and instantiated with the Field; a non-public declaring class
 * or any failure yields a reflective SafeFastField instead.
 */
package org.ixvodex.jbolt.framework.common.reflect.fast.factory.impl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.lang.JBoltClassLoader;
import org.ixvodex.jbolt.framework.common.reflect.Mirror;
import org.ixvodex.jbolt.framework.common.reflect.fast.FastField;
import org.ixvodex.jbolt.framework.common.reflect.fast.factory.FastClassFactory;
import org.ixvodex.jbolt.framework.common.reflect.fast.factory.FastFieldFactory;
import org.ixvodex.jbolt.framework.common.reflect.fast.impl.AbstractFastField;
import org.ixvodex.jbolt.framework.common.reflect.fast.impl.SafeFastField;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.GeneratorAdapter;
import org.objectweb.asm.commons.Method;
import org.ixvodex.jbolt.framework.common.util.Cls;
import org.ixvodex.jbolt.framework.common.util.Codes;
import org.ixvodex.jbolt.framework.common.util.Es;

public class DefaultFastFieldFactory implements FastFieldFactory, Opcodes {

    /**
     * Holder class idiom: the singleton is built on the first call to me(), and class
     * initialization makes that construction happen once even across threads.
     */
    private static final class MeHolder {
        static final FastFieldFactory me = new DefaultFastFieldFactory();
    }

    public static FastFieldFactory me() {
        return DefaultFastFieldFactory.MeHolder.me;
    }

    /* ************************************************************************
     *
     *
     *
     * snipe ASM SNIPPETS
     *
     *
     *
     * ************************************************************************ */

    /* ************************************************************************
     *
     * ASM TYPES DEFINES
     *
     * ************************************************************************ */

    private final static Type TYPE_ABSTRACT_FAST_FIELD = Type.getType(AbstractFastField.class);
    private final static Type TYPE_FIELD = Type.getType(Field.class);

    /**
     * Used as the exception list of every generated input and output method, matching the throws
     * Exception clause of the abstract methods they implement.
     */
    private final static Type[] TYPES_THROWABLE = new Type[]{Type.getType(Exception.class)};

    /* ************************************************************************
     *
     * ASM METHODS DEFINES
     *
     * ************************************************************************ */

    private final static Method CONSTRUCTOR_ASM = new Method("<init>", "()V");
    /**
     * Signature of a constructor taking a Field. It serves both the generated constructor and its
     * super call, so any superClass passed to create needs a constructor with exactly this
     * signature.
     */
    private final static Method CONSTRUCTOR_SUPER_ASM = new Method("<init>", "(Ljava/lang/reflect/Field;)V");

    /**
     * Name and descriptor of the abstract input and output methods of AbstractFastField; the
     * generated methods override them only because both match exactly.
     */
    private final static Method METHOD_INPUT_ASM = new Method("input", "(Ljava/lang/Object;Ljava/lang/Object;)V");
    private final static Method METHOD_OUTPUT_ASM = new Method("output", "(Ljava/lang/Object;)Ljava/lang/Object;");

    /**
     * Field.trySetAccessible, called by the reflective paths before each get or set.
     */
    private final static Method METHOD_TRY_SET_ACCESSIBLE = new Method("trySetAccessible", "()Z");

    private final static Method METHOD_FIELD_SET = new Method("set", "(Ljava/lang/Object;Ljava/lang/Object;)V");
    private final static Method METHOD_FIELD_GET = new Method("get", "(Ljava/lang/Object;)Ljava/lang/Object;");

    /**
     * AbstractFastField.getTarget, which returns the Field handed to the constructor; the
     * reflective paths call it twice per access.
     */
    private final static Method METHOD_FAST_FIELD_GET_TARGET = new Method("getTarget", "()Ljava/lang/reflect/Field;");

    /* ************************************************************************
     *
     *
     *
     * snipe FACTORY FUNCTIONS
     *
     *
     *
     * ************************************************************************ */

    private final static Map<String, FastField> CACHE = new ConcurrentHashMap<>();

    /**
     * A null superClass means AbstractFastField. The cache is read once without a lock and again
     * inside synchronized (CACHE), so a cache hit avoids locking while only one thread generates
     * and defines the class for a given name. Whatever the private create returns is cached,
     * including a SafeFastField fallback, so a failed generation is not retried.
     */
    @Override
    public FastField create(Field field, Class<? extends AbstractFastField> superClass) {
        superClass = null == superClass ? AbstractFastField.class : superClass;

        final Class<?> declaringClass = field.getDeclaringClass();

        final JBoltClassLoader classLoader = JBolt.getClassLoader();

        // The name combines the declaring class, the field name and a digest of the field
        // descriptor plus the class loader, so the cache key differs per field type and per
        // loader.
        String fastFieldClassName = generateFastClassName(declaringClass, field, classLoader);
        FastField ff = CACHE.get(fastFieldClassName);
        if (null == ff) {
            synchronized (CACHE) {
                ff = CACHE.get(fastFieldClassName);
                if (null == ff) {
                    ff = create(fastFieldClassName, declaringClass, field, superClass, classLoader);
                    CACHE.put(fastFieldClassName, ff);
                }
            }
        }
        return ff;
    }

    /**
     * A non-public declaring class gets a SafeFastField: the generated class lives in another
     * package, and the JVM does not let it name a package-private type in casts, calls or field
     * instructions.
     */
    private FastField create(String fastFieldClassName, Class<?> declaringClass, Field field, Class<? extends AbstractFastField> superClass, JBoltClassLoader classLoader) {
        if (!Modifier.isPublic(declaringClass.getModifiers())) {
            return new SafeFastField(field);
        }
        final Mirror<?> mirror = Mirror.me(declaringClass);

        java.lang.reflect.Method setter = null;
        java.lang.reflect.Method getter = null;

        // The accessor lookups may throw. A failure counts as a missing accessor and leaves the
        // variable null, so the field-based overload is used instead.
        try {
            setter = mirror.getSetter(field);
        } catch (Exception e) {
            // ignore
        }
        try {
            getter = mirror.getGetter(field);
        } catch (Exception e) {
            // ignore
        }

        final String fastFieldClassInternalName = Cls.getInternalName(fastFieldClassName);
        final String extendClassInternalName = Cls.getInternalName(superClass);

        // COMPUTE_FRAMES lets ASM work out the stack map frames and the maximum stack and locals
        // that Java 8 class files require, so the generators only emit instructions.
        final ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES);

        visit(cw, fastFieldClassInternalName, extendClassInternalName);

        // public constructor taking the target field
        visitConstructor(cw, Type.getType(superClass));

        // protected void input(Object inst, Object value)
        if (null != setter) {
            // A setter found by Mirror is called on the instance; otherwise the Field overload
            // chooses between putfield and reflection.
            visitMethodSetterInvoke(cw, declaringClass, setter);
        } else {
            visitMethodSetterInvoke(cw, declaringClass, field);
        }

        // protected Object output(Object inst)
        if (null != getter) {
            visitMethodGetterInvoke(cw, declaringClass, getter);
        } else {
            visitMethodGetterInvoke(cw, declaringClass, field);
        }

        cw.visitEnd();

        try {
            final byte[] bytes = cw.toByteArray();
            // Defines the class in the JBolt loader, then Mirror calls its (Field) constructor.
            // Any exception in these steps is printed, and a SafeFastField is returned instead.
            final Class<?> fastFieldClass = classLoader.defineClass(fastFieldClassName, bytes);
            final Mirror<FastField> clazz = Mirror.me(fastFieldClass);
            return clazz.newInstance(field);
        } catch (Exception e) {
            e.printStackTrace();
            return new SafeFastField(field);
        }
    }

    private void visit(ClassWriter cw, String fastFieldClassInternalName, String extendClassInternalName) {
        // Class file version 1.8 and public access, with no generic signature and no interfaces
        // beyond those inherited from the superclass.
        cw.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, fastFieldClassInternalName, null, extendClassInternalName, null);
    }

    private void visitConstructor(ClassWriter cw, Type superType) {
        final GeneratorAdapter mg = new GeneratorAdapter(ACC_PUBLIC, CONSTRUCTOR_SUPER_ASM, null, null, cw);

        // super(field);
        mg.loadThis(); // this
        // loadArgs pushes the single Field argument, so the stack matches the (Field) super
        // constructor.
        mg.loadArgs(); // field
        mg.invokeConstructor(superType, CONSTRUCTOR_SUPER_ASM);

        // return;
        mg.returnValue();

        mg.endMethod();
    }

    /**
     * Builds input(Object, Object) as a setter call: the instance is cast to the declaring type
     * and the value is converted to the setter's first parameter type.
     */
    private void visitMethodSetterInvoke(final ClassWriter cw, final Class<?> declaringClass, final java.lang.reflect.Method setter) {

        final Type declaringClassType = Type.getType(declaringClass);
        final boolean isInterface = Modifier.isInterface(declaringClass.getModifiers());

        // Method.getMethod takes the name and full descriptor, return type included, from the
        // reflective setter, so the emitted call matches its exact signature.
        final Method asmSetter = Method.getMethod(setter);
        final Class<?> parameterType = setter.getParameterTypes()[0];
        final Type asmParameterType = Type.getType(parameterType);

        final GeneratorAdapter mg = new GeneratorAdapter(ACC_PROTECTED, METHOD_INPUT_ASM, null, TYPES_THROWABLE, cw);

        // target.setXX(value);
        mg.loadThis(); // this
        mg.loadArg(0); // target
        mg.checkCast(declaringClassType);
        mg.loadArg(1); // value

        // A primitive parameter is unboxed from its wrapper; for example, Integer 5 becomes int 5
        // for a setter taking int. A null value then throws NullPointerException, and a value that
        // is not a suitable wrapper fails the cast; reference types only get a checkcast.
        if (parameterType.isPrimitive()) {
            mg.unbox(asmParameterType);
        } else {
            mg.checkCast(asmParameterType);
        }

        // The JVM requires invokeinterface for a method referenced through an interface type and
        // invokevirtual for a class type, so the instruction follows the kind of declaring class.
        if (isInterface) {
            mg.invokeInterface(declaringClassType, asmSetter);
        } else {
            mg.invokeVirtual(declaringClassType, asmSetter);
        }

        // Gives the return instruction line number 1, so stack traces that pass through generated
        // code show that line.
        final Label lnLabel = new Label();
        mg.visitLabel(lnLabel);
        mg.visitLineNumber(1, lnLabel);

        // return;
        mg.returnValue();

        mg.endMethod();

    }

    /**
     * Builds input when there is no setter. Only a public, non-static, non-final field can take a
     * direct putfield, and its value goes through the same unbox-or-checkcast step as in the
     * setter overload.
     */
    private void visitMethodSetterInvoke(final ClassWriter cw, final Class<?> declaringClass, final Field field) {

        final Type declaringClassType = Type.getType(declaringClass);

        final Class<?> fieldType = field.getType();
        final Type asmFieldType = Type.getType(fieldType);

        final GeneratorAdapter mg = new GeneratorAdapter(ACC_PROTECTED, METHOD_INPUT_ASM, null, TYPES_THROWABLE, cw);

        final int modifiers = field.getModifiers();
        // A public instance field that is not final is written with a direct putfield. Any other
        // field goes through the reflective Field on every call.
        if (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
            // target.xx = value;
            mg.loadThis(); // this
            mg.loadArg(0); // target
            mg.checkCast(declaringClassType);
            mg.loadArg(1); // value

            if (fieldType.isPrimitive()) {
                mg.unbox(asmFieldType);
            } else {
                mg.checkCast(asmFieldType);
            }

            mg.putField(declaringClassType, field.getName(), asmFieldType);
        }
        // other fields: write through the reflective target field
        else {
            // Each call first asks the reflective Field to become accessible. Field.set then
            // receives the instance and the raw value, leaving type checks and unwrapping of
            // primitives to reflection.
            mg.loadThis();
            mg.invokeVirtual(TYPE_ABSTRACT_FAST_FIELD, METHOD_FAST_FIELD_GET_TARGET);
            mg.invokeVirtual(TYPE_FIELD, METHOD_TRY_SET_ACCESSIBLE);

            mg.loadThis();
            mg.invokeVirtual(TYPE_ABSTRACT_FAST_FIELD, METHOD_FAST_FIELD_GET_TARGET);
            mg.loadArg(0); // target

            mg.loadArg(1); // value
            mg.invokeVirtual(TYPE_FIELD, METHOD_FIELD_SET);

        }

        final Label lnLabel = new Label();
        mg.visitLabel(lnLabel);
        mg.visitLineNumber(1, lnLabel);

        mg.returnValue();

        mg.endMethod();
    }

    /**
     * Builds output(Object) as a call to the getter, with the instance cast to the declaring type.
     */
    private void visitMethodGetterInvoke(final ClassWriter cw, final Class<?> declaringClass, final java.lang.reflect.Method getter) {

        final Type declaringClassType = Type.getType(declaringClass);
        final boolean isInterface = Modifier.isInterface(declaringClass.getModifiers());

        final Method asmGetter = Method.getMethod(getter);
        final Class<?> returnType = getter.getReturnType();
        final Type asmReturnType = Type.getType(returnType);

        final GeneratorAdapter mg = new GeneratorAdapter(ACC_PROTECTED, METHOD_OUTPUT_ASM, null, TYPES_THROWABLE, cw);

        // Object x = target.getXX();
        mg.loadThis(); // this
        mg.loadArg(0); // target
        mg.checkCast(declaringClassType);

        if (isInterface) {
            mg.invokeInterface(declaringClassType, asmGetter);
        } else {
            mg.invokeVirtual(declaringClassType, asmGetter);
        }

        // output returns Object, so a primitive result is boxed into its wrapper; reference
        // results are returned unchanged.
        if (returnType.isPrimitive()) {
            // box the primitive result
            mg.box(Type.getType(returnType));
        }

        final Label lnLabel = new Label();
        mg.visitLabel(lnLabel);
        mg.visitLineNumber(1, lnLabel);

        mg.returnValue(); // x

        mg.endMethod();

    }

    private void visitMethodGetterInvoke(final ClassWriter cw, final Class<?> declaringClass, final Field field) {

        final Type declaringClassType = Type.getType(declaringClass);
        final boolean isInterface = Modifier.isInterface(declaringClass.getModifiers());

        final Class<?> returnType = field.getType();

        final Type asmReturnType = Type.getType(returnType);

        final GeneratorAdapter mg = new GeneratorAdapter(ACC_PROTECTED, METHOD_OUTPUT_ASM, null, TYPES_THROWABLE, cw);

        // Unlike the setter side, final fields are allowed here because getfield only reads. For
        // example, a public int count is read with getfield and then boxed.
        if (Modifier.isPublic(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())) {
            // Object x = target.xx;
            mg.loadThis(); // this
            mg.loadArg(0); // target
            mg.checkCast(declaringClassType);

            mg.getField(declaringClassType, field.getName(), asmReturnType);

            if (returnType.isPrimitive()) {
                // box the primitive result
                mg.box(Type.getType(returnType));
            }
        }
        // other fields: read through the reflective target field
        else {
            // Fields that are not public instance fields, such as private or static ones, are read
            // through Field.get after trySetAccessible on every call; for a static field,
            // reflection ignores the instance argument.
            mg.loadThis();
            mg.invokeVirtual(TYPE_ABSTRACT_FAST_FIELD, METHOD_FAST_FIELD_GET_TARGET);
            mg.invokeVirtual(TYPE_FIELD, METHOD_TRY_SET_ACCESSIBLE);

            mg.loadThis();
            mg.invokeVirtual(TYPE_ABSTRACT_FAST_FIELD, METHOD_FAST_FIELD_GET_TARGET);
            mg.loadArg(0);

            mg.invokeVirtual(TYPE_FIELD, METHOD_FIELD_GET);
        }

        final Label lnLabel = new Label();
        mg.visitLabel(lnLabel);
        mg.visitLineNumber(1, lnLabel);

        mg.returnValue(); // x

        mg.endMethod();
    }

    /* ************************************************************************
     *
     *
     *
     * snipe TOOL FUNCTIONS.
     *
     *
     *
     * ************************************************************************ */

    private String generateFastClassName(final Class<?> declaringClass, final Field field, final ClassLoader classLoader) {
        // Example: field name of class a.b.User gives the temp package, then
        // .a.b.User$JB$FF$name$, then the hex MD5 of "$" plus the field descriptor plus the
        // loader's toString.
        return FastClassFactory.FAST_EXECUTOR_CLASS_TEMP_PACKAGE //
                + '.' //
                + declaringClass.getName() //
                + "$JB$FF$" // jbolt field
                + field.getName() //
                + '$' //
                + Codes.hexEncode(Es.md5Digest("$" + Cls.getFieldDescriptor(field) + classLoader.toString()));
    }

}
