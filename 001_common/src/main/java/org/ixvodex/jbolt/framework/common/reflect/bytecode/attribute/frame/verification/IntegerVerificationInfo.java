/*
 * A payload-free verification entry whose output is the single tag byte.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification;

public class IntegerVerificationInfo extends VerificationInfo {
}
