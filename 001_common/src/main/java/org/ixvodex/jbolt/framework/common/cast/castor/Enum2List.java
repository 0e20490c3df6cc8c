/*
 * Same Cast2List behaviour as Enum2EnumList under a second class name, with nothing added.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

public class Enum2List extends Enum2EnumList {
}
