package org.ixvodex.jbolt.framework.common.chain;

import org.ixvodex.jbolt.framework.common.chain.exception.ChainStopException;

/**
 * 节点接口。
 *
 * @param <T> 节点可以处理的类型。
 */
public interface ChainNode<T> {

    /**
     * ChainNodeFactory.createNode sets this to the registered name before calling configure.
     */
    void setName(String name);

    String getName();

    /**
     * 执行动作。
     *
     * @param data  = 当前处理的数据
     * @param chain = 链条对象
     * @throws ChainStopException = 链条停止异常
     */
    void execute(T data, Chain<T> chain) throws ChainStopException;

}
