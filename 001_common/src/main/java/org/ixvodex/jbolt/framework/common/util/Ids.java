/*
 * Declares the public class Ids, which has no fields or methods.
 */
package org.ixvodex.jbolt.framework.common.util;

public class Ids {
}
