/*
 * Checks that JBoltException fills {} placeholders and keeps its numeric code, that JBolt's wrap
 * and make helpers keep the cause and format the message, and that the requireNotNull and
 * requireNotBlank guards fail only on missing values with fixed messages.
 */
package org.ixvodex.jbolt.framework.common.lang;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.junit.jupiter.api.Test;

/**
 * Errors and guards.
 */
class JBoltExceptionTest {

    @Test
    void errorsCarryCodeFormattedMessageAndCause() {
        // Each {} is replaced in order by the following arguments, so "bad {}" with "x" gives "bad
        // x".
        JBoltException e = new JBoltException(7, "bad {}", "x");
        assertEquals("bad x", e.getMessage());
        assertEquals(7, e.getCode());
        IOException cause = new IOException("io");
        // Wrapping keeps the very same IOException instance as the cause.
        assertSame(cause, JBolt.wrapThrow(cause).getCause());
        assertEquals("n=1", JBolt.makeThrow("n={}", 1).getMessage());
    }

    @Test
    void guardsThrowOnlyForMissingValues() {
        assertEquals("Parameter 'id' cannot be null.",
                assertThrows(JBoltException.class, () -> JBolt.requireNotNull(null, "id")).getMessage());
        // A whitespace-only string counts as blank.
        assertEquals("Parameter 'name' cannot be blank.",
                assertThrows(JBoltException.class, () -> JBolt.requireNotBlank(" ", "name")).getMessage());
        // Zero is a value, so only null trips the guard.
        assertDoesNotThrow(() -> JBolt.requireNotNull(0, "id"));
        assertDoesNotThrow(() -> JBolt.requireNotBlank("a", "name"));
    }
}
