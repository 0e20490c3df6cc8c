/*
 * Converts text and bytes between URL form, Base64 and hex, all as static helpers that keep no
 * state. The URL methods treat null differently: encoding null gives an empty string, while
 * decoding null gives null back.
 */
package org.ixvodex.jbolt.framework.common.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HexFormat;

/**
 * encodes and decodes text: url, base64 and hex.
 */
public class Codes {

    /**
     * url encode with UTF-8, a space becomes '+'. null gives "".
     */
    public static String urlEncode(String s) {
        return urlEncode(s, StandardCharsets.UTF_8);
    }

    /**
     * The charset is applied to the text before percent-encoding, so the same string yields
     * different escapes under UTF-8 and under other charsets.
     */
    public static String urlEncode(String s, Charset charset) {
        return null == s ? "" : URLEncoder.encode(s, charset);
    }

    public static String urlDecode(String s) {
        return null == s ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public static String base64Encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * Uses the standard Base64 alphabet, so the decoder rejects '-' and '_' and throws
     * IllegalArgumentException on malformed input.
     */
    public static byte[] base64Decode(String s) {
        return Base64.getDecoder().decode(s);
    }

    /**
     * url-safe alphabet, padding optional; '+' and '/' of the standard alphabet are accepted too.
     */
    public static byte[] base64UrlDecode(String s) {
        // Turning '+' into '-' and '/' into '_' first lets one URL-safe decoder read both
        // alphabets; a null s throws here.
        return Base64.getUrlDecoder().decode(s.replace('+', '-').replace('/', '_'));
    }

    /**
     * lower-case hex.
     */
    public static String hexEncode(byte[] data) {
        return HexFormat.of().formatHex(data);
    }
}
