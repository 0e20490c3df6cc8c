/*
 * Action that takes A1, A2 and A3 and returns nothing; it may throw checked exceptions.
 */
package org.ixvodex.jbolt.framework.common.util.lambda;

public interface ExecuteThrowableWith3Args<A1, A2, A3> {
    void process(A1 a1, A2 a2, A3 a3) throws Exception;
}
