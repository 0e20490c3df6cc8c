/*
 * Checks that the shared application context from JBolt exposes the test run's configs, main class
 * and root path.
 */
package org.ixvodex.jbolt.framework.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AppContextTest {

    // application.yml of the test class path is read, the absent bootstrap.yml gives an empty config.
    @Test
    void appContextLoadsConfigs() {
        // The context is obtained through JBolt's static accessor rather than built by the test.
        AppContext context = JBolt.getAppContext();
        assertEquals("demo", context.getAppConfig().getString("app.name"));
        assertTrue(context.getBootConfig().isEmpty());
        assertNotNull(context.getMainClass());
        assertNotNull(context.getAppRootPath());
    }
}
