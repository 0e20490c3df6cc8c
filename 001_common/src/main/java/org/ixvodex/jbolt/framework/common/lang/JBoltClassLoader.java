/*
 * A class loader that answers first from its own cache of defined classes, then from its parent.
 * Only after both fail does it define the class from bytecode that a ClassFinder locates under the
 * given package names. Every defined class is recorded in the loaded map, which findClass reads.
 */
package org.ixvodex.jbolt.framework.common.lang;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.reflect.ClassDefiner;
import org.ixvodex.jbolt.framework.common.reflect.ClassFinder;

/**
 * 动态的ClassLoader
 */
public class JBoltClassLoader extends ClassLoader {

    /**
     * Built when this class is initialized. Its parent is the context loader of the initializing
     * thread, and it searches the package of JBolt's main class. Both stay fixed for the life of
     * the instance.
     */
    private static final JBoltClassLoader ME = new JBoltClassLoader(Thread.currentThread().getContextClassLoader(), JBolt.getMainClass().getPackage().getName());

    /**
     * 返回ClassLoader实例
     *
     * @return ClassLoader实例
     */
    public static JBoltClassLoader me() {
        return ME;
    }

    /**
     * 已加载的Class集合
     */
    private final Map<String, Class<?>> loaded;
    /**
     * 类查找器
     */
    private final ClassFinder finder;

    /**
     * 构造方法
     *
     * @param prt     父加载器
     * @param locates 类路径（包名）
     */
    public JBoltClassLoader(ClassLoader prt, String... locates) {
        super(prt);
        this.loaded = new LinkedHashMap<>();
        this.finder = ClassFinder.create(locates);
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        // The own cache comes first, so a class this loader defined is returned instead of a
        // same-named class from the parent.
        Class<?> target = this.findClass(name);
        if (null != target) {
            return target;
        }
        try {
            // The parent lookup runs outside the lock. A ClassNotFoundException falls through to
            // this loader's own search, while any other exception is wrapped by JBolt.
            target = this.getParent().loadClass(name);
            if (null != target) {
                return target;
            }
        } catch (ClassNotFoundException e) {
            // 父加载器找不到时由本加载器查找
        } catch (Exception e) {
            throw JBolt.wrapThrow(e);
        }

        synchronized (this) {
            // Checked again under the lock because another thread may have defined the class since
            // the first check. Defining the same name twice in one loader would make defineClass
            // throw a LinkageError.
            target = this.findClass(name);
            if (null != target) {
                return target;
            }

            // Looked up by exact name, so nested classes ("$") are found too.
            ClassDefiner definer = this.finder.findByName(name);
            if (null == definer) {
                throw new ClassNotFoundException(name);
            }

            target = this.defineClass(name, definer.getBytecodes());
            this.loaded.put(name, target);
            return target;
        }
    }

    /**
     * 将字节码加载成Class
     *
     * @param name      Class名称
     * @param bytecodes 字节码
     * @return Class
     */
    public Class<?> defineClass(String name, byte[] bytecodes) {
        // Offset 0 and the full length define the whole array as one class. The result is cached
        // so later findClass calls return it.
        Class<?> target = super.defineClass(name, bytecodes, 0, bytecodes.length);
        this.loaded.put(name, target);
        return target;
    }

    @Override
    protected Class<?> findClass(String name) {
        return this.loaded.get(name);
    }
}
