/*
 * Runs an ordered list of nodes over one context object through recursion. doNext takes the node
 * at index, moves the index on and executes that node. Later nodes run only when a node calls
 * doNext or stop on this chain. After a stop, whether a node called it or doNext caught a
 * throwable, the remaining nodes are skipped unless their config sets alwaysExecuteWhenStopped.
 * The first stop's node, reason and throwable are kept. The cursor and stop state live on the
 * instance.
 */
package org.ixvodex.jbolt.framework.common.chain;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.ixvodex.jbolt.framework.common.chain.exception.ChainStopException;
import org.ixvodex.jbolt.framework.common.lang.Counter;
import org.ixvodex.jbolt.framework.common.lang.Stopwatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * 链条。
 *
 * @param <T> 链条可以处理的类型。
 */
public class Chain<T> {

    private static final Logger log = LoggerFactory.getLogger(Chain.class);
    /**
     * The counter is shared by every chain, and each constructor takes one id from it.
     */
    private static final Counter counter = Counter.wrap(0);

    private final long id;
    private String name;
    private final List<AChainNode<T>> nodes = new ArrayList<>();
    /**
     * The index moves on before execute, so a doNext made from inside the node reaches the next
     * node.
     */
    private int index = 0;
    private Stopwatch sw = null;
    private AChainNode<T> currentNode;
    private boolean stopped;
    private String stopReason;
    private Throwable stopThrowable;
    private AChainNode<T> stopNode;
    private ChainStopException chainStopException;
    private boolean skipped;

    public Chain(String name) {
        this.name = name;
        this.id = counter.addGet();
        stopped = false;
    }

    public Chain() {
        this(UUID.randomUUID().toString());
    }

    public void setName(String name) {
        this.name = name;
    }

    public Chain<T> add(AChainNode<T> node) {
        nodes.add(node);
        if (log.isDebugEnabled()) {
            log.debug("Chain[{}#{}] node '{}' added.", this.name, this.id, node.getName());
        }
        return this;
    }

    public void doNext(T context) {
        // Past the last node the call returns, and the recursion unwinds.
        if (index < nodes.size()) {
            currentNode = nodes.get(index++);
            try {
                if (stopped) {
                    if (currentNode.getConfig("alwaysExecuteWhenStopped", Boolean.class, false)) {
                        currentNode.execute(context, this);
                    } else {
                        // A skipped node is passed over by recursing straight to the next one.
                        doNext(context);
                    }
                } else {
                    currentNode.execute(context, this);
                }
            } catch (Throwable e) {
                // A failure stops the chain only if it was not already stopped, so the first
                // reason wins. The call then goes on so that nodes flagged to always run still
                // run.
                if (!stopped) {
                    stop(context, e, "节点异常。[name={}]", currentNode.getName());
                }
                doNext(context);
            }
        }
    }

    /**
     * 停止责任链，之后只执行配置了 alwaysExecuteWhenStopped 的节点。
     *
     * @param data      = 当前处理的数据
     * @param throwable = 异常
     * @param reason    = 停止原因（信息模版）
     * @param args      = 模版参数
     */
    public void stop(T data, Throwable throwable, String reason, Object... args) {
        // A repeated stop keeps the first record and just advances the chain.
        if (this.stopped) {
            doNext(data);
            return;
        }
        this.stopped = true;
        this.stopNode = currentNode;
        this.stopThrowable = throwable;
        this.stopReason = null == reason ? null : Ss.format(reason, args);
        // stop itself runs the rest of the chain before returning.
        doNext(data);
    }

    public void stop(T data, Throwable throwable) {
        stop(data, throwable, null);
    }

    public void stop(T data, String reason, Object... args) {
        stop(data, null, reason, args);
    }

    /**
     * Only the cursor is rewound; the stopped flag and the stop details stay set.
     */
    public void reset() {
        index = 0;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isStopped() {
        return stopped;
    }

    public String getStopReason() {
        return stopReason;
    }

    public Throwable getStopThrowable() {
        return stopThrowable;
    }

    public ChainNode<T> getStopNode() {
        return stopNode;
    }

    public ChainNode<T> getCurrentNode() {
        return currentNode;
    }
}
