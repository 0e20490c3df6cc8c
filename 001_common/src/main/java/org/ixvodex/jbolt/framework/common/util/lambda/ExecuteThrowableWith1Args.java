/*
 * Action that takes one A1 and returns nothing; it may throw checked exceptions.
 */
package org.ixvodex.jbolt.framework.common.util.lambda;

public interface ExecuteThrowableWith1Args<A1> {
    void process(A1 a1) throws Exception;
}
