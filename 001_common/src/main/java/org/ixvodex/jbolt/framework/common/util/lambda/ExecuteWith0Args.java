/*
 * Action with no arguments and no result; process throws no checked exceptions.
 */
package org.ixvodex.jbolt.framework.common.util.lambda;

public interface ExecuteWith0Args {
    void process();
}
