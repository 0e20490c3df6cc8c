/*
 * Inherits everything from Bool2BoolList, offering the same conversion under a second class name.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

public class Bool2List extends Bool2BoolList {

}
