/*
 * A plain unchecked exception with one shared DEFAULT instance, so it can be thrown without
 * allocating a new one.
 */
package org.ixvodex.jbolt.framework.common.lang;

/**
 * 循环中断
 */
public class BreakException extends RuntimeException {

    public static final BreakException DEFAULT = new BreakException();
}
