/*
 * Same Cast2List behaviour as Char2CharList under a second class name, with nothing added.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

public class Char2List extends Char2CharList {
}
