/*
 * Holds one scanned class (its raw bytes, the ClassInfo parsed from them and the path it was found
 * at) and answers questions about it lazily. The class name is read straight from ClassInfo. The
 * superclass, interfaces and runtime-visible annotations first run BytecodeParser.parseFromMembers
 * when the ClassInfo is not yet parsed, then stay cached in volatile fields set under
 * double-checked locking. setClassInfo and setBytecodes must be called before any getter or load,
 * since those read both. load turns the description into a Class once and caches it.
 */
package org.ixvodex.jbolt.framework.common.reflect;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.lang.JBoltClassLoader;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.ClassInfo;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 类定义器<br>
 * 用于定义和描述一个Class类<br>
 *
 */
public class ClassDefiner {
    /** 字节码 */
    private byte[] bytecodes;
    /** 字节码信息 */
    private ClassInfo classInfo;
    /** 类定义器所在的类路径 */
    private String classPath;

    /** 类名(包含包名) */
    private volatile String className;
    /** 超类类名 */
    private volatile String superClassName;
    /** 接口类名列表 */
    private volatile String[] interfaceNames;
    /** 可见注解类名列表 */
    private volatile String[] runtimeVisibleAnnotationClassNames;

    /** 加载后的Class对象 */
    private volatile Class<?> loadedClass;

    // ==================================================

    public String getClassName() {
        // Double-checked locking: the volatile field lets the unlocked read see a value another
        // thread set, and the second check inside the lock stops two threads from both assigning
        // it.
        if (null == className) {
            synchronized (this) {
                if (null == className) {
                    className = classInfo.getClassName();
                }
            }
        }
        return className;
    }

    public ClassInfo getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(ClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    public byte[] getBytecodes() {
        return bytecodes;
    }

    public void setBytecodes(byte[] bytecodes) {
        this.bytecodes = bytecodes;
    }

    public String getSuperClassName() {
        if (null == superClassName) {
            synchronized (this) {
                if (null == superClassName) {
                    if (!classInfo.isParsed()) {
                        BytecodeParser.parseFromMembers(bytecodes, classInfo);
                    }
                    // A null superclass is stored as an empty string so the field stops being null
                    // and this block runs only once; the return below maps the blank value back to
                    // null, so callers never see the empty string.
                    superClassName = Ss.nvl(classInfo.getSuperClassName(), "");
                }
            }
        }
        return Ss.isBlank(superClassName) ? null : superClassName;
    }

    public String[] getInterfaceNames() {
        if (null == interfaceNames) {
            synchronized (this) {
                if (null == interfaceNames) {
                    if (!classInfo.isParsed()) {
                        BytecodeParser.parseFromMembers(bytecodes, classInfo);
                    }
                    interfaceNames = classInfo.getInterfaceNames();
                }
            }
        }
        return interfaceNames;
    }

    public String[] getRuntimeVisibleAnnotationClassNames() {
        if (null == runtimeVisibleAnnotationClassNames) {
            synchronized (this) {
                if (null == runtimeVisibleAnnotationClassNames) {
                    if (!classInfo.isParsed()) {
                        BytecodeParser.parseFromMembers(bytecodes, classInfo);
                    }
                    runtimeVisibleAnnotationClassNames = classInfo.getRuntimeVisibleAnnotationClassNames();
                }
            }
        }
        return runtimeVisibleAnnotationClassNames;
    }

    /**
     * 使用指定的类加载器尝试加载该类
     *
     * @param classLoader
     * @return
     */
    public Class<?> load(ClassLoader classLoader) {
        // Once a class is cached, later calls return it whatever loader they pass.
        if (null == loadedClass) {
            synchronized (this) {
                if (null == loadedClass) {
                    try {
                        // ClassNotFoundException is swallowed so the fallback below can run;
                        // errors that are not checked exceptions still propagate.
                        loadedClass = classLoader.loadClass(getClassName());
                    } catch (ClassNotFoundException e) {
                    }
                    if (null == loadedClass) {
                        /**
                         * 尝试使用框架的类加载来完成加载<br>
                         * 通常扫描jar可能会利用到此特性<br>
                         */
                        if (classLoader instanceof JBoltClassLoader) {
                            // Only a JBoltClassLoader can define the class from the stored bytes;
                            // with any other loader, a class that loader cannot find leaves the
                            // result null.
                            loadedClass = ((JBoltClassLoader) classLoader).defineClass(getClassName(), getBytecodes());
                        }
                    }
                }
            }
        }
        return loadedClass;
    }

    /**
     * 使用框架默认的类加载器尝试加载该类
     *
     * @return
     */
    public Class<?> load() {
        // The framework's loader: it asks the context loader first and else defines the scanned bytes.
        return load(JBolt.getClassLoader());
    }

    public String getClassPath() {
        return classPath;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

}
