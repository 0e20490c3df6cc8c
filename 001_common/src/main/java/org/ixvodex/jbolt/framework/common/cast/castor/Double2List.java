/*
 * Same Cast2List behaviour as Double2DoubleList under a second class name, with nothing added.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

public class Double2List extends Double2DoubleList {
}
