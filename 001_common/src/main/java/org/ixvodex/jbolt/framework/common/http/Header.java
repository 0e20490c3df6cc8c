/*
 * Holds request or response headers for the HTTP classes; Sender fills one from the received
 * fields and reads one when setting request properties.
 */
package org.ixvodex.jbolt.framework.common.http;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * HTTP header map in insertion order. Names are looked up ignoring case.
 */
public class Header {

	private final Map<String, Object> map = new LinkedHashMap<>();

	/**
	 * Copies the map; a null map gives an empty header.
	 */
	public static Header create(Map<String, Object> map) {
		Header header = new Header();
		if (null != map) {
			// The entries are copied into the header's own map, so later changes to the given map
			// do not show here.
			header.map.putAll(map);
		}
		return header;
	}

	/**
	 * @return the value of the name, matched ignoring case; several values are joined with ", ";
	 *         null if absent
	 */
	public String get(String name) {
		// A linear scan: when two names differ only in case, the first one in insertion order
		// answers.
		for (Map.Entry<String, Object> en : map.entrySet()) {
			if (null != en.getKey() && en.getKey().equalsIgnoreCase(name)) {
				Object val = en.getValue();
				if (val instanceof List) {
					return ((List<?>) val).stream().map(String::valueOf).collect(Collectors.joining(", "));
				}
				return null == val ? null : String.valueOf(val);
			}
		}
		return null;
	}

	/**
	 * @return names as given or received; a value is a String, or a List of String for several
	 */
	public Map<String, Object> getMap() {
		return map;
	}
}
