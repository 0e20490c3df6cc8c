/*
 * Checks the YAML reader on nested block mappings and lists, flow collections and numeric typing.
 * It also covers a sequence at the key's own indent, a first line indented deeper than the rest,
 * and quoted values with escapes and trailing comments.
 */
package org.ixvodex.jbolt.framework.common.yaml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class YamlTest {

    // A flow mapping goes to the lenient JSON reader.
    @Test
    void toObjectMapAndList() {
        String yaml = "server:\n  port: 8080\nlist:\n  - a\nflow: {x: 1, y: [p, q]}\n";
        assertEquals(Map.of("server", Map.of("port", 8080), "list", List.of("a"),
                "flow", Map.of("x", 1, "y", List.of("p", "q"))), Yaml.toObject(yaml));
        assertEquals(8080, ((Map<?, ?>) Yaml.toMap(yaml).get("server")).get("port"));
        assertEquals(List.of("a", "b"), Yaml.toList("- a\n- b\n"));
    }

    @Test
    void bigWholeNumbersAreLongsFractionsDoubles() {
        // 7 becomes an Integer, a value beyond the int range a Long, and fractions become Doubles.
        assertEquals(Map.of("n", 7, "max", 10737418240L, "pi", 3.141592653589793, "v", 1.2),
                Yaml.toMap("n: 7\nmax: 10737418240\npi: 3.141592653589793\nv: 1.2\n"));
    }

    /**
     * The timeout runs in a separate thread, so a parser that loops forever still fails the test.
     */
    @Test
    @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void listAtTheKeysIndentDeeperFirstLineAndQuotedValues() {
        // A list at the same indent as its key still belongs to that key, and the next key resumes
        // the mapping.
        assertEquals(Map.of("key", List.of("a", "b"), "other", 1), Yaml.toMap("key:\n- a\n- b\nother: 1\n"));
        // A first line indented deeper than the next one does not nest b under a.
        assertEquals(Map.of("a", 1, "b", 2), Yaml.toMap("  a: 1\nb: 2\n"));
        // In the double-quoted value each doubled backslash becomes one and the comment after the
        // closing quote is dropped, while unquoted text keeps its inner quotes.
        assertEquals(Map.of("p", "C:\\\\d\\", "q", "say \"hi\" now"),
                Yaml.toMap("p: \"C:\\\\\\\\d\\\\\" # note\nq: say \"hi\" now\n"));
    }
}
