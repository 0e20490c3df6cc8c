/*
 * Checks that the class-name tag written by safeEmitClassName lets Entity rebuild the right bean
 * inside a parsed map, and that a cloned JsonFormatter is independent of its source.
 */
package org.ixvodex.jbolt.framework.common.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.ixvodex.jbolt.framework.common.cast.entity.Entity;
import org.junit.jupiter.api.Test;

class JsonRulesTest {

    @Test
    void safeClassNamesRoundTrip() {
        JsonTest.User user = new JsonTest.User();
        user.setName("a");
        String json = Json.toJson(Map.of("u", user), Json.format().safeEmitClassName());
        // The map is first parsed to plain maps; Entity then turns the tagged inner map back into
        // a User.
        Map<?, ?> back = (Map<?, ?>) Entity.getEntity(Map.class).parse(Json.toMap(json), null);
        assertEquals("a", ((JsonTest.User) back.get("u")).getName());
    }

    @Test
    void clonedFormatterIsACopy() {
        Json.JsonFormatter f = Json.format().compact().wrapKey();
        Json.JsonFormatter c = f.cloneFormatter();
        // Setting the component type on the clone must leave the original's component type still
        // null.
        c.componentType(Integer.class);
        assertNotSame(f, c);
        assertNull(f.getComponentType());
    }
}
