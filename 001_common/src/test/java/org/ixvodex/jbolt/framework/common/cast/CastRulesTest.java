/*
 * Tests rules of the cast package through Entity and Castor. It covers array element parsing,
 * annotation-driven bean parsing and formatting, and sets formatted as lists. It also covers
 * numbers read with exponents, currency signs and grouping, and calendars read as seconds.
 */
package org.ixvodex.jbolt.framework.common.cast;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.castor.String2Enum;
import org.ixvodex.jbolt.framework.common.cast.castor.String2Int;
import org.ixvodex.jbolt.framework.common.cast.entity.CastFormatter;
import org.ixvodex.jbolt.framework.common.cast.entity.Entity;
import org.ixvodex.jbolt.framework.common.cast.entity.annotation.Bean;
import org.ixvodex.jbolt.framework.common.cast.entity.annotation.BeanField;
import org.ixvodex.jbolt.framework.common.cast.entity.annotation.BeanMethod;
import org.ixvodex.jbolt.framework.common.lang.JBoltException;
import org.junit.jupiter.api.Test;

class CastRulesTest {

    /**
     * Target for the String2Enum castor declared on Form.color.
     */
    public enum Color { RED }

    public static class Item {
        public String name;
    }

    /**
     * toSnakeWith makes format write userName as "user_name", and the BeanMethod declares a
     * "labels" property that exists only as the setLabels setter.
     */
    @Bean(toSnakeWith = "_", methods = @BeanMethod(fieldName = "labels", fieldType = List.class, methodName = "setLabels", setter = true))
    public static class Form {
        /**
         * Each element of the source list is cast by String2Int, so ["1", "2"] becomes {1, 2}.
         */
        @BeanField(componentCastFrom = String2Int.class)
        public Integer[] nums;
        /**
         * With no annotation, each map element is parsed into an Item bean by its field names.
         */
        public Item[] items;
        @BeanField(castFrom = String2Enum.class)
        public Color color;
        /**
         * The default value lets the format check below see a non-null field on a fresh Form.
         */
        public String userName = "a";
        public List<String> got;

        public void setLabels(List<String> l) {
            got = l;
        }
    }

    /**
     * The only constructor is package-private, so formatting can read fields but parsing cannot
     * create an instance.
     */
    public static class Only {
        public String name = "n";

        Only() {
        }
    }

    @Test
    void arraysParseElementsToTheComponentType() {
        // ignoreNull drops the null source element, but the array is still sized from the
        // three-element source, so it becomes {"a", "b", null}.
        Object strings = Entity.getEntity(String[].class).parse(Arrays.asList("a", null, "b"),
                CastFormatter.format().ignoreNull(true).componentType(String.class));
        assertArrayEquals(new String[] { "a", "b", null }, (String[]) strings);
        // The component type drives each element's cast, so the Integers 1 and 2 become Longs.
        assertArrayEquals(new Long[] { 1L, 2L },
                (Long[]) Entity.getEntity(Long[].class).parse(List.of(1, 2), CastFormatter.format().componentType(Long.class)));
    }

    @Test
    void beansParseAndFormatByTheirAnnotations() {
        Map<String, Object> src = Map.of("nums", List.of("1", "2"), "items", List.of(Map.of("name", "i")),
                "color", "RED", "labels", List.of("x"));
        Form form = (Form) Entity.getEntity(Form.class).parse(src, null);
        assertArrayEquals(new Integer[] { 1, 2 }, form.nums);
        assertEquals("i", form.items[0].name);
        assertEquals(Color.RED, form.color);
        assertEquals(List.of("x"), form.got);
        assertEquals("a", ((Map<?, ?>) Entity.getEntity(Form.class).format(JBolt.cast(new Form()), null)).get("user_name"));
        // A null source parses to null instead of an empty Form.
        assertNull(Entity.getEntity(Form.class).parse(null, null));
        // no public constructor: formats, and only parsing throws
        assertEquals(Map.of("name", "n"), Entity.getEntity(Only.class).format(JBolt.cast(new Only()), null));
        assertThrows(JBoltException.class, () -> Entity.getEntity(Only.class).parse(Map.of(), null));
    }

    @Test
    void setsAreWalkedAsElements() {
        Set<Integer> set = Set.of(1);
        // A Set is formatted as a List, also when it sits inside a list, giving [[1]].
        assertEquals(List.of(1), Entity.getEntity(set).format(JBolt.cast(set), null));
        assertEquals(List.of(List.of(1)), Entity.getEntity(List.class).format(JBolt.cast(List.of(set)), null));
    }

    @Test
    void castorsKeepExponentsAndSeconds() {
        // The exponent is kept, so "1.0E7" gives 1.0E7, not 1.0.
        assertEquals(1.0E7, Castor.me("1.0E7").toDouble());
        assertEquals(1.0E7f, Castor.me("1.0E7").toFloat());
        assertEquals(Double.NaN, Castor.me("NaN").toDouble());
        // The currency sign and grouping comma are stripped, so "$1,250.5" gives 1250.5.
        assertEquals(1250.5, Castor.me("$1,250.5").toDouble());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(1700000000000L);
        // A Calendar is read as epoch seconds: 1700000000000 ms gives 1700000000.
        assertEquals(1700000000, Castor.me(calendar).toInt());
    }
}
