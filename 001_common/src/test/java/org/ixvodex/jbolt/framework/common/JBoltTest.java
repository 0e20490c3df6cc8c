/*
 * Checks that JBolt.getBootPath works when no earlier call has set the main class.
 */
package org.ixvodex.jbolt.framework.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class JBoltTest {

    @Test
    void bootPathNeedsNoEarlierCall() throws Exception {
        // as in a JVM where getBootPath() is the first call
        Field mainClass = JBolt.class.getDeclaredField("MAIN_CLASS");
        mainClass.setAccessible(true);
        // MAIN_CLASS is a static field, so the instance argument is null, and clearing it forces
        // getBootPath to work it out by itself.
        mainClass.set(null, null);
        assertTrue(new File(JBolt.getBootPath()).isDirectory());
    }
}
