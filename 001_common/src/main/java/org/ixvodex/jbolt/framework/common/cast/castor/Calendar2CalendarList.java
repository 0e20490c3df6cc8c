/*
 * Registers Calendar as a Cast2List source, taking all behaviour from that interface unchanged.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import java.util.Calendar;

import org.ixvodex.jbolt.framework.common.cast.Cast2List;

public class Calendar2CalendarList implements Cast2List<Calendar> {
}
