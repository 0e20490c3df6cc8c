/*
 * Action that takes one A1 and returns nothing; it throws no checked exceptions.
 */
package org.ixvodex.jbolt.framework.common.util.lambda;

public interface ExecuteWith1Args<A1> {
    void process(A1 a1);
}
