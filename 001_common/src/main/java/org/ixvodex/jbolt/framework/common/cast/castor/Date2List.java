/*
 * Same Cast2List behaviour as Date2DateList under a second class name, with nothing added.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

public class Date2List extends Date2DateList {
}
