/*
 * Callback that receives one File, usable as a lambda target.
 */
package org.ixvodex.jbolt.framework.common.util;

import java.io.File;

@FunctionalInterface
public interface FileVisitor {
	void visit(File file);
}
