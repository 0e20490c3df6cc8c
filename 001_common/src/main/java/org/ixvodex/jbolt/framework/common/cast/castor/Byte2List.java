/*
 * Inherits all behaviour from Byte2ByteList, giving the same conversion a second class name.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

public class Byte2List extends Byte2ByteList {

}
