/*
 * Verification entry without a payload that serializes as its tag byte only.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification;

public class TopVerificationInfo
		extends VerificationInfo {
}
