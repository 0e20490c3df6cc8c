/*
 * Holds positional arguments for evaluating a unit; get returns null for any index outside the
 * list, so get(2) on two values gives null rather than an exception.
 */
package org.ixvodex.jbolt.framework.formula;

import java.util.ArrayList;
import java.util.List;

/**
 * 单元计算参数。
 */
public class Parameters {

    /**
     * 共享的空参数，不应向其添加参数。
     */
    public static final Parameters DEFAULT = new Parameters();

    /**
     * 参数值列表。
     */
    final List<Object> parameterValues = new ArrayList<>();

    /**
     * 获取参数值。
     *
     * @param index 参数下标
     * @return 参数值，下标越界时为NULL
     */
    public Object get(int index) {
        return index >= 0 && index < parameterValues.size() ? parameterValues.get(index) : null;
    }
}
