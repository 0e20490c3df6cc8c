/*
 * Tests the Json writer and reader. The writer is checked for layout, key quoting, null, include
 * and exclude filters, class-name tags and date formats. The reader is checked in a lenient mode
 * and in a strict mode selected by a boolean flag. User is a plain bean shared with other tests,
 * and map() builds ordered maps so that the expected output order is fixed.
 */
package org.ixvodex.jbolt.framework.common.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.lang.JBoltException;
import org.junit.jupiter.api.Test;

public class JsonTest {

    /**
     * Also used by the HTTP and rules tests; its properties are written in the order name, then
     * age.
     */
    public static class User {
        private String name;
        private Integer age;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getAge() {
            return age;
        }

        public void setAge(Integer age) {
            this.age = age;
        }
    }

    private static User user(String name, Integer age) {
        User u = new User();
        u.setName(name);
        u.setAge(age);
        return u;
    }

    /**
     * Takes alternating keys and values into a LinkedHashMap so insertion order survives; an odd
     * count would fail on kvs[i + 1].
     */
    private static Map<String, Object> map(Object... kvs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kvs.length; i += 2) {
            map.put((String) kvs[i], kvs[i + 1]);
        }
        return map;
    }

    @Test
    void toJsonToObjectAndBeanRoundTrip() {
        assertEquals("{\"a\":1}", Json.toJson(Map.of("a", 1), Json.format().compact().wrapKey()));
        // With false the reader is lenient, so the bare key a is accepted.
        assertEquals(Map.of("a", 1), Json.toObject("{a:1}", false));
        User back = Json.toObject(Json.toJson(user("a", 3)), User.class);
        assertEquals("a", back.getName());
        assertEquals(3, back.getAge());
    }

    @Test
    void writerLayoutAndKeys() {
        Map<String, Object> data = map("a", 1, "b", Arrays.asList(1, "x"), "c", Map.of());
        assertEquals("{a:1,b:[1,\"x\"],c:{}}", Json.toJson(data, Json.format().compact()));
        // Without compact, output is indented by four spaces with ": " after each key, and an
        // empty map stays on one line as {}.
        assertEquals("{\n    a: 1,\n    b: [\n        1,\n        \"x\"\n    ],\n    c: {}\n}", Json.toJson(data));
        // Keys the lenient reader could not take bare are quoted even without wrapKey.
        Map<String, Object> odd = map("a b", 1, "x:y", 2, "", 3, "k", "q\"\\\n", "n", new int[]{1, 2});
        String json = Json.toJson(odd, Json.format().compact());
        // Keys containing a space or a colon, and the empty key, are quoted. The string value
        // escapes the quote, backslash and newline, and the int[] is written as a JSON array.
        assertEquals("{\"a b\":1,\"x:y\":2,\"\":3,k:\"q\\\"\\\\\\n\",n:[1,2]}", json);
        // Reading back yields a List where the int[] was written.
        assertEquals(map("a b", 1, "x:y", 2, "", 3, "k", "q\"\\\n", "n", List.of(1, 2)), Json.toObject(json));
    }

    @Test
    void writerFilters() {
        Json.JsonFormatter f = Json.format().compact().wrapKey();
        assertEquals("{\"name\":\"a\"}", Json.toJson(user("a", null), f.ignoreNull()));
        assertEquals("{\"x\":1}", Json.toJson(map("x", 1, "y", null), f));
        assertEquals("{\"age\":3}", Json.toJson(user("a", 3), Json.format().compact().wrapKey().excludes("name")));
        assertEquals("{\"name\":\"a\"}", Json.toJson(map("name", "a", "age", 3), Json.format().compact().wrapKey().includes("name")));
    }

    @Test
    void writerClassNameAndDates() {
        // The @ecn tag comes first and holds the full class name; safeEmitClassName below writes
        // the value of JsonClass.makeSafeEcn instead.
        assertEquals("{\"@ecn\":\"" + User.class.getName() + "\",\"name\":\"a\",\"age\":3}",
                Json.toJson(user("a", 3), Json.format().compact().wrapKey().emitClassName()));
        assertEquals("{\"@ecn\":\"" + JsonClass.makeSafeEcn(User.class) + "\",\"name\":\"a\",\"age\":3}",
                Json.toJson(user("a", 3), Json.format().compact().wrapKey().safeEmitClassName()));
        // No class name for maps.
        assertEquals("{a:1}", Json.toJson(Map.of("a", 1), Json.format().compact().emitClassName()));
        // Ts formats in its default zone, GMT+8.
        Map<String, Object> dated = map("d", new Date(0));
        assertEquals("{d:\"1970-01-01 08:00:00\"}", Json.toJson(dated, Json.format().compact()));
        // An explicit pattern overrides the default date layout but keeps the same zone, so hour
        // 08 remains.
        assertEquals("{d:\"1970/01/01 08\"}", Json.toJson(dated, Json.format().compact().format("yyyy/MM/dd HH")));
    }

    @Test
    void lenientReader() {
        // Shows the lenient rules: bare and single-quoted strings, trailing commas, and an
        // unquoted value with a space. A repeated key a keeps its last value, and numbers widen
        // from Integer to Long to BigInteger as their size needs.
        Object rs = Json.toObject("{a: 1, 'b': [x, 2.5, true, null, 3000000000, 99999999999999999999,],"
                + " name: local host, a: 'it\\'s',}");
        assertEquals(map("a", "it's", "b", Arrays.asList("x", 2.5, true, null, 3000000000L,
                new BigInteger("99999999999999999999")), "name", "local host"), rs);
        // Blank input yields null rather than an error.
        assertNull(Json.toObject("  "));
    }

    @Test
    void strictReader() {
        assertEquals(map("a", Arrays.asList(1, "A\n", -1.5e3)), Json.toObject("{\"a\": [1, \"\\u0041\\n\", -1.5e3]}", true));
        // Strict mode rejects, in order: a bare key, a single-quoted string, a trailing comma,
        // trailing text, a bare word, a leading zero and an unknown escape.
        for (String bad : new String[]{"{a:1}", "{\"a\":'x'}", "[1,]", "{\"a\":1} x", "[x]", "[01]", "\"\\q\""}) {
            assertThrows(JBoltException.class, () -> Json.toObject(bad, true), bad);
        }
        // The one-argument form is lenient, yet an unbalanced bracket still fails.
        assertThrows(JBoltException.class, () -> Json.toObject("{a:[1}"));
    }
}
