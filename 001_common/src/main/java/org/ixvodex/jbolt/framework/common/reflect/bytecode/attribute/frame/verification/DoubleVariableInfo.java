/*
 * Verification entry with no fields of its own, so it serializes as its lone tag byte.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification;

public class DoubleVariableInfo extends VerificationInfo {
}
