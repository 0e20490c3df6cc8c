package org.ixvodex.jbolt.framework.common.reflect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.util.Cls;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

class ClassFinderTest {

    @TempDir
    Path dir;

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

    private static List<String> find(ClassFinder finder) {
        return finder.find(Cls.classFilter()).stream().map(ClassDefiner::getClassName).sorted().toList();
    }

    // C11
    @Test
    void findsThePackageAndLoadsThroughTheFrameworkLoader() throws Exception {
        String[] paths = classPath("com/acme/Foo", "com/acme/sub/Baz", "com/acmex/No");
        List<ClassDefiner> found = ClassFinder.create(paths, new String[] { "com.acme" }).find(Cls.classFilter());
        assertEquals(List.of("com.acme.Foo", "com.acme.sub.Baz"), found.stream().map(ClassDefiner::getClassName).sorted().toList());
        Class<?> type = found.stream().filter(d -> d.getClassName().equals("com.acme.Foo")).findFirst().get().load();
        assertEquals("com.acme.Foo", type.getName());
        assertSame(JBolt.getClassLoader(), type.getClassLoader());
    }

    @Test
    void findersKeepTheirOwnPackagesAndSkipTheFramework() throws Exception {
        String[] paths = classPath("com/acme/Foo", "org/demo/Qux", "org/ixvodex/jbolt/framework/common/Own");
        ClassFinder acme = ClassFinder.create(paths, new String[] { "com.acme.*" });
        assertEquals(List.of("org.demo.Qux"), find(ClassFinder.create(paths, new String[] { "org.demo.*" })));
        assertEquals(List.of("com.acme.Foo"), find(acme));
        assertEquals(List.of("com.acme.Foo", "org.demo.Qux"), find(ClassFinder.create(paths, null)));
    }
}
