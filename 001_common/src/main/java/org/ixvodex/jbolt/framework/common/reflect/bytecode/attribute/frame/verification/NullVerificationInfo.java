/*
 * Verification entry without extra data, emitted as the tag byte alone.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification;

public class NullVerificationInfo extends VerificationInfo {
}
