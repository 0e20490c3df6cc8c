/*
 * Takes all its conversion behaviour from Cast2List, with Boolean as the element type.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast2List;

public class Bool2BoolList implements Cast2List<Boolean> {

}
