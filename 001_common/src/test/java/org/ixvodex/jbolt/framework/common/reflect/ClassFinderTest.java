/*
 * Tests ClassFinder, which scans class-path roots and jars for classes in the given packages, and
 * JBoltClassLoader. Each test writes classes into a JUnit temp directory, either as empty classes
 * generated with ASM or by compiling source and packing it into a jar inside another jar. It then
 * checks the sorted class names found, which packages are included or skipped, and that loaded
 * classes come from the framework's loader.
 */
package org.ixvodex.jbolt.framework.common.reflect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.lang.JBoltClassLoader;
import org.ixvodex.jbolt.framework.common.util.Cls;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

class ClassFinderTest {

    @TempDir
    Path dir;

    /**
     * Each slash-separated name becomes an empty public class, with no interfaces, under dir; the
     * directory itself is returned as the only root.
     */
    private String[] classPath(String... names) throws Exception {
        for (String name : names) {
            ClassWriter cw = new ClassWriter(0);
            cw.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, name, null, "java/lang/Object", null);
            cw.visitEnd();
            Path file = dir.resolve(name + ".class");
            Files.createDirectories(file.getParent());
            Files.write(file, cw.toByteArray());
        }
        return new String[] { dir.toString() };
    }

    /**
     * Sorting makes the assertions independent of scan order.
     */
    private static List<String> find(ClassFinder finder) {
        return finder.find(Cls.classFilter()).stream().map(ClassDefiner::getClassName).sorted().toList();
    }

    @Test
    void findsThePackageAndLoadsThroughTheFrameworkLoader() throws Exception {
        // The third class lives in a package whose name only starts with the same letters, so
        // matching must be by whole package segments; subpackages are still included.
        String[] paths = classPath("com/acme/Foo", "com/acme/sub/Baz", "com/acmex/No");
        List<ClassDefiner> found = ClassFinder.create(paths, new String[] { "com.acme" }).find(Cls.classFilter());
        assertEquals(List.of("com.acme.Foo", "com.acme.sub.Baz"), found.stream().map(ClassDefiner::getClassName).sorted().toList());
        Class<?> type = found.stream().filter(d -> d.getClassName().equals("com.acme.Foo")).findFirst().get().load();
        assertEquals("com.acme.Foo", type.getName());
        // Classes loaded through a ClassDefiner belong to the framework's shared loader.
        assertSame(JBolt.getClassLoader(), type.getClassLoader());
    }

    @Test
    void findersKeepTheirOwnPackagesAndSkipTheFramework() throws Exception {
        // The last class sits in the framework's own package and must be skipped even when no
        // package filter is given.
        String[] paths = classPath("com/acme/Foo", "org/demo/Qux", "org/ixvodex/jbolt/framework/common/Own");
        // Created before the second finder, so the later assertion shows that finders do not share
        // package settings.
        ClassFinder acme = ClassFinder.create(paths, new String[] { "com.acme.*" });
        assertEquals(List.of("org.demo.Qux"), find(ClassFinder.create(paths, new String[] { "org.demo.*" })));
        assertEquals(List.of("com.acme.Foo"), find(acme));
        // A null package list means every package except the framework's.
        assertEquals(List.of("com.acme.Foo", "org.demo.Qux"), find(ClassFinder.create(paths, null)));
    }

    /**
     * Entries are read from root under their relative names and stored under those same names.
     */
    private static Path jar(Path jar, Path root, String... entries) throws Exception {
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            for (String entry : entries) {
                out.putNextEntry(new JarEntry(entry));
                out.write(Files.readAllBytes(root.resolve(entry)));
            }
        }
        return jar;
    }

    @Test
    void theLoaderFindsNestedClassesInANestedJar() throws Exception {
        Path src = Files.writeString(Files.createDirectories(dir.resolve("src/demo/deep")).resolve("Deep2.java"),
                "package demo.deep; public class Deep2 { static class Part {} public Object part() { return new Part(); } }");
        // A return of 0 means the compilation succeeded; null streams fall back to the standard
        // ones.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.resolve("bin").toString(), src.toString()));
        jar(dir.resolve("inner.jar"), dir.resolve("bin"), "demo/deep/Deep2.class", "demo/deep/Deep2$Part.class");
        String outer = jar(dir.resolve("outer.jar"), dir, "inner.jar").toString();
        // Scanning reaches the inner jar inside the outer one; only Deep2 is reported, and its
        // nested Part class is absent from the result.
        assertEquals(List.of("demo.deep.Deep2"), find(ClassFinder.create(new String[] { outer }, null)));

        String classPath = System.getProperty("java.class.path");
        // The property is swapped only around the constructor, so the loader must take the class
        // path when it is built; the finally block restores it for other tests.
        System.setProperty("java.class.path", outer);
        JBoltClassLoader loader;
        try {
            loader = new JBoltClassLoader(getClass().getClassLoader(), "demo.deep");
        } finally {
            System.setProperty("java.class.path", classPath);
        }
        Class<?> deep = loader.loadClass("demo.deep.Deep2");
        // part() instantiates the nested class, so the loader must also resolve Deep2$Part from
        // the inner jar.
        Object part = deep.getMethod("part").invoke(deep.getConstructor().newInstance());
        assertEquals("demo.deep.Deep2$Part", part.getClass().getName());
    }
}
