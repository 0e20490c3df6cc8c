/*
 * Checks that the typed reader overloads convert each list element or map value to the given type,
 * whether that is a bean built from a nested mapping or a number widened to Long.
 */
package org.ixvodex.jbolt.framework.common.yaml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class YamlTypedTest {

    public static class User {
        public String name;
    }

    @Test
    void typesApplyToEachElement() {
        List<User> users = Yaml.toList("- name: a\n- name: b", User.class);
        assertEquals("b", users.get(1).name);
        Map<String, User> byId = Yaml.toMap("u1:\n  name: a\nu2:\n  name: b", User.class);
        assertEquals("a", byId.get("u1").name);
        // Small integers, which would otherwise come back as Integer, become Long.
        assertEquals(List.of(1L, 2L), Yaml.toList("- 1\n- 2", Long.class));
    }
}
