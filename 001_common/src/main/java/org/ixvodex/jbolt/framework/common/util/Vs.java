package org.ixvodex.jbolt.framework.common.util;

import java.util.regex.Pattern;

public class Vs {
    /**
     * http -> http
     */
    private static final Pattern PATTERN_HTTP_URL = Pattern.compile("^http://", Pattern.CASE_INSENSITIVE);
    /**
     * https -> https
     */
    private static final Pattern PATTERN_HTTPS_URL = Pattern.compile("^https://", Pattern.CASE_INSENSITIVE);
    /**
     * HTTP or HTTPS -> HTTP or HTTPS
     */
    private static final Pattern PATTERN_HTTP_OR_HTTPS_URL = Pattern.compile("^https?://", Pattern.CASE_INSENSITIVE);

    public static boolean isHttpUrl(String url) {
        return PATTERN_HTTP_URL.matcher(url).find();
    }

    public static boolean isHttpsUrl(String url) {
        return PATTERN_HTTPS_URL.matcher(url).find();
    }

    public static boolean isHttpOrHttpsUrl(String url) {
        // The optional s lets one pattern accept both schemes.
        return PATTERN_HTTP_OR_HTTPS_URL.matcher(url).find();
    }
}
