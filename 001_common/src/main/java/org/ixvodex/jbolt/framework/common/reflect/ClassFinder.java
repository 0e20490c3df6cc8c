/*
 * Scans class paths (directories and jars alike), reads every class file that passes a name
 * filter, and keeps a ClassDefiner for each class in the chosen packages, so callers can search
 * classes without loading them. Scanning happens once, lazily, in the synchronized init that each
 * find and findByName call runs first; it fills DEFINERS, which later lookups only read. find
 * walks that map in scan order and tests each definer against a Cls.ClassFilter. It checks access
 * flags before superclass, interfaces and annotations, which may make a definer parse the rest of
 * its bytecode. The multi-filter variants combine single-filter results.
 */
package org.ixvodex.jbolt.framework.common.reflect;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.lang.Counter;
import org.ixvodex.jbolt.framework.common.lang.Stopwatch;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.ClassInfo;
import org.ixvodex.jbolt.framework.common.util.Cls;
import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.common.util.Fs;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.Jars;
import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.common.util.Ps;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 类查找器<br>
 *
 */
public class ClassFinder {
    private static final Logger log = LoggerFactory.getLogger("jbolt.common.class.finder");

    /**
     * Shared finder built by me(); volatile so the unlocked check there sees a fully published
     * instance.
     */
    private static volatile ClassFinder ME;

    /** 类搜索范围路径的正则过滤 */
    private static final Pattern CLASS_FILE_NAME_FILTER = Pattern.compile("^((?!(com[/\\\\])?sun|javax?|jdk|org[/\\\\](omg|w3c|xml|aspectj|jcp|reactivestreams|json|apache|apiguardian|slf4j|junit|springframework|xmlpull|yaml|xmlunit|mockito|mybatis|objenesis|opentest4j|objectweb|assertj|bouncycastle|checkerframework|codehaus|dom4j|eclipse|glassfish|hamcrest|hibernate|ini4j|jacoco|jboss)|com[/\\\\](intellij|alibaba|microsoft|graphbuilder|alipay|aliyun|fasterxml|github|google|jayway|stoyanr|hp|tencentcloudapi|thoughtworks|zaxxer|mysql)|cn[/\\\\](dev33|hutool)|net[/\\\\](bytebuddy|minidev|sf)|io[/\\\\](github|micrometer|netty|prometheus|lettuce)|tk[/\\\\](mybatis)|ch[/\\\\](qos)|okhttp3|feign|reactor|kotlin|jodd|lombok|jakarta|redis|aj|org[/\\\\]ixvodex[/\\\\]jbolt[/\\\\]framework[/\\\\]common).*\\.class|.+\\.jar)$",
            Pattern.CASE_INSENSITIVE);

    /**
     * One per finder, holding only the classes of its own packages. Keyed by class name: the first
     * definition seen wins and later copies are skipped. Insertion order keeps find results in
     * scan order.
     */
    private final Map<String, ClassDefiner> DEFINERS = new LinkedHashMap<>();

    private final String[] classPaths;
    /**
     * packages feeds only the log line; packageRegexes, built from it in the constructor, does the
     * matching and is empty when packages is null.
     */
    private final String[] packages, packageRegexes;
    /**
     * When true, define parses each class fully at scan time rather than leaving that to the
     * definer's getters.
     */
    private final boolean parseAll;
    private boolean initialized;

    // ==================================================

    /**
     * 包含APP类路径并全量匹配的类查找器
     *
     * @return
     */
    public static ClassFinder me() {
        // Built with a null package list, so inPackages accepts every class that passes the
        // file-name filter; parseAll is false, so details are parsed on demand.
        if (null == ME) {
            synchronized (ClassFinder.class) {
                if (null == ME) {
                    ME = new ClassFinder(JBolt.getJavaClassPaths(), null, false);
                }
            }
        }
        return ME;
    }

    public static ClassFinder create(String[] classPaths, String[] packages, boolean parseAll) {
        return new ClassFinder(classPaths, packages, parseAll);
    }

    public static ClassFinder create(String[] classPaths, String[] packages) {
        return new ClassFinder(classPaths, packages, false);
    }

    public static ClassFinder create(String[] packages, boolean parseAll) {
        return new ClassFinder(JBolt.getJavaClassPaths(), packages, parseAll);
    }

    public static ClassFinder create(String... packages) {
        return create(JBolt.getJavaClassPaths(), packages);
    }

    public static ClassFinder create() {
        // The cast passes a null array rather than a one-element array holding null, so
        // packageRegexes ends up empty and every package matches.
        return create((String[]) null);
    }

    // ==================================================

    public ClassFinder(String[] classPaths, String[] packages, boolean parseAll) {
        this.classPaths = classPaths;
        this.packages = packages;
        this.parseAll = parseAll;
        /** 转换字符串表达式的包为正则 */
        this.packageRegexes = new String[null == packages ? 0 : packages.length];
        int l = this.packageRegexes.length;
        for (int i = 0; i < l; i++) {
            // Dots become slashes because patterns are matched against the type descriptor form,
            // e.g. "com.foo.*" is matched as "com/foo/*". A plain package "com.foo" means
            // "com.foo.**": its classes and those of its sub-packages.
            String p = this.packages[i];
            // A pattern that already has a wildcard is used as given, so "com.foo.*" gets no ".**"
            // suffix.
            if (!p.contains("*")) p += ".**";
            // Each converted pattern is later tested in inPackages with String.matches, so it must
            // cover the whole descriptor.
            this.packageRegexes[i] = Ss
                    .wildcard2regex(p.replaceAll("\\.", "/"), "\\\\/");
        }
        this.initialized = false;
    }

    /**
     * 初始化<br>
     * 搜索并定义所有满足过滤条件的类<br>
     * 必须首先调用<br>
     */
    private synchronized void init() {
        // Repeated calls return at once; because init is synchronized, a thread arriving during a
        // scan waits for it to finish.
        if (initialized) {
            return;
        }
        Stopwatch sw = Stopwatch.create().start();
        int scanCount = 0;
        // If a scan throws, the exception leaves init before initialized is set, so the next call
        // scans again; definers already added stay and are then skipped as duplicates.
        for (String classPath : classPaths) {
            classPath = Ps.normalize(classPath);
            if (isJar(classPath)) {
                scanCount += scanByJar(classPath);
            } else {
                scanCount += scanByDir(classPath);
            }
        }
        initialized = true;
        if (log.isInfoEnabled()) {
            log.info(Ss.format("Scan to {} classes in {}ms. [packages={}]", scanCount, sw.stop().duration(),
                    Arrays.deepToString(packages)));
        }
    }

    /**
     * 在给定的路径下扫描类文件<br>
     */
    private int scanByDir(String classPath) {
        File dir = new File(classPath);
        Counter scanCount = Counter.wrap();
        // CLASS_FILE_NAME_FILTER lets through class files whose matched name does not start with
        // one of its listed library prefixes (case-insensitive, either slash), plus every .jar;
        // anything else is never read.
        Fs.eachFiles(dir, Fs.FILE, true, CLASS_FILE_NAME_FILTER, file -> {
            try {
                // Nested and anonymous classes ("$" in the name) are kept too, for the framework's
                // loader; find() leaves them out.
                if (Ss.endsWithIgnoreCase(file.getName(), ".class")) {
                    byte[] bytecodes = Fs.read(file);
                    // The bytes are parsed before the checks because both the duplicate test and
                    // the package test need the name and descriptor from the bytecode, not from
                    // the file path.
                    ClassInfo classInfo = BytecodeParser.parseToMembers(bytecodes);
                    // Tested before the package check, so a class name already defined from an
                    // earlier path or jar is skipped at once and the earlier bytes win.
                    if (DEFINERS.containsKey(classInfo.getClassName())) {
                        return;
                    }
                    if (!inPackages(classInfo.getTypeDescriptor())) {
                        return;
                    }
                    define(bytecodes, classInfo, classPath);
                    scanCount.add();
                } else if (Ss.endsWithIgnoreCase(file.getName(), ".jar")) {
                    scanCount.add(scanByJar(file.getAbsolutePath()));
                }
            } catch (Exception e) {
                // Any failure is rethrown through JBolt.wrapThrow and ends the walk.
                throw JBolt.wrapThrow(e);
            }
        });
        return scanCount.get();
    }

    /**
     * 从JAR中扫描类文件
     */
    private int scanByJar(String classPath) {
        File file = new File(classPath);
        JarFile jarFile;
        try {
            jarFile = new JarFile(file);
        } catch (Exception e) {
            throw JBolt.wrapThrow(e);
        }
        Counter scanCount = Counter.wrap();
        Jars.each(jarFile, Jars.FILE, true, CLASS_FILE_NAME_FILTER, (jar, entry) -> {
            try {
                if (Ss.endsWithIgnoreCase(entry.getName(), ".class")) {
                    // The entry's stream is read fully and closed; the checks that follow are the
                    // same as in scanByDir.
                    byte[] bytecodes = Ios.readBytesAndClose(jar.getInputStream(entry));
                    ClassInfo classInfo = BytecodeParser.parseToMembers(bytecodes);
                    if (DEFINERS.containsKey(classInfo.getClassName())) {
                        return;
                    }
                    if (!inPackages(classInfo.getTypeDescriptor())) {
                        return;
                    }
                    define(bytecodes, classInfo, classPath);
                    scanCount.add();
                } else if (Ss.endsWithIgnoreCase(entry.getName(), ".jar")) {
                    // JarFile opens a file, so a nested jar's bytes are first copied to a
                    // temporary file, which is scanned as a jar and then deleted.
                    File tempJar = Fs.makeTemporaryFile("jar");
                    Fs.writeAndClose(tempJar, jar.getInputStream(entry));
                    // Classes found here get the temporary file's path as their class path.
                    scanCount.add(scanByJar(tempJar.getAbsolutePath()));
                    Fs.safeDelete(tempJar);
                }
            } catch (Exception e) {
                throw JBolt.wrapThrow(e);
            }
        });
        return scanCount.get();
    }

    /**
     * 定义找到的类<br>
     */
    private void define(byte[] bytecodes, ClassInfo classInfo, String classPath) {
        ClassDefiner definer = new ClassDefiner();
        // Eager full parse, so the definer's getters can find the details already parsed.
        if (parseAll) {
            BytecodeParser.parseFromMembers(bytecodes, classInfo);
        }
        definer.setBytecodes(bytecodes);
        definer.setClassInfo(classInfo);
        // Builds the source path from the scanned root and the descriptor; e.g. root
        // "/app/classes" and descriptor "com/foo/Bar" give "/app/classes/com/foo/Bar" plus
        // ".class", after whatever Ps.normalize does. For a jar, the root is the jar's own path.
        definer.setClassPath(Ps.normalize(classPath + "/" + classInfo.getTypeDescriptor()) + ".class");
        DEFINERS.put(definer.getClassName(), definer);
    }

    /**
     * 找到所有满足条件的第一个或所有类
     *
     * @param filter
     * @param onlyFirst
     * @return
     */
    public List<ClassDefiner> find(Cls.ClassFilter filter, boolean onlyFirst) {
        // Scans on first use, so the first call pays for the whole scan.
        init();
        filter = Os.nvl(filter, Cls.ClassFilter.DEFAULT_FILTER);
        List<ClassDefiner> rs = new ArrayList<>();
        Integer modifiers;
        for (ClassDefiner definer : DEFINERS.values()) {
            // Nested and anonymous classes are kept for findByName only.
            if (definer.getClassName().contains("$")) {
                continue;
            }
            // If reading the flags fails, zero flags are tested, so the class passes only if the
            // filter accepts a class with no access modifiers.
            try {
                modifiers = definer.getClassInfo().getAccessFlags();
            } catch (Exception e) {
                modifiers = 0;
            }
            if (!filter.matchAccessible(modifiers)) {
                continue;
            }
            // Each Boolean criterion left null places no constraint; when set, it must equal the
            // ClassInfo flag.
            if (null != filter.isAbstract() && filter.isAbstract() != definer.getClassInfo().isAbstract()) {
                continue;
            }
            if (null != filter.isStatic() && filter.isStatic() != definer.getClassInfo().isStatic()) {
                continue;
            }
            if (null != filter.isFinal() && filter.isFinal() != definer.getClassInfo().isFinal()) {
                continue;
            }
            if (null != filter.isStrict() && filter.isStrict() != definer.getClassInfo().isStrict()) {
                continue;
            }
            // String.matches needs the regex to cover the whole class name; e.g. "Foo" does not
            // match "com.x.Foo" but ".*Foo" does.
            if (null != filter.nameRegex() && !definer.getClassInfo().getClassName().matches(filter.nameRegex())) {
                continue;
            }
            // Compares the direct superclass name only; a class with no superclass name gets null,
            // which never equals. From here on a definer may parse the rest of its bytecode, so
            // unless parseAll is set, classes rejected above are never fully parsed.
            if (null != filter.extend() && !filter.extend().getName().equals(definer.getSuperClassName())) {
                continue;
            }
            // Every listed interface must be among the definer's interface names, compared by
            // Class.getName().
            if (null != filter.implement() && !matchInterfaces(filter.implement(), definer.getInterfaceNames())) {
                continue;
            }
            if (null != filter.annotations()
                    && !matchAnnotations(filter.annotations(), definer.getRuntimeVisibleAnnotationClassNames())) {
                continue;
            }
            rs.add(definer);
            // With onlyFirst, the result holds at most one definer: the earliest match in scan
            // order.
            if (onlyFirst) {
                break;
            }
        }
        return rs;
    }

    /**
     * the definer of the class of that exact name, nested classes included, or null
     */
    public ClassDefiner findByName(String className) {
        init();
        return DEFINERS.get(className);
    }

    /**
     * 根据条件查找所有匹配的类<br>
     * 满足任一条件的类都会被收集(按类名去重)<br>
     * 查找的范围由当前查找器实例所设定<br>
     *
     * @param filters
     * @return
     */
    public List<ClassDefiner> find(Cls.ClassFilter... filters) {
        // A null array yields null, but an empty array yields an empty list; a null element inside
        // the array is turned into the default filter by find(filter, false).
        if (null == filters) {
            return null;
        }
        List<ClassDefiner> rs = new ArrayList<>();
        for (Cls.ClassFilter filter : filters) {
            List<ClassDefiner> definers = find(filter, false);
            // Cs.addUnique gets a comparator on class name, so a class matched by several filters
            // is collected once, in filter order.
            Cs.addUnique(rs, definers, (d1, d2) -> {
                return d1.getClassName().equals(d2.getClassName());
            });
        }
        return rs;
    }

    /**
     * 根据条件查找第一个匹配的类
     *
     * @param filters
     * @return
     */
    public ClassDefiner findFirst(Cls.ClassFilter... filters) {
        if (null == filters || filters.length == 0) {
            return null;
        }
        // Filters are tried in order and the first filter with any match decides, so an earlier
        // filter's match beats a class that a later filter would find earlier in scan order.
        for (Cls.ClassFilter filter : filters) {
            List<ClassDefiner> definer = find(filter, true);
            if (!definer.isEmpty()) {
                return definer.get(0);
            }
        }
        return null;
    }

    /**
     * 目标类 所具有的接口名列表期望<br>
     * 是否与 类定义器所具有的接口名列表 一致(要求定义器的接口列表必须包含目标类的所有接口)
     *
     * @param interfaces
     * @param interfaceNames
     * @return
     */
    private boolean matchInterfaces(Class<?>[] interfaces, String[] interfaceNames) {
        // An empty required array returns true; otherwise each required interface is looked up by
        // name. E.g. {Runnable} against {"java.lang.Runnable", "java.io.Serializable"} matches,
        // while {Runnable, Cloneable} does not.
        for (Class<?> it : interfaces) {
            boolean matched = false;
            for (String name : interfaceNames) {
                if (it.getName().equals(name)) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                return false;
            }
        }
        return true;
    }

    /**
     * 目标类 所具有的注解名列表期望<br>
     * 是否与 类定义器所具有的注解名列表 一致(要求定义器的注解列表必须包含目标类的所有注解)
     *
     * @param annotations
     * @param defineAnnotationClassNames
     * @return
     */
    private boolean matchAnnotations(Class<? extends Annotation>[] annotations, String[] defineAnnotationClassNames) {
        // Same all-of test as matchInterfaces, here over annotation class names.
        for (Class<? extends Annotation> ann : annotations) {
            boolean matched = false;
            for (String annClassName : defineAnnotationClassNames) {
                if (ann.getName().equals(annClassName)) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                return false;
            }
        }
        return true;
    }

    /**
     * 查找第一个满足过滤条件的类<br>
     *
     * @param filter
     * @return
     */
    public ClassDefiner findFirst(Cls.ClassFilter filter) {
        // A single ClassFilter argument, including a null typed as ClassFilter, resolves to this
        // overload, so null here means the default filter rather than a null result.
        List<ClassDefiner> definers = find(filter, true);
        return definers.isEmpty() ? null : definers.get(0);
    }

    /**
     * 查找所有满足过滤条件的类<br>
     *
     * @param filter
     * @return
     */
    public List<ClassDefiner> find(Cls.ClassFilter filter) {
        // A single ClassFilter argument lands here rather than on the varargs find, and every
        // match is returned.
        return find(filter, false);
    }

    /**
     * 是否为jar输入路劲
     *
     * @param path
     * @return
     */
    private boolean isJar(String path) {
        // A path ending in ".jar!" is taken as a jar without checking the file system; a plain
        // ".jar" path counts only if it is an existing regular file, so a directory named like a
        // jar is scanned as a directory.
        if (path.endsWith(".jar!")) {
            return true;
        } else if (path.endsWith(".jar")) {
            File file = new File(path);
            return file.exists() && file.isFile();
        } else {
            return false;
        }
    }

    /**
     * 指定包是否在目标包内
     *
     * @param pkg
     * @return
     */
    private boolean inPackages(String pkg) {
        // No configured packages means no restriction; otherwise any one pattern is enough.
        if (packageRegexes.length == 0) {
            return true;
        }
        for (String regex : packageRegexes) {
            if (pkg.matches(regex)) {
                return true;
            }
        }
        return false;
    }
}
