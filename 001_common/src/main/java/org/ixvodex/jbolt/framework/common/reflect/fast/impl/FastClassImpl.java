/*
 * Holds per-class tables that map a field, constructor or method to the fast accessor registered
 * for it, keyed by name, '$' and a descriptor. The add methods register prebuilt accessors. The
 * public lookups resolve a member through Mirror and then return the registered accessor. Method
 * and constructor lookups create and store a reflective SafeFastExecutor on a miss, while field
 * lookups return null when nothing was registered.
 */
package org.ixvodex.jbolt.framework.common.reflect.fast.impl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.reflect.Mirror;
import org.ixvodex.jbolt.framework.common.reflect.fast.FastClass;
import org.ixvodex.jbolt.framework.common.reflect.fast.FastExecutor;
import org.ixvodex.jbolt.framework.common.reflect.fast.FastField;
import org.ixvodex.jbolt.framework.common.util.Cls;

@SuppressWarnings("unchecked")
public class FastClassImpl<T> implements FastClass<T> {

    private final Class<T> instanceType;

    /**
     * The maps are filled by the add methods and, for executors, also on demand by
     * findFastConstructor and findFastMethod.
     */
    private final Map<String, FastField> fields;
    private final Map<String, FastExecutor> constructors;
    private final Map<String, FastExecutor> methods;

    public FastClassImpl(Class<T> instanceType) {
        this.instanceType = instanceType;
        this.fields = new HashMap<>();
        this.constructors = new HashMap<>();
        this.methods = new HashMap<>();
    }

    @Override
    public FastField getField(String name) {
        // A field that Mirror cannot find yields null rather than an exception.
        final Field field = Mirror.me(instanceType).getField(name, null);
        if(null == field){
            return null;
        }
        return getField(field);
    }

    @Override
    public FastField getField(Field field) {
        return getField(field.getName(), field.getType());
    }

    @Override
    public FastField getField(String fieldName, Class<?> type) {
        // Uses the same key format as addFastField, so only fields registered there are found; an
        // unregistered field returns null.
        final String key = fieldName + '$' + Cls.getTypeDescriptor(type);
        return fields.get(key);
    }

    @Override
    public FastField getField(String fieldName, Type type) {
        // Only a Type that is a Class works here; any other Type implementation fails the cast.
        return getField(fieldName, (Class) type);
    }

    @Override
    public FastExecutor getMethod(String methodName, Class<?> returnType, Class<?>... parameterTypes) {
        // Unlike the field lookups, a missing method throws a wrapped NoSuchMethodException.
        final Method method = Mirror.me(instanceType).getMethod(methodName, returnType, parameterTypes);
        if(null == method){
            throw JBolt.wrapThrow(new NoSuchMethodException());
        }
        return findFastMethod(method);
    }

    @Override
    public FastExecutor getConstructor(Class<?>... parameterTypes) {
        final Constructor<?> constructor = Mirror.me(instanceType).getConstructor(parameterTypes);
        if(null == constructor){
            throw JBolt.wrapThrow(new NoSuchMethodException());
        }
        return findFastConstructor(constructor);
    }

    @Override
    public T newInstance(Class<?>[] parameterTypes, Object... parameters) {
        try {
            // A constructor needs no instance, so null is passed as inst; any Throwable from
            // lookup or construction is wrapped.
            return JBolt.cast(getConstructor(parameterTypes).invoke(null, parameters));
        }catch(Throwable t){
            throw JBolt.wrapThrow(t);
        }
    }

    @Override
    public T newInstance() {
        try {
            return JBolt.cast(getConstructor().invoke(null));
        }catch(Throwable t){
            throw JBolt.wrapThrow(t);
        }
    }

    @Override
    public FastExecutor getExecutor(Executable executable) {
        // Constructors go to the constructor table and every other Executable is cast to Method.
        return executable instanceof Constructor ?
                findFastConstructor((Constructor)JBolt.cast(executable)) : findFastMethod((Method)JBolt.cast(executable));
    }

    public void addFastField(Field field, FastField fastField){
        final String key = field.getName() + '$' + Cls.getTypeDescriptor(field.getType());
        fields.put(key, fastField);
    }

    public void addFastConstructor(Constructor<?> constructor, FastExecutor fastExecutor){
        // Constructors have no name, so the key is "0$" plus the constructor descriptor;
        // findFastConstructor has to build the same key to find the entry.
        final String key = "0$" + Cls.getConstructorDescriptor(constructor);
        constructors.put(key, fastExecutor);
    }

    public void addFastMethod(Method method, FastExecutor fastExecutor){
        final String key = method.getName() + '$' + Cls.getMethodDescriptor(method);
        methods.put(key, fastExecutor);
    }

    private FastField findFastField(Field field){
        final String key = field.getName() + '$' + Cls.getTypeDescriptor(field.getType());

        FastField proxy = fields.get(key);

        if(null != proxy){
            return proxy;
        }

        proxy = new SafeFastField(field);

        fields.put(key, proxy);

        return proxy;
    }

    /**
     * Returns the registered executor, or else creates a reflective SafeFastExecutor, which makes
     * the constructor accessible, and stores it so later lookups reuse it.
     */
    private FastExecutor findFastConstructor(Constructor<?> constructor){
        final String key = "0$" + Cls.getConstructorDescriptor(constructor);

        FastExecutor proxy = constructors.get(key);

        if(null != proxy){
            return proxy;
        }

        proxy = new SafeFastExecutor(constructor);

        constructors.put(key, proxy);

        return proxy;
    }

    private FastExecutor findFastMethod(Method method){
        final String key = method.getName() + '$' + Cls.getMethodDescriptor(method);
        FastExecutor proxy = methods.get(key);

        if(null != proxy){
            return proxy;
        }

        proxy = new SafeFastExecutor(method);

        methods.put(key, proxy);

        return proxy;
    }


}
