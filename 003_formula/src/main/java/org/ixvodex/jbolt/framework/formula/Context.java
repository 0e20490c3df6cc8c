/*
 * Holds data for evaluating a formula. Callers set named properties through chained setters, and
 * two package-visible runtime maps give scratch space. Formula.compute calls init before each run.
 */
package org.ixvodex.jbolt.framework.formula;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.ixvodex.jbolt.framework.common.JBolt;

/**
 * 表达式执行上下文。
 * 用于存放表达式中要用到的一些参数，如，自定义的运行时变量信息。
 */
public class Context {

    /**
     * 上下文变量。
     */
    final HashMap<String, Object> properties = new LinkedHashMap<>();

    /**
     * 运行时临时变量列表。
     */
    final HashMap<String, Object> runtimeVariables = new HashMap<>();

    /**
     * 运行时临时宏变量列表。
     */
    final HashMap<String, Object> runtimeMacros = new HashMap<>();

    /**
     * 初始化上下文。
     */
    void init() {
        // Clears runtimeVariables only, so caller properties and runtimeMacros carry over from one
        // compute call to the next.
        this.runtimeVariables.clear();
    }

    /**
     * 设置变量。
     *
     * @param name
     * @param value
     * @return 当前上下文
     */
    public Context setProperty(String name, Object value) {
        this.properties.put(name, value);
        return this;
    }

    /**
     * 设置变量。
     *
     * @param props
     * @return 当前上下文
     */
    public Context setProperties(HashMap<String, ?> props) {
        // putAll overwrites properties already stored under the same names; the LinkedHashMap
        // keeps the order of first insertion, which toString shows.
        this.properties.putAll(props);
        return this;
    }

    /**
     * 获取变量。
     *
     * @param <T>
     * @param name
     * @return 变量名对应的变量值
     */
    public <T> T getProperty(String name) {
        return JBolt.cast(this.properties.get(name));
    }

    @Override
    public String toString() {
        return "Context{" +
                "properties=" + properties +
                '}';
    }
}
