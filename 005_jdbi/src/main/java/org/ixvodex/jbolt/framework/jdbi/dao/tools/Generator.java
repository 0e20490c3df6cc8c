/*
 * Turns a fetched page into an opaque next-page cursor and decodes such a cursor back into typed
 * values, with small helpers for bind keys, table names and UUID keys. Both generators return null
 * for a short page, look up each cursor field's metadata and build an ordered map from field id to
 * value. encodePagingCursor then writes that map in the tagged format, and decodePagingNextCursor
 * reads it back in the same order.
 */
package org.ixvodex.jbolt.framework.jdbi.dao.tools;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.ixvodex.jbolt.framework.jdbi.dao.sql.pager.ClonedCursorPager;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.pager.CursorPager;
import org.ixvodex.jbolt.framework.jdbi.dao.sql.pager.CursorPagerField;
import org.ixvodex.jbolt.framework.jdbi.exception.DaoException;
import org.ixvodex.jbolt.framework.jdbi.exception.FieldNotFoundException;
import org.ixvodex.jbolt.framework.jdbi.meta.EntityMeta;
import org.ixvodex.jbolt.framework.jdbi.meta.FieldMeta;

/**
 * 生成器: bind keys, table names, UUID keys and paging cursors.
 * <p>
 * A cursor is a list of {@code <fieldId>=<tag>:<text>} entries joined by '&', each text URL-encoded
 * (UTF-8), the whole encoded as URL-safe Base64 without padding. For example {"1": 4L} is written
 * "1=L:4" and encoded "MT1MOjQ". The tag keeps the value's class, so decoding gives it back.
 */
public final class Generator {

    private Generator() {
    }

    /**
     * Returns a \w+ name not yet used in bindData; it is not put. "t.age" gives "t_age", and a
     * taken "age" gives "age_1", then "age_2".
     */
    public static String generateBindKey(Map<String, Object> bindData, String key) {
        // \W matches any character outside [a-zA-Z_0-9], so "u.name-x" becomes "u_name_x".
        String base = key.replaceAll("\\W", "_");
        String bindKey = base;
        // The base is tried first, and the suffix counts up from 1 until the map has no such key.
        // The map is only read.
        for (int i = 1; bindData.containsKey(bindKey); i++) {
            bindKey = base + "_" + i;
        }
        return bindKey;
    }

    public static String fetchTableName(Class<?> entityClass) {
        return EntityMeta.getMeta(entityClass).getTableName();
    }

    /**
     * 36 characters, fit for char(36) and uniqueidentifier.
     */
    public static String generateKeyByUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * The pager's size is the caller's size plus the one extra row. Fewer records than that means
     * the last page (null); otherwise the cursor holds the cursor fields of the page's last row.
     */
    public static <T> String generatePagingNextCursor(EntityMeta<T> entityMeta, ClonedCursorPager<T> pager) {
        List<T> records = pager.getRecords();
        // With a caller size of 10 the clone asks for 11 rows. If 11 come back another page
        // exists; 10 or fewer means this page is the last.
        if (records.size() < pager.getPageSize()) {
            return null;
        }
        // Index pageSize-2 is the caller's last row, 9 in that example. The extra row at index 10
        // only signals that more rows exist and never goes into the cursor.
        T row = records.get(pager.getPageSize() - 2);
        Map<String, Object> cursor = new LinkedHashMap<>();
        // Entries follow the pager's field order, which the LinkedHashMap keeps. A field missing
        // from the metadata throws before anything is encoded.
        for (CursorPagerField field : pager.getFields()) {
            FieldMeta fieldMeta = findField(entityMeta, field);
            cursor.put(fieldMeta.getStringId(), fieldMeta.getValue(row));
        }
        return encodePagingCursor(cursor);
    }

    /**
     * No extra row is fetched here: a full page gives a cursor of the first cursor field holding
     * the last record.
     */
    public static <CT> String generateSingleColumnPagingNextCursor(EntityMeta<?> entityMeta, CursorPager<CT> pager, List<CT> records) {
        // Each record is taken as the column value itself, so the last one goes in unchanged,
        // keyed by the first field's id. Any further cursor fields are ignored.
        if (records.size() < pager.getPageSize()) {
            return null;
        }
        Map<String, Object> cursor = new LinkedHashMap<>();
        cursor.put(findField(entityMeta, pager.getFields().get(0)).getStringId(), records.get(records.size() - 1));
        return encodePagingCursor(cursor);
    }

    public static Map<String, Object> decodePagingNextCursor(String cursor) {
        Map<String, Object> values = new LinkedHashMap<>();
        try {
            // Base64 gives UTF-8 text, which is split on '&'. Each entry's key ends at the first
            // '=', its tag runs to the next ':', and the rest is URL-decoded. A ':' inside a value
            // was written as %3A, so "1=S:a%3Ab" gives key "1" and the String "a:b".
            String text = new String(Base64.getUrlDecoder().decode(cursor), StandardCharsets.UTF_8);
            for (String entry : text.split("&")) {
                int eq = entry.indexOf('=');
                int colon = entry.indexOf(':', eq);
                String tag = entry.substring(eq + 1, colon);
                String value = URLDecoder.decode(entry.substring(colon + 1), StandardCharsets.UTF_8);
                values.put(entry.substring(0, eq), decodeValue(tag, value));
            }
        } catch (RuntimeException e) {
            throw new DaoException("Invalid paging cursor. [cursor={}]", cursor);
        }
        return values;
    }

    /**
     * Shared by both cursor generators, so a cursor field the entity does not know fails with
     * FieldNotFoundException naming the entity and the field.
     */
    private static FieldMeta findField(EntityMeta<?> entityMeta, CursorPagerField field) {
        FieldMeta fieldMeta = entityMeta.findField(field.getField());
        if (null == fieldMeta) {
            throw new FieldNotFoundException(entityMeta, field.getField());
        }
        return fieldMeta;
    }

    private static String encodePagingCursor(Map<String, Object> cursor) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : cursor.entrySet()) {
            if (!sb.isEmpty()) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(encodeValue(entry.getValue()));
        }
        // The URL-safe alphabet without padding leaves no '+', '/' or '=' in the cursor, so the
        // cursor can sit in a URL query unescaped.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Tests the most specific classes first, since Timestamp and java.sql.Date are Dates.
     */
    private static String encodeValue(Object v) {
        String tag;
        String text;
        // null is tagged N with empty text, and decodeValue returns null for N whatever text
        // follows.
        if (null == v) {
            tag = "N";
            text = "";
        } else if (v instanceof Timestamp ts) {
            tag = "TS";
            // Timestamp(long) keeps only milliseconds, so the nanos are written separately.
            // getTime 1123 with nanos 123456789 becomes "1123.123456789", and decoding replaces
            // the 123000000 nanos from the millis with the full value.
            text = ts.getTime() + "." + ts.getNanos();
        } else if (v instanceof java.sql.Date d) {
            tag = "SD";
            text = String.valueOf(d.getTime());
        } else if (v instanceof Date d) {
            tag = "DT";
            text = String.valueOf(d.getTime());
        } else {
            // A class not listed here, such as an entity type, gets no tag and is refused below.
            tag = v instanceof LocalDateTime ? "LDT"
                    : v instanceof LocalDate ? "LD"
                    : v instanceof LocalTime ? "LT"
                    : v instanceof OffsetDateTime ? "ODT"
                    : v instanceof Instant ? "INS"
                    : v instanceof Long ? "L"
                    : v instanceof Integer ? "I"
                    : v instanceof Short ? "SH"
                    : v instanceof Byte ? "BY"
                    : v instanceof Double ? "D"
                    : v instanceof Float ? "F"
                    : v instanceof BigDecimal ? "BD"
                    : v instanceof BigInteger ? "BI"
                    : v instanceof Boolean ? "B"
                    : v instanceof UUID ? "U"
                    : v instanceof String ? "S"
                    : null;
            if (null == tag) {
                throw new DaoException("Unsupported cursor value type: {}", v.getClass().getName());
            }
            // The toString output is the form each decodeValue branch parses back, for example ISO
            // text for the java.time types.
            text = v.toString();
        }
        // URLEncoder writes a space as '+' and ':' as %3A, so the String "a b:c" gives
        // "S:a+b%3Ac", and URLDecoder reverses both.
        return tag + ":" + URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static Object decodeValue(String tag, String text) {
        switch (tag) {
            case "N":
                return null;
            case "TS":
                int dot = text.indexOf('.');
                Timestamp ts = new Timestamp(Long.parseLong(text.substring(0, dot)));
                ts.setNanos(Integer.parseInt(text.substring(dot + 1)));
                return ts;
            case "SD":
                return new java.sql.Date(Long.parseLong(text));
            case "DT":
                return new Date(Long.parseLong(text));
            case "LDT":
                return LocalDateTime.parse(text);
            case "LD":
                return LocalDate.parse(text);
            case "LT":
                return LocalTime.parse(text);
            case "ODT":
                return OffsetDateTime.parse(text);
            case "INS":
                return Instant.parse(text);
            case "L":
                return Long.valueOf(text);
            case "I":
                return Integer.valueOf(text);
            case "SH":
                return Short.valueOf(text);
            case "BY":
                return Byte.valueOf(text);
            case "D":
                return Double.valueOf(text);
            case "F":
                return Float.valueOf(text);
            case "BD":
                return new BigDecimal(text);
            case "BI":
                return new BigInteger(text);
            case "B":
                return Boolean.valueOf(text);
            case "U":
                return UUID.fromString(text);
            case "S":
                return text;
            default:
                throw new DaoException("Unknown cursor value tag: {}", tag);
        }
    }
}
