/*
 * Registers Enum as a Cast2List source, adding nothing to the interface's behaviour.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast2List;

public class Enum2EnumList implements Cast2List<Enum<?>> {
}
