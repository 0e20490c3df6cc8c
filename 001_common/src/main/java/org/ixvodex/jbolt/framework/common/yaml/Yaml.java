/*
 * Static entry points that turn YAML text, an InputStream or a Reader into Java values. The stream
 * and reader overloads read the whole content with Ios.readContentAndClose and fall through to the
 * String overloads. Those run a new YamlParser, which builds an untyped tree of maps, lists and
 * scalars. The typed overloads then pass that tree to Entity.getEntity(...).parse, which converts
 * it to the requested class, map value type or list element type.
 */
package org.ixvodex.jbolt.framework.common.yaml;

import java.io.InputStream;
import java.io.Reader;
import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.entity.Entity;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.Os;

@SuppressWarnings({"unchecked", "unused", "rawtypes" })
public class Yaml {

    // Each call uses a fresh parser, because YamlParser keeps its tag list and cursor in instance
    // fields. Empty or comment-only input gives null.
    public static Object toObject(String yaml) {
        return new YamlParser().parse(yaml);
    }

    public static Object toObject(InputStream is) {
        return toObject(Ios.readContentAndClose(is));
    }

    public static Object toObject(Reader reader) {
        return toObject(Ios.readContentAndClose(reader));
    }

    // The text is parsed untyped first, and then the whole tree is converted to type, with null as
    // the second argument to parse.
    public static <T> T toObject(String yaml, Class<T> type) {
        return JBolt.cast(Entity.getEntity(type).parse(JBolt.cast(toObject(yaml)), null));
    }

    public static <T> T toObject(InputStream is, Class<T> type) {
        return toObject(Ios.readContentAndClose(is), type);
    }

    public static <T> T toObject(Reader reader, Class<T> type) {
        return toObject(Ios.readContentAndClose(reader), type);
    }

    // Only the value that Os.ejectProperty returns for path from the parsed tree is converted, not
    // the whole document.
    public static <T> T toObject(String yaml, String path, Class<T> type) {
        return JBolt.cast(Entity.getEntity(type).parse(Os.ejectProperty(toObject(yaml), path), null));
    }

    public static Map<String, Object> toMap(String yaml) {
        return JBolt.cast(toObject(yaml));
    }

    public static Map<String, Object> toMap(Reader reader) {
        return toMap(Ios.readContentAndClose(reader));
    }

    public static Map<String, Object> toMap(InputStream is) {
        return toMap(Ios.readContentAndClose(is));
    }

    // The map comes from toMap(String). Its values are then converted through the Map entity,
    // using a format whose componentType is valType.
    public static <T> Map<String, T> toMap(String yaml, Class<T> valType) {
        return JBolt.cast(Entity.getEntity(Map.class).parse(JBolt.cast(toMap(yaml)), Entity.format().componentType(valType)));
    }

    public static <T> Map<String, T> toMap(Reader reader, Class<T> valType) {
        return toMap(Ios.readContentAndClose(reader), valType);
    }

    public static <T> Map<String, T> toMap(InputStream is, Class<T> valType) {
        return toMap(Ios.readContentAndClose(is), valType);
    }

    public static List<Object> toList(String yaml) {
        return JBolt.cast(toObject(yaml));
    }

    public static List<Object> toList(Reader reader) {
        return toList(Ios.readContentAndClose(reader));
    }

    public static List<Object> toList(InputStream is) {
        return toList(Ios.readContentAndClose(is));
    }

    // Same as the typed toMap, but the elements of the parsed list are converted to eleType.
    public static <T> List<T> toList(String yaml, Class<T> eleType) {
        return JBolt.cast(Entity.getEntity(List.class).parse(JBolt.cast(toList(yaml)), Entity.format().componentType(eleType)));
    }

    public static <T> List<T> toList(Reader reader, Class<T> eleType) {
        return toList(Ios.readContentAndClose(reader), eleType);
    }

    public static <T> List<T> toList(InputStream is, Class<T> eleType) {
        return toList(Ios.readContentAndClose(is), eleType);
    }
}
