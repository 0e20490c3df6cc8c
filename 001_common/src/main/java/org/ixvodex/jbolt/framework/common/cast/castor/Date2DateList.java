/*
 * Registers Date as a Cast2List source, adding nothing to the interface's behaviour.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Date;

import org.ixvodex.jbolt.framework.common.cast.Cast2List;

public class Date2DateList implements Cast2List<Date> {
}
