/*
 * Wraps a Matcher built from the pattern that Regs.getPattern returns for a regex, applied to one
 * value.
 */
package org.ixvodex.jbolt.framework.common.util;

import java.util.regex.Matcher;

/**
 * Holds the {@link Matcher} of a cached pattern over a value.
 */
public class MatcherEx {

	/**
	 * A Matcher carries its search position, so code sharing one MatcherEx also shares that
	 * position.
	 */
	private final Matcher matcher;

	public MatcherEx(String regex, String value) {
		this.matcher = Regs.getPattern(regex).matcher(value);
	}

	public Matcher getMatcher() {
		return matcher;
	}
}
