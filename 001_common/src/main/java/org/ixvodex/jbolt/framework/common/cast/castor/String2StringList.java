/*
 * Declares a string-to-list cast that adds no members of its own, so all of its behaviour comes
 * from Cast2List.
 */
package org.ixvodex.jbolt.framework.common.cast.castor;

import org.ixvodex.jbolt.framework.common.cast.Cast2List;

public class String2StringList implements Cast2List<String> {
}
