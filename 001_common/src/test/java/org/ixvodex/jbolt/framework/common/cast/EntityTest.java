/*
 * Tests Entity parsing maps into beans and formatting beans into maps. It covers renamed and cast
 * fields, annotated getters and setters, date patterns, the ignoreNull and onlyAnnotated options,
 * and map and list entities with a component type.
 */
package org.ixvodex.jbolt.framework.common.cast;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.castor.Int2String;
import org.ixvodex.jbolt.framework.common.cast.castor.String2Int;
import org.ixvodex.jbolt.framework.common.cast.entity.Entity;
import org.ixvodex.jbolt.framework.common.cast.entity.annotation.Bean;
import org.ixvodex.jbolt.framework.common.cast.entity.annotation.BeanField;
import org.ixvodex.jbolt.framework.common.cast.entity.annotation.BeanMethod;
import org.ixvodex.jbolt.framework.common.util.Ts;
import org.junit.jupiter.api.Test;

class EntityTest {

    /**
     * Parsing reads snake_case keys such as "user_name"; formatting keeps camelCase keys, as
     * mapsBeans shows with "userName".
     */
    @Bean(fromSnakeWith = "_")
    public static class User {
        private String userName;
        /**
         * Parse reads key "years" through String2Int, and format writes key "age" through
         * Int2String, so "30" becomes 30 and then "30" again.
         */
        @BeanField(from = "years", castFrom = String2Int.class, to = "age", castTo = Int2String.class)
        private Integer age;
        private String nick;

        /**
         * A getter-only property: format calls getLabel and writes the result under "LABEL".
         */
        @BeanMethod(fieldName = "label", fieldType = String.class, getter = true, to = "LABEL")
        public String getLabel() {
            return "<" + userName + ">";
        }

        /**
         * Parse reads key "alias" and passes it through this setter, so "b" is stored as "~b".
         */
        @BeanMethod(fieldName = "nick", fieldType = String.class, setter = true, from = "alias")
        public void setNick(String nick) {
            this.nick = "~" + nick;
        }
    }

    public static class Day {
        /**
         * The same pattern is used to parse, so "2024/05/06" is read with it.
         */
        @BeanField(format = "yyyy/MM/dd")
        private Date day;
    }

    @Test
    void fieldFormatParsesToo() {
        Day day = (Day) Entity.getEntity(Day.class).parse(Map.of("day", "2024/05/06"), null);
        assertEquals("2024-05-06", Ts.dateFormatter().format(day.day));
    }

    /**
     * Bean to map and back, with the annotations and a formatter.
     */
    @Test
    void mapsBeans() {
        Map<String, Object> src = new LinkedHashMap<>();
        src.put("user_name", "a");
        src.put("years", "30");
        src.put("alias", "b");
        User user = (User) Entity.getEntity(User.class).parse(src, null);
        assertEquals("a", user.userName);
        assertEquals(Integer.valueOf(30), user.age);
        assertEquals("~b", user.nick);

        // With nick null, ignoreNull leaves it out of the formatted map.
        user.nick = null;
        Map<?, ?> map = (Map<?, ?>) Entity.getEntity(user).format(JBolt.cast(user), Entity.format().ignoreNull());
        assertEquals(Map.of("userName", "a", "age", "30", "LABEL", "<a>"), map);
        // onlyAnnotated keeps age and LABEL and drops the plain field userName.
        assertEquals(Map.of("age", "30", "LABEL", "<a>"),
                Entity.getEntity(user).format(JBolt.cast(user), Entity.format().ignoreNull().onlyAnnotated()));

        // MapEntity: nested beans are formatted, values parsed to the component type.
        Object formatted = Entity.getEntity(Map.class).format(JBolt.cast(Map.of("u", user)), null);
        assertEquals("a", ((Map<?, ?>) ((Map<?, ?>) formatted).get("u")).get("userName"));
        // The component type casts each map value, so "1" becomes 1; the list entity below does
        // the same.
        Object parsed = Entity.getEntity(Map.class).parse(Map.of("a", "1"), Entity.format().componentType(Integer.class));
        assertEquals(Map.of("a", 1), parsed);
        assertEquals(List.of(1), Entity.getEntity(List.class).parse(List.of("1"), Entity.format().componentType(Integer.class)));
    }
}
