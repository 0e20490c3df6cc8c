/*
 * Parses JSON text by recursive descent over one string and a shared cursor, pos, which every
 * helper moves past what it consumes. read resets json and pos, reads one value, and then allows
 * only whitespace after it. readValue chooses a reader from the first non-blank character.
 * Anything that is not an object, array or quoted string goes to readBare, which scans to the next
 * delimiter and classifies the text. Errors report pos, so several helpers move it back before
 * throwing. Because json and pos live on the instance, two parses running at once on one reader
 * would interfere.
 */
package org.ixvodex.jbolt.framework.common.json;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * Reads JSON text into LinkedHashMap, ArrayList, String, Boolean, Integer/Long/BigInteger, Double
 * and null. A strict reader takes standard JSON only. A lenient one also takes unquoted keys,
 * single-quoted strings, unquoted string values and trailing commas, as the writer's default
 * output and YAML flow values need.
 */
public class JsonReader {

    /**
     * Matches a whole JSON number: an optional minus, either a single 0 or digits without a
     * leading zero, then an optional fraction and exponent. "012" and "1." do not match.
     */
    private static final Pattern PATTERN_NUMBER = Pattern.compile("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?");

    // Characters that end an unquoted key.
    private static final String KEY_STOPS = ":,{}[]\"'";

    private final boolean strict;

    private String json;

    /**
     * Index of the next unread character. It may equal json.length(), where peek returns 0.
     */
    private int pos;

    public JsonReader() {
        this(false);
    }

    public JsonReader(boolean strict) {
        this.strict = strict;
    }

    public Object read(String json) {
        if (Ss.isBlank(json)) {
            return null;
        }
        this.json = json;
        this.pos = 0;
        Object rs = readValue();
        skipWhitespace();
        // Text after the first complete value is rejected. For "{} x", readObject stops at 2,
        // whitespace moves pos to 3, and 'x' is reported at offset 3.
        if (pos < json.length()) {
            throw error("unexpected '" + json.charAt(pos) + "'");
        }
        return rs;
    }

    private Object readValue() {
        skipWhitespace();
        if (pos >= json.length()) {
            throw error("unexpected end, a value expected");
        }
        char c = json.charAt(pos);
        if (c == '{') {
            return readObject();
        }
        if (c == '[') {
            return readArray();
        }
        if (c == '"' || (c == '\'' && !strict)) {
            return readString(c);
        }
        return readBare();
    }

    private Map<String, Object> readObject() {
        Map<String, Object> rs = new LinkedHashMap<>();
        // Steps over the opening brace that readValue has already seen.
        pos++;
        skipWhitespace();
        if (peek() == '}') {
            pos++;
            return rs;
        }
        while (true) {
            skipWhitespace();
            String key = readKey();
            skipWhitespace();
            expect(':');
            // A duplicate key replaces the earlier value but keeps that key's first position in
            // the LinkedHashMap.
            rs.put(key, readValue());
            skipWhitespace();
            if (peek() == ',') {
                pos++;
                skipWhitespace();
                // Lenient mode accepts a trailing comma, so {a:1,} ends here. Strict mode loops on
                // to readKey, which fails on the } with "a key expected".
                if (!strict && peek() == '}') {
                    pos++;
                    return rs;
                }
            } else {
                expect('}');
                return rs;
            }
        }
    }

    private List<Object> readArray() {
        List<Object> rs = new ArrayList<>();
        pos++;
        skipWhitespace();
        if (peek() == ']') {
            pos++;
            return rs;
        }
        while (true) {
            rs.add(readValue());
            skipWhitespace();
            if (peek() == ',') {
                pos++;
                skipWhitespace();
                // In strict mode a trailing comma sends readValue to ']', and readBare then
                // rejects the empty text.
                if (!strict && peek() == ']') {
                    pos++;
                    return rs;
                }
            } else {
                expect(']');
                return rs;
            }
        }
    }

    private String readKey() {
        char c = peek();
        if (c == '"' || (c == '\'' && !strict)) {
            return readString(c);
        }
        int start = pos;
        // The loop runs only in lenient mode. A strict reader reaches start == pos at once and
        // rejects every unquoted key. A bare key ends at whitespace or a KEY_STOPS character, so
        // abc:1 yields "abc".
        while (!strict && pos < json.length() && !Character.isWhitespace(json.charAt(pos))
                && KEY_STOPS.indexOf(json.charAt(pos)) < 0) {
            pos++;
        }
        if (start == pos) {
            throw error("a key expected");
        }
        return json.substring(start, pos);
    }

    private String readString(char quote) {
        StringBuilder sb = new StringBuilder();
        pos++;
        while (pos < json.length()) {
            char c = json.charAt(pos++);
            if (c == quote) {
                return sb.toString();
            }
            if (c == '\\') {
                sb.append(readEscape());
            } else if (c < ' ' && strict) {
                pos--;
                throw error("control character in string");
            } else {
                sb.append(c);
            }
        }
        throw error("unterminated string");
    }

    /**
     * Called with pos just past the backslash. It leaves pos after the whole escape.
     */
    private char readEscape() {
        if (pos >= json.length()) {
            throw error("unterminated string");
        }
        char c = json.charAt(pos++);
        switch (c) {
            case '"':
            case '\\':
            case '/':
                return c;
            case 'b':
                return '\b';
            case 'f':
                return '\f';
            case 'n':
                return '\n';
            case 'r':
                return '\r';
            case 't':
                return '\t';
            case 'u':
                if (pos + 4 <= json.length()) {
                    try {
                        char u = (char) Integer.parseInt(json.substring(pos, pos + 4), 16);
                        pos += 4;
                        return u;
                    } catch (NumberFormatException ignored) {
                        // reported below
                    }
                }
                // Steps back over the 'u' and the backslash so the error offset marks the start of
                // the escape.
                pos -= 2;
                throw error("bad unicode escape");
            default:
                // The lenient reader keeps any other escaped character as it is, \' included.
                if (strict) {
                    pos -= 2;
                    throw error("bad escape '\\" + c + "'");
                }
                return c;
        }
    }

    // true, false, null, a number or (lenient only) an unquoted string up to the next , } or ].
    private Object readBare() {
        int start = pos;
        // The scan ignores quotes and whitespace. In lenient mode "[a b]" therefore yields the
        // single string "a b" after trim.
        while (pos < json.length() && ",}]".indexOf(json.charAt(pos)) < 0) {
            pos++;
        }
        String text = json.substring(start, pos).trim();
        switch (text) {
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            case "null":
                return null;
            default:
        }
        if (PATTERN_NUMBER.matcher(text).matches()) {
            return toNumber(text);
        }
        // Empty text means a delimiter or the end came first, as in "[,]". pos returns to start so
        // the message names that character, or a space at end of input.
        if (strict || text.isEmpty()) {
            pos = start;
            throw error("unexpected '" + (start < json.length() ? json.charAt(start) : ' ') + "'");
        }
        return text;
    }

    private static Number toNumber(String text) {
        // A fraction or exponent gives a Double, so 1e2 becomes 100.0. Otherwise the smallest of
        // Integer, Long and BigInteger that fits is used, so 3000000000 becomes a Long.
        if (text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0) {
            return Double.parseDouble(text);
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e2) {
                return new BigInteger(text);
            }
        }
    }

    private void expect(char c) {
        if (peek() != c) {
            throw error(pos < json.length() ? "'" + c + "' expected but '" + json.charAt(pos) + "' found" : "'" + c + "' expected");
        }
        pos++;
    }

    private char peek() {
        // Returning char 0 at end of input means none of the callers' tests for brackets, commas
        // or quotes match, so they fall through to their errors.
        return pos < json.length() ? json.charAt(pos) : 0;
    }

    private void skipWhitespace() {
        while (pos < json.length() && Character.isWhitespace(json.charAt(pos))) {
            pos++;
        }
    }

    /**
     * Reports the current pos as the offset, so callers must set pos before calling this.
     */
    private RuntimeException error(String message) {
        return JBolt.makeThrow("Invalid json at offset {}: {}", pos, message);
    }
}
