package org.ixvodex.jbolt.framework.common.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Helper Expression.
 * <p>
 * Helper methods to Expressions.
 */
public class Regs {

	protected static final Map<String, Pattern> patterns = new ConcurrentHashMap<>();

	/**
	 * Clear cache of patterns.
	 */
	public static void clear() {
		if (patterns != null) {
			patterns.clear();
		}
	}

	/**
	 * Create a {@link Pattern} and cache it.
	 *
	 * @param regex Expressions string
	 * @return pattern object.
	 */
	public static Pattern getPattern(String regex) {
		// Entries are keyed by the regex text and kept until clear(). The re-check under the lock
		// means a regex is compiled only once.
		Pattern pattern = patterns.get(regex);
		if (pattern == null) {
			synchronized (patterns) {
				pattern = patterns.get(regex);
				if (null == pattern) {
					pattern = Pattern.compile(regex);
					patterns.put(regex, pattern);
				}
			}
		}
		return pattern;
	}

	/**
	 * Is the specified string matches the Expressions.
	 *
	 * @param regex regex the Expressions using for test the string.
	 * @param value the string to match.
	 * @return true if the string matches the Expressions , else false.
	 */
	public static boolean match(String regex, String value) {
		// find() matches anywhere in value, so "a" matches "cat". Anchors are needed for a
		// whole-string match.
		return getPattern(regex).matcher(value).find();
	}

	/**
	 * Helper for use {@link java.util.regex.Matcher}.
	 *
	 * @param regex regex expressions.
	 * @param value the string to match.
	 * @return MatcherEx object.
	 */
	public static MatcherEx matcher(String regex, String value) {
		return new MatcherEx(regex, value);
	}
}
