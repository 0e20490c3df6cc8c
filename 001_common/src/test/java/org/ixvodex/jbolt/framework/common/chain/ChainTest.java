/*
 * Tests chains of nodes built from a ChainConfig through ChainBuilder and ChainNodeFactory, and
 * chains assembled by hand. Each node records its name into a shared list context and then calls
 * doNext. A stop, whether explicit or from a thrown exception, skips the remaining nodes except
 * those configured with alwaysExecuteWhenStopped. The tests check the stop reason, throwable and
 * node, the error for an unknown node name, and the factory's rejection of nodes that do not
 * extend AChainNode.
 */
package org.ixvodex.jbolt.framework.common.chain;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.ixvodex.jbolt.framework.common.chain.exception.ChainNodeNotFoundException;
import org.ixvodex.jbolt.framework.common.lang.JBoltException;
import org.junit.jupiter.api.Test;

class ChainTest {

    /**
     * Appends its configured name to the context and then passes control to the next node.
     */
    public static class Tag extends AChainNode<List<String>> {
        @Override
        public void execute(List<String> ctx, Chain<List<String>> chain) {
            ctx.add(getName());
            chain.doNext(ctx);
        }
    }

    /**
     * Stops at once; "{}" is filled with ctx.size(), so an empty context gives "denied 0".
     */
    public static class Guard extends AChainNode<List<String>> {
        @Override
        public void execute(List<String> ctx, Chain<List<String>> chain) {
            chain.stop(ctx, "denied {}", ctx.size());
        }
    }

    /**
     * Implements ChainNode without extending AChainNode, so the factory refuses to register it.
     */
    public static class Plain implements ChainNode<List<String>> {
        public void setName(String name) {
        }

        public String getName() {
            return null;
        }

        public void execute(List<String> ctx, Chain<List<String>> chain) {
        }
    }

    /**
     * Builds a node config from a class name; params may be null when the node needs none.
     */
    private static ChainNodeConfig config(Class<?> service, Map<String, Object> params) {
        ChainNodeConfig c = new ChainNodeConfig();
        c.service = service.getName();
        c.setParams(params);
        return c;
    }

    @Test
    void buildsAndRunsChainsFromConfig() {
        ChainConfig cfg = new ChainConfig();
        cfg.getNodes().put("n1", config(Tag.class, null));
        // The flag given as the string "true" still makes n2 run after a stop.
        cfg.getNodes().put("n2", config(Tag.class, Map.of("alwaysExecuteWhenStopped", "true")));
        cfg.getNodes().put("guard", config(Guard.class, null));
        cfg.getChains().put("main", List.of("n1", "n2"));
        cfg.getChains().put("guarded", List.of("guard", "n1", "n2"));
        // "n3" is not defined, so build fails at once rather than when the chain runs.
        cfg.getChains().put("broken", List.of("n1", "n3"));
        ChainBuilder<List<String>> builder = new ChainBuilder<>(new ChainNodeFactory<>(), cfg);

        List<String> ctx = new ArrayList<>();
        Chain<List<String>> chain = builder.build("main");
        chain.doNext(ctx);
        assertEquals(List.of("n1", "n2"), ctx);
        assertFalse(chain.isStopped());

        ctx.clear();
        chain = builder.build("guarded");
        // Guard stops on an empty list; n1 is skipped, and n2 still runs because of its flag,
        // leaving ["n2"].
        chain.doNext(ctx);
        assertEquals(List.of("n2"), ctx);
        assertTrue(chain.isStopped());
        assertEquals("denied 0", chain.getStopReason());
        assertEquals("guard", chain.getStopNode().getName());

        assertThrows(ChainNodeNotFoundException.class, () -> builder.build("broken"));
    }

    /**
     * Builds an anonymous AChainNode that delegates to body and sets the always-run flag as a
     * Boolean rather than a string.
     */
    private static AChainNode<List<String>> node(String name, boolean always, BiConsumer<List<String>, Chain<List<String>>> body) {
        AChainNode<List<String>> node = new AChainNode<>() {
            @Override
            public void execute(List<String> ctx, Chain<List<String>> chain) {
                body.accept(ctx, chain);
            }
        };
        node.setName(name);
        node.configure(Map.of("alwaysExecuteWhenStopped", always));
        return node;
    }

    @SafeVarargs
    private static Chain<List<String>> chainOf(AChainNode<List<String>>... first) {
        // Records the running node's name through getCurrentNode, then continues.
        BiConsumer<List<String>, Chain<List<String>>> tag = (ctx, chain) -> {
            ctx.add(chain.getCurrentNode().getName());
            chain.doNext(ctx);
        };
        Chain<List<String>> chain = new Chain<>();
        for (AChainNode<List<String>> node : first) {
            chain.add(node);
        }
        // add returns the chain, so "skipped" (runs only without a stop) and "always" follow the
        // given nodes.
        return chain.add(node("skipped", false, tag)).add(node("always", true, tag));
    }

    @Test
    void stopsOnThrowableOrFailureAndRejectsOtherNodeTypes() {
        IllegalStateException cause = new IllegalStateException("x");
        List<String> ctx = new ArrayList<>();
        Chain<List<String>> chain = chainOf();
        // A stop before any doNext still runs the remaining always-run node; with no message
        // given, the reason stays null.
        chain.stop(ctx, cause);
        assertEquals(List.of("always"), ctx);
        assertSame(cause, chain.getStopThrowable());
        assertNull(chain.getStopReason());

        ctx.clear();
        // A node that throws stops the chain: the throwable is kept, the reason names the node,
        // and only "always" still runs.
        chain = chainOf(node("boom", false, (c, ch) -> {
            throw cause;
        }));
        chain.doNext(ctx);
        assertEquals(List.of("always"), ctx);
        assertSame(cause, chain.getStopThrowable());
        assertEquals("节点异常。[name=boom]", chain.getStopReason());
        assertEquals("boom", chain.getStopNode().getName());

        // The error message names both the refused class and AChainNode.
        JBoltException e = assertThrows(JBoltException.class, () -> new ChainNodeFactory<List<String>>().register("p", Plain.class.getName()));
        assertTrue(e.getMessage().contains(Plain.class.getName()) && e.getMessage().contains("AChainNode"));
    }
}
