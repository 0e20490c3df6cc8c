/*
 * Holds the options that Entity handlers read while converting values. Chained setters record
 * ignored property names, a component type, casts for container elements, per-field extra values
 * and several flags, and getters read them back during format or parse. The Formatter base keeps
 * ignoreNull and the format string, and the overrides here only narrow the return type. ListEntity
 * reads the null flag and the component settings for each element, then hands a nested element a
 * copy made by cloneFormatter, so settings on that copy never reach the caller's instance.
 */
package org.ixvodex.jbolt.framework.common.cast.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.Cast;
import org.ixvodex.jbolt.framework.common.lang.Formatter;
import org.ixvodex.jbolt.framework.common.util.Os;

/**
 * 字段映射配置类。
 */
@SuppressWarnings({"UnusedReturnValue"})
public class CastFormatter extends Formatter {

    /**
     * 创建一个新的字段映射配置实例。
     *
     * @return 返回创建的配置实例。
     */
    public static CastFormatter format() {
        return new CastFormatter();
    }

    // Names are kept in insertion order with no duplicates, and isIgnoreProperty scans this list.
    private final List<String> ignoreProperties = new ArrayList<>();
    private Class<?> componentType;
    private Cast<?, ?> componentCastTo;
    private Cast<?, ?> componentCastFrom;
    // Extra values are keyed by fieldName + "-" + propertyName, so useProperty("name", "maxLen",
    // 20) is stored under "name-maxLen".
    private final Map<String, Object> useProperties = new HashMap<>();
    private boolean ignoreToProperties = false;
    private boolean onlyAnnotated = false;

    /**
     * 配置要忽略转换的属性名。
     *
     * @param propertyNames 属性名。
     * @return 当前配置实例（便于方法链调用）。
     */
    public CastFormatter ignoreProperties(String... propertyNames) {
        for (String propertyName : propertyNames) {
            // Calling ignoreProperties("a", "a") or calling it twice with "a" stores "a" only
            // once.
            if (!ignoreProperties.contains(propertyName)) {
                ignoreProperties.add(propertyName);
            }
        }
        return this;
    }

    /**
     * 判断给定属性名是否在忽略列表中。
     *
     * @param propertyName 属性名。
     * @return 是否在忽略列表中。
     */
    public boolean isIgnoreProperty(String propertyName) {
        return ignoreProperties.contains(propertyName);
    }

    /**
     * 配置组件类型。
     *
     * @param componentType 组件类型。
     * @return 当前配置实例（便于方法链调用）。
     */
    public CastFormatter componentType(Class<?> componentType) {
        this.componentType = componentType;
        return this;
    }

    /**
     * 获取配置的组件类型。
     *
     * @return 配置的组件类型。
     */
    public Class<?> getComponentType() {
        return componentType;
    }

    /**
     * 使用格式化参数。
     *
     * @param fieldName    字段名。
     * @param propertyName 属性名。
     * @param value        参数值。
     * @return 当前配置实例（便于方法链调用）。
     */
    public CastFormatter useProperty(String fieldName, String propertyName, Object value) {
        // A second call with the same field and property pair replaces the earlier value.
        useProperties.put(fieldName + "-" + propertyName, value);
        return this;
    }

    /**
     * 获取自定义参数。
     *
     * @param fieldName       字段名
     * @param propertyName    属性名
     * @param defVal          默认值。
     * @param <T>             属性值类型。
     * @return 属性值。
     */
    public <T> T getUsingProperty(String fieldName, String propertyName, T defVal) {
        // Reads the same joined key as useProperty and passes the stored value and defVal to
        // Os.nvl.
        return Os.nvl(JBolt.cast(useProperties.get(fieldName + "-" + propertyName)), defVal);
    }

    /**
     * 获取自定义参数。
     *
     * @param fieldName       字段名
     * @param propertyName    属性名
     * @param <T>             属性值类型。
     * @return 属性值。
     */
    public <T> T getUsingProperty(String fieldName, String propertyName) {
        return JBolt.cast(useProperties.get(fieldName + "-" + propertyName));
    }

    /**
     * 不生成指定属性。
     *
     * @param bool 是否不生成指定属性
     * @return 当前配置实例（便于方法链调用）。
     */
    public CastFormatter ignoreToProperties(boolean bool) {
        this.ignoreToProperties = bool;
        return this;
    }

    /**
     * 不生成指定属性。
     *
     * @return 当前配置实例（便于方法链调用）。
     */
    public CastFormatter ignoreToProperties() {
        return ignoreToProperties(true);
    }

    /**
     * 是否不生成指定属性。
     *
     * @return 是否不生成指定属性。
     */
    public boolean isIgnoreToProperties() {
        return this.ignoreToProperties;
    }

    // These setters are package-private, so only code in this package sets the casts that
    // ListEntity applies to each element.
    CastFormatter componentCastTo(Cast<?, ?> cast) {
        this.componentCastTo = cast;
        return this;
    }

    CastFormatter componentCastFrom(Cast<?, ?> cast) {
        this.componentCastFrom = cast;
        return this;
    }

    Cast<?, ?> getComponentCastTo() {
        return componentCastTo;
    }

    Cast<?, ?> getComponentCastFrom() {
        return componentCastFrom;
    }

    // These overrides delegate to Formatter and return this as CastFormatter, so a chain can go on
    // with CastFormatter methods. format(String) is declared to return Formatter.
    @Override
    public CastFormatter ignoreNull(boolean bool) {
        super.ignoreNull(bool);
        return this;
    }

    @Override
    public CastFormatter ignoreNull() {
        super.ignoreNull();
        return this;
    }

    @Override
    public boolean isIgnoreNull() {
        return super.isIgnoreNull();
    }

    @Override
    public Formatter format(String format) {
        super.format(format);
        return this;
    }

    @Override
    public String getFormat() {
        return super.getFormat();
    }

    public CastFormatter onlyAnnotated(boolean bool) {
        this.onlyAnnotated = bool;
        return this;
    }

    public CastFormatter onlyAnnotated() {
        return onlyAnnotated(true);
    }

    public boolean isOnlyAnnotated() {
        return onlyAnnotated;
    }

    /**
     * The blank instance that cloneFormatter fills; a subclass returns its own type with its own
     * settings.
     */
    protected CastFormatter newFormatter() {
        return new CastFormatter();
    }

    /**
     * 复制当前配置（忽略空值、格式、忽略属性和组件类型），创建一个新的配置实例。
     *
     * @return 返回复制的配置实例。
     */
    public CastFormatter cloneFormatter() {
        // newFormatter keeps a subclass's type. Only ignoreNull, format, the ignored names and the
        // component type are copied; useProperty values, ignoreToProperties, onlyAnnotated and
        // both component casts start at their defaults in the copy.
        final CastFormatter formatter = newFormatter();
        formatter.ignoreNull(isIgnoreNull());
        formatter.format(getFormat());
        // The names go into the copy's own list, so later ignoreProperties calls on the copy leave
        // this instance unchanged.
        formatter.ignoreProperties.addAll(ignoreProperties);
        formatter.componentType = componentType;
        return formatter;
    }
}
