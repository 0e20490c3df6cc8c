/*
 * Reads the class file of the nested Sample class from the classpath and parses it with
 * BytecodeParser. It then checks the class, super and interface names, the class and method
 * annotations and the method names. Finally it checks that the parsed ClassInfo gives back and
 * writes out the exact original bytes. A second test shows that non-class input fails on the
 * magic-number check.
 */
package org.ixvodex.jbolt.framework.common.reflect;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.ixvodex.jbolt.framework.common.lang.JBoltException;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.ClassInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.MethodInfo;
import org.junit.jupiter.api.Test;

class BytecodeParserTest {

    /**
     * Runtime retention puts the annotation in the class file's RuntimeVisibleAnnotations
     * attribute, which the parser reports.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface Mark {
        String value() default "";
    }

    /**
     * Has an interface, annotations, long/double constants, branches and loops (StackMapTable
     * frames) and a lambda (invokedynamic).
     */
    @Mark("sample")
    static class Sample implements Runnable {
        /**
         * A long constant occupies two constant-pool slots, so the parser must step over both
         * slots to keep later indexes right.
         */
        static final long BIG = 1234567890123L;

        @Mark
        double sum(int n) {
            double s = 2.5d;
            for (int i = 0; i < n; i++) {
                // Multiplying an int by a long yields a long, and the ternary below mixes long and
                // double, giving the method wide locals and stack values.
                long k = i * BIG;
                s += k % 3 == 0 ? k : 0.75d;
            }
            return s;
        }

        @Override
        public void run() {
            Supplier<String> s = () -> "x";
            System.out.println(s.get());
        }
    }

    @Test
    void parsesAndWritesBackAClassFile() throws Exception {
        byte[] bytes;
        // The resource name is the nested class's binary name, resolved relative to the test's own
        // package.
        try (InputStream in = Sample.class.getResourceAsStream("BytecodeParserTest$Sample.class")) {
            bytes = in.readAllBytes();
        }
        ClassInfo info = BytecodeParser.parse(bytes);

        assertEquals(Sample.class.getName(), info.getClassName());
        assertEquals("java.lang.Object", info.getSuperClassName());
        assertArrayEquals(new String[] { "java.lang.Runnable" }, info.getInterfaceNames());
        assertArrayEquals(new String[] { Mark.class.getName() }, info.getRuntimeVisibleAnnotationClassNames());
        // Only sum carries a method annotation, so the method-level list holds Mark just once.
        assertArrayEquals(new String[] { Mark.class.getName() }, info.getMethodRuntimeVisibleAnnotationClassNames());
        List<String> methods = info.getMethods().stream().map(MethodInfo::getName).collect(Collectors.toList());
        assertTrue(methods.containsAll(List.of("<init>", "sum", "run")), methods.toString());
        // The lambda in run appears as an extra method whose name starts with lambda$.
        assertTrue(methods.stream().anyMatch(m -> m.startsWith("lambda$")), methods.toString());

        // Parsing keeps the input bytes, and write() returns the byte count, so both must match
        // the original exactly.
        assertArrayEquals(bytes, info.getBytes());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(bytes.length, info.write(out));
        assertArrayEquals(bytes, out.toByteArray());
    }

    @Test
    void notAClassFileFailsOnTheMagicNumber() {
        // Neither input starts with the class-file magic number; the three-byte array is even
        // shorter than it.
        for (byte[] bytes : new byte[][] { "some text".getBytes(), { 1, 2, 3 } }) {
            JBoltException e = assertThrows(JBoltException.class, () -> BytecodeParser.parse(bytes));
            assertEquals("Bytes is not a valid format class bytecode file.", e.getMessage());
        }
    }
}
