/*
 * Converts between Java objects and JSON text. Writing goes through JsonWriter, which a
 * JsonFormatter drives. Reading first parses text with JsonReader into an untyped tree. That tree
 * can then be handed to Entity to build a typed bean, map or list. Every InputStream overload
 * reads the whole stream into one string with Ios.readContent and then takes the matching String
 * path, using UTF-8 when no charset is given. Each call starts from a fresh formatter made by
 * format(), so options chained on one call never carry into another.
 */
package org.ixvodex.jbolt.framework.common.json;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.Castor;
import org.ixvodex.jbolt.framework.common.cast.entity.CastFormatter;
import org.ixvodex.jbolt.framework.common.cast.entity.Entity;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.Os;

/**
 * JSON Util Methods
 */
public class Json {

    //<editor-fold defaultstate="collapsed" desc="JSON-OBJECT">

    /**
     * 将对象转成Json
     *
     * @param src   需要转换的对象
     * @param param json格式化器
     *
     * @return Json字符串
     */
    public static String toJson(Object src, JsonFormatter param) {
        // A null formatter falls back to a new default one, so toJson(x, null) produces the same
        // text as toJson(x).
        return new JsonWriter(null == param ? format() : param).write(src);
    }

    /**
     * 将对象转成Json
     *
     * @param src 需要转换的对象
     *
     * @return Json字符串
     */
    public static String toJson(Object src) {
        // Delegates with a brand-new default formatter, so no option set on an earlier call can
        // leak into this one.
        return toJson(src, format());
    }

    /**
     * 将对象转成Json
     *
     * @param src 需要转换的对象
     *
     * @return Json字符串
     */
    public static String toJsonByRealProperties(Object src) {
        // Same as toJson, but ignoreToProperties is switched on in a new default formatter. The
        // printRealProperties helpers below reuse this method.
        return toJson(src, format().ignoreToProperties());
    }

    /**
     * 将对象转成Json
     *
     * @param src 需要转换的对象
     *
     * @return Json字符串
     */
    public static String toJsonByRealPropertiesIgnoreNull(Object src) {
        // Both setters return the same JsonFormatter instance, so this chain turns on
        // ignoreToProperties and ignoreNull on a single formatter.
        return toJson(src, format().ignoreToProperties().ignoreNull());
    }

    /**
     * 将对象转成Json
     *
     * @param src 需要转换的对象
     *
     * @return Json字符串
     */
    public static String toJsonIgnoreNull(Object src) {
        return toJson(src, format().ignoreNull());
    }

    /**
     * 将json字符串转换成对象
     *
     * @param json json字符串
     *
     * @return java对象
     */
    public static Object toObject(String json) {
        // Uses a reader built with its no-argument constructor. The result is the untyped tree
        // JsonReader produces; toMap and toList below only cast it.
        return new JsonReader().read(json);
    }

    /**
     * 将json字符串转换成对象
     *
     * @param json   json字符串
     * @param strict 是否严格校验json语法
     *
     * @return 对象
     */
    public static Object toObject(String json, boolean strict) {
        // The strict flag goes to the JsonReader constructor, which decides how strictly the
        // syntax is checked.
        return new JsonReader(strict).read(json);
    }
    
    /**
     * 将json字符串转换成bean对象
     *
     * @param <T>   bean对象类型
     * @param json  json字符串
     * @param clazz bean对象的类型
     * @param param Json格式化器
     *
     * @return bean对象
     */
    public static <T> T toObject(String json, Class<T> clazz, JsonFormatter param) {
        // Two steps. The text is parsed into an untyped tree, then the Entity registered for clazz
        // maps that tree onto the target type under the formatter's options. A null formatter
        // again means defaults.
        Object dataInst = Entity.getEntity(clazz).parse(JBolt.cast(toObject(json)), null == param ? format() : param);
        return JBolt.cast(dataInst);
    }

    /**
     * 将json字符串转换成bean对象
     *
     * @param <T>   bean对象类型
     * @param json  json字符串
     * @param clazz bean对象的类型
     *
     * @return bean对象
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        // Uses default formatter options for the bean mapping.
        return toObject(json, clazz, format());
    }

    /**
     * 将json字符串转换成bean对象
     *
     * @param <T>   bean对象类型
     * @param json  json字符串
     * @param path  属性路径 (即属性的属性访问路径，如 a.b.c)
     * @param clazz bean对象的类型
     * @param param Json格式化器
     *
     * @return bean对象
     */
    public static <T> T toObject(String json, String path, Class<T> clazz, JsonFormatter param) {
        // Os.ejectProperty takes the value at the dotted path, for example a.b.c, from the parsed
        // tree, and only that subtree is typed. The final conversion goes through Castor.castTo
        // rather than the plain JBolt.cast used by the overload without a path.
        Object dataEntity = Entity.getEntity(clazz).parse(Os.ejectProperty(toObject(json), path), null == param ? format() : param);
        return Castor.me(dataEntity).castTo(clazz);
    }

    /**
     * 将json字符串转换成bean对象
     *
     * @param <T>   bean对象类型
     * @param json  json字符串
     * @param path  属性路径 (即属性的属性访问路径，如 a.b.c)
     * @param clazz bean对象的类型
     *
     * @return bean对象
     */
    public static <T> T toObject(String json, String path, Class<T> clazz) {
        // Same as the four-argument form with a default formatter.
        return toObject(json, path, clazz, format());
    }

    /**
     * 读取json输入流数据并转换成对象
     *
     * @param in json输入流
     * @param cs 输入流字符集
     *
     * @return java对象
     */
    public static Object toObject(InputStream in, Charset cs) {
        // The full stream content is held in memory as one string before parsing, so memory use
        // grows with the size of the input.
        return toObject(Ios.readContent(in, cs));
    }

    /**
     * 读取json输入流数据并转换成对象
     *
     * @param in json输入流
     *
     * @return java对象
     */
    public static Object toObject(InputStream in) {
        // Always decodes the stream as UTF-8; use the Charset overload for any other encoding.
        return toObject(in, StandardCharsets.UTF_8);
    }

    /**
     * 读取json输入流数据并转换成对象
     *
     * @param in     json输入流
     * @param cs     输入流字符集
     * @param strict 是否严格校验json语法
     *
     * @return java对象
     */
    public static Object toObject(InputStream in, Charset cs, boolean strict) {
        // Reads the stream with the given charset, then parses with the requested strictness.
        return toObject(Ios.readContent(in, cs), strict);
    }

    /**
     * 读取json输入流数据并转换成bean对象
     *
     * @param <T>   bean对象类型
     * @param in    json输入流
     * @param cs    输入流字符集
     * @param clazz bean对象的类型
     *
     * @return bean对象
     */
    public static <T> T toObject(InputStream in, Charset cs, Class<T> clazz) {
        // Reads the stream, then maps it onto clazz with default formatter options.
        return toObject(Ios.readContent(in, cs), clazz);
    }

    /**
     * 读取json输入流数据并转换成bean对象
     * <p style='color:red;'>
     * 解析json 格式为utf-8
     * </p>
     *
     * @param <T>   bean对象类型
     * @param in    json输入流 utf-8格式
     * @param clazz bean对象的类型
     *
     * @return bean对象
     */
    public static <T> T toObject(InputStream in, Class<T> clazz) {
        // UTF-8 is fixed here.
        return toObject(in, StandardCharsets.UTF_8, clazz);
    }

    /**
     * 读取json输入流数据并转换成bean对象
     *
     * @param <T>   bean对象类型
     * @param in    json输入流
     * @param cs    输入流字符集
     * @param clazz bean对象的类型
     * @param param Json格式化器
     *
     * @return bean对象
     */
    public static <T> T toObject(InputStream in, Charset cs, Class<T> clazz, JsonFormatter param) {
        // Charset, target type and formatter all pass through unchanged after the stream has been
        // read into text.
        return toObject(Ios.readContent(in, cs), clazz, param);
    }

    /**
     * 读取json输入流数据并转换成bean对象
     * <p style='color:red;'>
     * 解析json 格式为utf-8
     * </p>
     *
     * @param <T>   bean对象类型
     * @param in    json输入流 utf-8格式
     * @param clazz bean对象的类型
     * @param param Json格式化器
     *
     * @return bean对象
     */
    public static <T> T toObject(InputStream in, Class<T> clazz, JsonFormatter param) {
        // UTF-8 variant of the overload above.
        return toObject(in, StandardCharsets.UTF_8, clazz, param);
    }

    /**
     * 读取json输入流数据并转换成bean对象
     *
     * @param <T>   bean对象类型
     * @param in    json输入流
     * @param cs    输入流字符集
     * @param path  属性路径 (即属性的属性访问路径，如 a.b.c)
     * @param clazz bean对象的类型
     * @param param Json格式化器
     *
     * @return bean对象
     */
    public static <T> T toObject(InputStream in, Charset cs, String path, Class<T> clazz, JsonFormatter param) {
        // Reads the stream, then extracts the value at path before typing it.
        return toObject(Ios.readContent(in, cs), path, clazz, param);
    }

    /**
     * 读取json输入流数据并转换成bean对象
     * <p style='color:red;'>
     * 解析json 格式为utf-8
     * </p>
     *
     * @param <T>   bean对象类型
     * @param in    json输入流 utf-8格式
     * @param path  属性路径 (即属性的属性访问路径，如 a.b.c)
     * @param clazz bean对象的类型
     * @param param Json格式化器
     *
     * @return bean对象
     */
    public static <T> T toObject(InputStream in, String path, Class<T> clazz, JsonFormatter param) {
        // UTF-8 variant of the path overload.
        return toObject(in, StandardCharsets.UTF_8, path, clazz, param);
    }

    /**
     * 读取json输入流数据并转换成对象
     *
     * @param <T>   bean对象类型
     * @param in    json输入流 utf-8格式
     * @param path  属性路径 (即属性的属性访问路径，如 a.b.c)
     * @param clazz bean对象的类型
     *
     * @return bean对象
     */
    public static <T> T toObject(InputStream in, String path, Class<T> clazz) {
        // Path overload with UTF-8 decoding and default formatter options.
        return toObject(in, path, clazz, format());
    }
    //</editor-fold>

    /**
     * 将json字符串转换成map对象
     *
     * @param json json字符串
     *
     * @return map对象
     */
    public static Map<String, Object> toMap(String json) {
        // The parse result is only cast, so the JSON root has to be an object for the result to be
        // usable as a Map.
        return JBolt.cast(toObject(json));
    }

    /**
     * 将json字符串转换成Map对象
     *
     * @param <T>      value的类型
     * @param json     json字符串
     * @param propType map对象的value的类型
     *
     * @return map对象
     */
    public static <T> Map<String, T> toMap(String json, Class<T> propType) {
        Map<?, ?> data = toMap(json);
        Map<String, ?> dataInst = JBolt.cast(data);
        // componentType passes propType to the Map entity, which uses it to convert the values of
        // the untyped map. Keys stay strings.
        Object dataFormat = Entity.getEntity(Map.class).parse(dataInst, format().componentType(propType));
        return JBolt.cast(dataFormat);
    }

    /**
     * 将json字符串转换成list对象
     *
     * @param json json字符串
     *
     * @return list对象
     */
    public static List<Object> toList(String json) {
        // The parse result is only cast, so the JSON root has to be an array for the result to be
        // usable as a List.
        return JBolt.cast(toObject(json));
    }

    /**
     * 将json字符串转换成List对象
     *
     * @param <T>      list里元素类型
     * @param json     json字符串
     * @param itemType list的元素类型
     *
     * @return list对象
     */
    public static <T> List<T> toList(String json, Class<T> itemType) {
        List<?> data = toList(json);
        Collection<?> dataInst = JBolt.cast(data);
        // The element type reaches the List entity through componentType. The untyped list from
        // the one-argument toList is the input.
        Object dataFormat = Entity.getEntity(List.class).parse(dataInst, format().componentType(itemType));
        return JBolt.cast(dataFormat);
    }

    /**
     * 将json字符串转换成List对象
     *
     * @param <T>      list里元素类型
     * @param json     json字符串
     * @param path     属性路径 (即属性的属性访问路径，如 a.b.c)
     * @param itemType list的元素类型
     *
     * @return list对象
     */
    public static <T> List<T> toList(String json, String path, Class<T> itemType) {
        // The subtree at path is cast straight to a Collection, so path must point at an array for
        // the List entity to receive elements.
        Collection<?> data = JBolt.cast(Os.ejectProperty(toObject(json), path));
        Object dataFormat = Entity.getEntity(List.class).parse(data, format().componentType(itemType));
        return JBolt.cast(dataFormat);
    }

    //<editor-fold defaultstate="collapsed" desc="JSON-PRINT">
    /**
     * 打印json数据
     *
     * @param obj 任意类型对象
     */
    public static void print(Object obj) {
        // Writes the JSON to standard output followed by a line break, using default options.
        System.out.println(toJson(obj));
    }

    /**
     * 打印json数据
     *
     * @param obj   任意类型对象
     * @param param json格式化器
     */
    public static void print(Object obj, JsonFormatter param) {
        // A null formatter is accepted here and falls back to defaults inside toJson.
        System.out.println(toJson(obj, param));
    }

    /**
     * 打印json数据（忽略空字段）
     *
     * @param obj 任意类型对象
     */
    public static void printIgnoreNull(Object obj) {
        System.out.println(toJsonIgnoreNull(obj));
    }

    /**
     * 打印json数据（内部字段）
     *
     * @param obj 任意类型对象
     */
    public static void printRealProperties(Object obj) {
        System.out.println(toJsonByRealProperties(obj));
    }

    /**
     * 打印json数据（内部字段 忽略空字段）
     *
     * @param obj 任意类型对象
     */
    public static void printRealPropertiesIgnoreNull(Object obj) {
        System.out.println(toJsonByRealPropertiesIgnoreNull(obj));
    }
    //</editor-fold>

    /**
     * @return 返回一个Json格式化器
     */
    public static JsonFormatter format() {
        // Returns a new mutable formatter on every call. Keep one instance only when the same
        // options are wanted for several calls.
        return new JsonFormatter();
    }

    /**
     * Json格式化器
     */
    public static class JsonFormatter extends CastFormatter {

        /**
         * 是否压缩输出
         */
        boolean compact = false;
        /**
         * 是否输出类信息
         */
        boolean emitClassName = false;
        /**
         * 是否使用安全方式输出类信息
         */
        boolean safeEmitClassName;
        /**
         * 是否使用Key with Quotes
         */
        boolean wrapKey = false;
        /**
         * 排除的字段名
         */
        List<String> excludeFields;
        /**
         * 包含的字段名
         */
        List<String> includeFields;

        /**
         * Package-private, so code outside this package obtains formatters through Json.format().
         */
        JsonFormatter() {
        }

        /**
         * 设置是否压缩输出
         *
         * @param bool 是否压缩输出
         *
         * @return 返回一个json格式化器
         */
        public JsonFormatter compact(boolean bool) {
            // Every setter returns this, which lets options be chained on one instance.
            this.compact = bool;
            return this;
        }

        /**
         * 压缩输出
         *
         * @return 返回一个json格式化器
         */
        public JsonFormatter compact() {
            return compact(true);
        }

        /**
         * 设置是否输出类信息
         *
         * @param bool 是否输出类信息
         *
         * @return 返回一个json格式化器
         */
        public JsonFormatter emitClassName(boolean bool) {
            this.emitClassName = bool;
            return this;
        }

        /**
         * 输出类信息
         *
         * @return 返回一个json格式化器
         */
        public JsonFormatter emitClassName() {
            return emitClassName(true);
        }

        /**
         * 设置是否使用安全方式输出类信息
         *
         * @param bool 是否使用安全方式输出类信息
         *
         * @return 返回一个json格式化器
         */
        public JsonFormatter safeEmitClassName(boolean bool) {
            this.safeEmitClassName = bool;
            // 安全方式输出类信息时同时开启类信息输出
            if (bool) {
                // Only enabling safe mode changes emitClassName. safeEmitClassName(false) leaves
                // emitClassName as it was, so after safeEmitClassName() it stays true.
                emitClassName = true;
            }
            return this;
        }

        /**
         * 使用安全方式输出类信息
         *
         * @return 返回一个json格式化器
         */
        public JsonFormatter safeEmitClassName() {
            return safeEmitClassName(true);
        }

        /**
         * 设置是否使用传统的双引号""给键名包裹
         *
         * @param bool 是否使用传统的双引号""给键名包裹
         *
         * @return 返回一个json格式化器
         */
        public JsonFormatter wrapKey(boolean bool) {
            // Stored as given.
            this.wrapKey = bool;
            return this;
        }

        /**
         * 使用传统的双引号""给键名包裹
         *
         * @return 返回一个json格式化器
         */
        public JsonFormatter wrapKey() {
            return wrapKey(true);
        }

        //<editor-fold defaultstate="collapsed" desc="JSON-FORMATTER-GETTER">
        /**
         * @return 是否输出压缩结果
         */
        public boolean isCompact() {
            return compact;
        }

        /**
         * @return 是否输出类信息
         */
        public boolean isEmitClassName() {
            return emitClassName;
        }

        /**
         * @return 是否使用安全方式输出类信息
         */
        public boolean isSafeEmitClassName() {
            return safeEmitClassName;
        }

        /**
         * @return 是否使用传统的双引号""给键名包裹
         */
        public boolean isWrapKey() {
            return wrapKey;
        }
        //</editor-fold>

        @Override
        public JsonFormatter ignoreProperties(String... properties) {
            // These overrides only delegate to CastFormatter and narrow the return type. A chain
            // such as format().ignoreNull().compact() therefore stays typed as JsonFormatter and
            // keeps the JSON-specific setters available.
            super.ignoreProperties(properties);
            return this;
        }

        @Override
        public boolean isIgnoreProperty(String prop) {
            return super.isIgnoreProperty(prop);
        }

        @Override
        public JsonFormatter ignoreNull(boolean bool) {
            super.ignoreNull(bool);
            return this;
        }

        @Override
        public JsonFormatter ignoreNull() {
            super.ignoreNull();
            return this;
        }

        @Override
        public boolean isIgnoreNull() {
            return super.isIgnoreNull();
        }

        @Override
        public JsonFormatter componentType(Class<?> componentType) {
            super.componentType(componentType);
            return this;
        }

        @Override
        public Class<?> getComponentType() {
            return super.getComponentType();
        }

        @Override
        public JsonFormatter format(String format) {
            super.format(format);
            return this;
        }

        @Override
        public String getFormat() {
            return super.getFormat();
        }

        @Override
        public JsonFormatter useProperty(String name, String actCall, Object actVal) {
            super.useProperty(name, actCall, actVal);
            return this;
        }

        @Override
        public <T> T getUsingProperty(String name, String actCall, T def) {
            return super.getUsingProperty(name, actCall, def);
        }

        @Override
        public <T> T getUsingProperty(String name, String actCall) {
            return super.getUsingProperty(name, actCall);
        }

        @Override
        public JsonFormatter ignoreToProperties(boolean bool) {
            super.ignoreToProperties(bool);
            return this;
        }

        @Override
        public JsonFormatter ignoreToProperties() {
            super.ignoreToProperties();
            return this;
        }

        @Override
        public boolean isIgnoreToProperties() {
            return super.isIgnoreToProperties();
        }

        /**
         * 设置排除的属性字段
         *
         * @param field 字段名
         */
        public JsonFormatter excludes(String... field) {
            // The list is created on first use, so null means no exclusions were ever set.
            // Repeated calls append, and duplicate names are kept.
            if (null == excludeFields) {
                excludeFields = new ArrayList<>();
            }
            Collections.addAll(excludeFields, field);
            return this;
        }

        /**
         * 设置仅包含的属性字段
         *
         * @param field 字段名
         */
        public JsonFormatter includes(String... field) {
            // Same lazy creation as excludes. Names accumulate across calls instead of replacing
            // earlier ones.
            if (null == includeFields) {
                includeFields = new ArrayList<>();
            }
            Collections.addAll(includeFields, field);
            return this;
        }

        @Override
        protected JsonFormatter newFormatter() {
            // Copies this class's own flags into a new instance. Both field lists are copied into
            // new ArrayLists, so adding excludes or includes on the copy leaves this formatter
            // unchanged. Only the fields declared in this class are set here.
            JsonFormatter f = new JsonFormatter();
            f.compact = compact;
            f.emitClassName = emitClassName;
            f.safeEmitClassName = safeEmitClassName;
            f.wrapKey = wrapKey;
            f.excludeFields = null == excludeFields ? null : new ArrayList<>(excludeFields);
            f.includeFields = null == includeFields ? null : new ArrayList<>(includeFields);
            return f;
        }

        @Override
        public JsonFormatter cloneFormatter() {
            // Narrows the base clone to JsonFormatter so callers can keep chaining the JSON
            // setters on the copy.
            return (JsonFormatter) super.cloneFormatter();
        }
    }
}
