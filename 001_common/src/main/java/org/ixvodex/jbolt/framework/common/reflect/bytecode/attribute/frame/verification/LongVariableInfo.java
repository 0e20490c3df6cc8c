/*
 * Inherits everything, so write and getBytes produce only the tag byte.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification;

public class LongVariableInfo extends VerificationInfo {
}
