/*
 * Function with no arguments that returns R; process throws no checked exceptions.
 */
package org.ixvodex.jbolt.framework.common.util.lambda;

public interface ComputeWith0Args<R> {
    R process();
}
