/*
 * Tests whether a path begins with a dot and a separator, and normalizes paths with java.nio,
 * first stripping leading separators on Windows.
 */
package org.ixvodex.jbolt.framework.common.util;

import java.nio.file.Paths;
import java.util.regex.Pattern;

import org.ixvodex.jbolt.framework.common.JBolt;

/**
 * Helper for paths.
 * <p>
 * path support.
 */
public class Ps {
	private static final Pattern PATTERN_RELATIVE_PATH = Pattern.compile("^\\.[/\\\\]");

	public static boolean isRelativePath(String path) {
		return Ss.isNotBlank(path) && PATTERN_RELATIVE_PATH.matcher(path).find();
	}

	public static String normalize(String path) {
		if (Ss.isBlank(path)) {
			return path;
		}
		// On Windows, Paths.get rejects a leading slash before a drive letter, as in "/C:/a", so
		// leading separators go first.
		if (JBolt.isWorkInWindowOS()) {
			path = path.replaceAll("^[/\\\\]+", "");
		}
		return Paths.get(path).normalize().toString();
	}
}
