/*
 * Checks the object helpers on nested maps and beans. Dotted paths create the intermediate maps on
 * write and read through both maps and arrays. It also merges one bean into another, makes shallow
 * and deep copies, and serializes a bean and back. The Serializable bean serves all of these.
 */
package org.ixvodex.jbolt.framework.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class OsTest {

    public static class Bean implements Serializable {
        public String name;
        public Integer age;
        public List<Object> tags;
        public Map<String, Object> extra;
    }

    @Test
    void propertyPathsAndBeans() {
        Map<String, Object> map = new HashMap<>();
        Os.injectProperty(map, "a.b.c", 1);
        // The missing levels a and b are created as nested maps.
        assertEquals(Map.of("a", Map.of("b", Map.of("c", 1))), map);
        assertEquals(1, Os.ejectProperty(map, "a.b.c"));
        // A numeric segment indexes the array, so element 1 of {1, 2} is 2.
        assertEquals(2, Os.ejectProperty(Map.of("n", new int[]{1, 2}), "n.1"));

        Bean bean = new Bean();
        bean.name = "n";
        Bean target = new Bean();
        target.age = 3;
        Os.extendBean(target, bean);
        assertEquals("n", target.name);
        // The target keeps its age because the source's age is null.
        assertEquals(3, target.age);
        Bean copy = Os.copyBean(target);
        assertNotSame(target, copy);
        assertEquals(3, copy.age);
        assertEquals("n", Os.<Bean>unSerialize(Os.serialize(bean)).name);
    }

    @Test
    void deepCopyCopiesBeansInContainersAndPassesOtherValues() {
        Bean bean = new Bean();
        bean.name = "in";
        Bean src = new Bean();
        src.tags = new ArrayList<>(List.of("a", "b", bean));
        src.extra = new HashMap<>(Map.of("k", 1));
        // The true flag makes the copy deep, so beans inside the list are copied too.
        Bean copy = Os.copyBean(src, true);
        // Strings are passed through unchanged.
        assertEquals(List.of("a", "b"), copy.tags.subList(0, 2));
        assertNotSame(bean, copy.tags.get(2));
        assertEquals("in", ((Bean) copy.tags.get(2)).name);
        // The map is a new instance with equal content.
        assertNotSame(src.extra, copy.extra);
        assertEquals(Map.of("k", 1), copy.extra);
    }
}
