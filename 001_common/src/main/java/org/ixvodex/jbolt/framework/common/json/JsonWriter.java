/*
 * Serializes a value graph to JSON text by walking it recursively into one StringBuilder. write
 * clears that builder on every call, so one instance can't serve two writes at once. writeValue
 * dispatches on the runtime type. Maps and beans go through writeObject and writeMember.
 * Iterables, iterators and arrays all become an Iterator for writeArray. The nesting level passed
 * down affects only indentation through newLine, which writes nothing in compact mode.
 */
package org.ixvodex.jbolt.framework.common.json;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.entity.Entity;
import org.ixvodex.jbolt.framework.common.util.Cls;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.common.util.Ts;

/**
 * Writes maps, collections, arrays, beans and simple values as JSON text, following every option of
 * a {@link Json.JsonFormatter}.
 */
public class JsonWriter {

    private static final String INDENT = "    ";

    private final Json.JsonFormatter formatter;

    private final StringBuilder sb = new StringBuilder();

    public JsonWriter(Json.JsonFormatter formatter) {
        this.formatter = formatter;
    }

    public String write(Object obj) {
        sb.setLength(0);
        writeValue(obj, 0);
        return sb.toString();
    }

    private void writeValue(Object v, int level) {
        if (null == v) {
            sb.append("null");
        } else if (v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Number) {
            // NaN and the infinities have no JSON form.
            boolean notFinite = (v instanceof Double && !Double.isFinite((Double) v))
                    || (v instanceof Float && !Float.isFinite((Float) v));
            // Other numbers use toString, so the Double 1e10 becomes 1.0E10, which the reader's
            // number pattern accepts.
            sb.append(notFinite ? "null" : v.toString());
        } else if (v instanceof CharSequence || v instanceof Character) {
            writeString(v.toString());
        } else if (v instanceof Enum) {
            writeString(((Enum<?>) v).name());
        } else if (v instanceof Date) {
            String pattern = formatter.getFormat();
            // The formatter's pattern reaches Ts.format only when it is not blank. The Calendar
            // branch below follows the same rule.
            writeString(Ss.isBlank(pattern) ? Ts.format((Date) v) : Ts.format((Date) v, pattern));
        } else if (v instanceof Calendar) {
            String pattern = formatter.getFormat();
            writeString(Ss.isBlank(pattern) ? Ts.format((Calendar) v) : Ts.format((Calendar) v, pattern));
        } else if (v instanceof Map) {
            writeObject((Map<?, ?>) v, null, level);
        } else if (v instanceof Iterable) {
            writeArray(((Iterable<?>) v).iterator(), level);
        } else if (v instanceof Iterator) {
            // A passed-in Iterator is consumed by writing, so the same object can't be written
            // twice.
            writeArray((Iterator<?>) v, level);
        } else if (v.getClass().isArray()) {
            // Arrays of any element type, primitive ones included, are read through
            // java.lang.reflect.Array, which boxes each element. A byte[] therefore becomes an
            // array of numbers, not a string.
            writeArray(new Iterator<Object>() {
                private int i = 0;

                @Override
                public boolean hasNext() {
                    return i < Array.getLength(v);
                }

                @Override
                public Object next() {
                    return Array.get(v, i++);
                }
            }, level);
        } else if (Cls.isPojo(v.getClass())) {
            // The entity reads the formatter itself: ignoreNull, to-properties, only-annotated.
            Map<?, ?> map = (Map<?, ?>) Entity.getEntity(v).format(JBolt.cast(v), formatter);
            // With emitClassName, the class name is written first as the member
            // JsonClass.EMIT_CLASS_NAME_FIELD. safeEmitClassName substitutes JsonClass.makeSafeEcn
            // for the plain class name.
            String ecn = null;
            if (formatter.emitClassName) {
                ecn = formatter.safeEmitClassName ? JsonClass.makeSafeEcn(v.getClass()) : v.getClass().getName();
            }
            writeObject(map, ecn, level);
        } else {
            // Any remaining type is written as its String.valueOf text in quotes.
            writeString(String.valueOf(v));
        }
    }

    private void writeObject(Map<?, ?> map, String ecn, int level) {
        sb.append('{');
        boolean first = true;
        if (null != ecn) {
            writeMember(JsonClass.EMIT_CLASS_NAME_FIELD, ecn, level, true);
            first = false;
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            // Exclusion wins over inclusion, and a null includeFields lets every key through. The
            // class-name member skips these filters because it is written before the loop.
            if ((null != formatter.excludeFields && formatter.excludeFields.contains(key))
                    || (null != formatter.includeFields && !formatter.includeFields.contains(key))
                    || (null == value && formatter.isIgnoreNull())) {
                continue;
            }
            writeMember(key, value, level, first);
            first = false;
        }
        // A closing line break is added only when at least one member was written, so an empty
        // object is "{}" even in indented output.
        if (!first) {
            newLine(level);
        }
        sb.append('}');
    }

    private void writeMember(String key, Object value, int level, boolean first) {
        if (!first) {
            sb.append(',');
        }
        newLine(level + 1);
        writeKey(key);
        sb.append(formatter.compact ? ":" : ": ");
        writeValue(value, level + 1);
    }

    private void writeArray(Iterator<?> it, int level) {
        sb.append('[');
        boolean first = true;
        while (it.hasNext()) {
            if (!first) {
                sb.append(',');
            }
            newLine(level + 1);
            writeValue(it.next(), level + 1);
            first = false;
        }
        if (!first) {
            newLine(level);
        }
        sb.append(']');
    }

    // Without wrapKey a key stays bare unless the lenient reader could not read it back bare.
    private void writeKey(String key) {
        // An empty key is always quoted, because the reader rejects an empty bare key with "a key
        // expected".
        boolean quote = formatter.wrapKey || key.isEmpty();
        for (int i = 0; !quote && i < key.length(); i++) {
            char c = key.charAt(i);
            quote = Character.isWhitespace(c) || ":,{}[]\"'".indexOf(c) >= 0;
        }
        if (quote) {
            writeString(key);
        } else {
            sb.append(key);
        }
    }

    private void writeString(String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                default:
                    if (c < ' ') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    private void newLine(int level) {
        if (formatter.compact) {
            return;
        }
        // Each level adds one INDENT of four spaces, so level 2 starts eight spaces in.
        sb.append('\n');
        for (int i = 0; i < level; i++) {
            sb.append(INDENT);
        }
    }
}
