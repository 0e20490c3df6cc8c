/*
 * Adds nothing to its base and is written as just the inherited tag byte.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification;

public class FloatVerificationInfo extends VerificationInfo {
}
