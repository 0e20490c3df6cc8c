/*
 * Same Cast2List behaviour as Calendar2CalendarList under a second class name, with nothing added.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

public class Calendar2List extends Calendar2CalendarList {
}
