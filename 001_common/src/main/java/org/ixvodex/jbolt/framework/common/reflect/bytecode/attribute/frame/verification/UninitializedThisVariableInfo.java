/*
 * Adds no state, so both outputs are the single inherited tag byte.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification;

public class UninitializedThisVariableInfo
		extends VerificationInfo {
}
