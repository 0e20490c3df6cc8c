/*
 * Parses a block-style subset of YAML into LinkedHashMaps, ArrayLists and scalars. First,
 * parseLines and parseLine turn each meaningful line into a Tag that records indent, key, list
 * marker and value. Then a shared cursor, tagIndex, walks the tags: _parse picks list or map from
 * the current tag, and _parseList or _parseMap consume tags while the indent allows, recursing
 * through _parse for deeper children. Scalars go through _parseValue, which yields numbers,
 * booleans, Json-parsed inline maps or lists, or strings. Each parse call replaces tags and resets
 * the cursor, so an instance serves one parse at a time.
 */
package org.ixvodex.jbolt.framework.common.yaml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.json.Json;
import org.ixvodex.jbolt.framework.common.util.Ios;
import org.ixvodex.jbolt.framework.common.util.Os;
import org.ixvodex.jbolt.framework.common.util.Ss;
import org.ixvodex.jbolt.framework.common.util.StringParser;

@SuppressWarnings({"unchecked", "rawtypes", "unused", "null" })
public class YamlParser {

    private static final Pattern PATTERN_LINE = Pattern.compile("^(?<whitespaces>[ ]*)(?:(?<listTag>-)((?<listValueIndent>\\s+)(?<listValue>.*?))?|(?<mapKey>[^\":]+):(?:(?<mapValueIndent>\\s+)(?<mapValue>.*?))?)?$");

    // Tags of the current source in line order, replaced on every parse call.
    private List<Tag>          tags;

    // Cursor shared by the recursive block parsers. Each of them returns with the cursor on the
    // last tag it consumed, or at tagCount, and the caller then steps it forward.
    private int                tagIndex    = 0;

    private int                tagCount;

    // When true, parse passes its result through mergeKey.
    private boolean            mergeKey;

    // ##############################################################
    // #### 主体
    // ##############################################################

    /**
     * 对{@code YAML} 格式进行解析
     *
     * @param source 待解析的{@code YAML} 内容
     * @return 解析结果
     */
    public Object parse(String source) {
        tags = parseLines(source);

        // 重置索引
        tagIndex = 0;
        tagCount = tags.size();

        Object rs = parseTags();

        return mergeKey ? mergeKey(rs) : rs;
    }

    // Flattens one level. If every value of the map is itself a map, it returns a new
    // LinkedHashMap with "parent.child" keys, so {a={b=1, c=2}} becomes {a.b=1, a.c=2}. Deeper
    // maps stay as values. A map with any non-map value, or a non-map input, comes back unchanged.
    private Object mergeKey(Object obj) {

        // 如果存在key merge 则对key进行设置
        if (obj instanceof Map) {
            // 只有在这里才考虑
            Map self = (Map) obj;

            boolean isAllMapChild = true;
            for (Object v : self.values()) {
                if (!(v instanceof Map)) {
                    isAllMapChild = false;
                    break;
                }
            }

            //if this obj contain simple obj not map, return self
            if (isAllMapChild) {
                Map<String, Object> rs = new LinkedHashMap<>();
                Map<String, Map<String, Object>> selfMap = JBolt.cast(self);
                for (Map.Entry<String, Map<String, Object>> selfEntry : selfMap.entrySet()) {
                    for (Map.Entry<String, Object> childEntry : selfEntry.getValue().entrySet()) {
                        rs.put(selfEntry.getKey() + "." + childEntry.getKey(), childEntry.getValue());
                    }
                }
                obj = rs;
            }
            return obj;
        } else {
            return obj;
        }
    }

    /**
     * 遍历标记
     *
     * @return 解析结果, 无标记时为{@code null}
     */
    private Object parseTags() {

        //若没有标记, 则直接返回空
        if (tagCount == 0)
            return null;

        // 检查第一组数据来确定返回List或Map
        Object rs = _parse();
        // Moves past the last tag the first block consumed, so the loop starts on the first tag it
        // left over.
        tagIndex++;
        boolean isList = rs instanceof List;
        Map<String, Object> mapRs = null;
        List<Object> listRs = null;

        if (isList) {
            listRs = (List) JBolt.cast(rs);
        } else {
            mapRs = (Map<String, Object>) JBolt.cast(rs);
        }

        // 遍历所有标记, 不遍历第1个标记
        while (tagIndex < tagCount) {
            // Leftover tags form further blocks, for example a shallower line after an indented
            // first block, or "key: v" after a top-level list. Lists are appended and maps are
            // merged with putAll, so a repeated key takes the later value. A block of the other
            // kind from the first fails the Collection or Map cast.
            Object r = _parse();
            tagIndex++;
            if (isList) {
                listRs.addAll((Collection) JBolt.cast(r));
            } else {
                mapRs.putAll((Map) JBolt.cast(r));
            }
        }
        return rs;
    }

    // Chooses list or map from the list flag of the tag at the cursor, and copies the block
    // parser's result into a new collection.
    private Object _parse() {
        boolean isList = tags.get(tagIndex).list;
        List<Object> listRs = null;
        Map<String, Object> mapRs = null;

        if (isList)
            listRs = new ArrayList<>();
        else
            mapRs = new LinkedHashMap<>();

        // 开始处理List
        if (isList) {
            listRs.addAll(_parseList());
        }

        // 开始处理Map
        else {
            mapRs.putAll(_parseMap());
        }

        return isList ? listRs : mapRs;
    }

    /**
     * 解析列表
     *
     * @return 列表结果
     */
    private List<Object> _parseList() {
        List<Object> rs = new ArrayList<>();

        Tag tag = tags.get(tagIndex);
        // List tags at this indent, and any deeper tags, belong to the list. The first shallower
        // tag, or a non-list tag at this indent, ends it.
        int indent = tag.indent;

        while (tagIndex < tagCount) {
            tag = tags.get(tagIndex);
            if (tag.indent < indent || (tag.indent == indent && !tag.list)) {
                // Steps back so that the caller's tagIndex++ lands on the ending tag instead of
                // skipping it.
                tagIndex--;
                break;
            }
            Object item = tag.value;
            // 先判断当前节点是否拥有value, 若有则直接解析当前值
            if (null != item) {
                item = _parseValue(JBolt.cast(item));
            }
            // 需要在判断下一个标记不是本节点
            else if (tagIndex < tagCount - 1) {
                // Only a deeper next tag is a child. For a split item such as "- name: a", the
                // list tag has no value and the split tag sits two columns deeper, so the item
                // becomes the map parsed from there.
                if (tags.get(tagIndex + 1).indent > indent) {
                    tagIndex++;
                    item = _parse();
                } else {
                    item = null;
                }
            }
            rs.add(item);
            tagIndex++;
        }
        return rs;
    }

    /**
     * 解析Map
     *
     * @return Map结果
     */
    private Map<String, Object> _parseMap() {
        Map<String, Object> rs = new LinkedHashMap<>();

        Tag tag = tags.get(tagIndex);
        // The first tag fixes the map's indent, and only a shallower tag ends the map. Tags at the
        // same indent are all entries, and a repeated key keeps its first position but takes the
        // later value.
        int indent = tag.indent;

        while (tagIndex < tagCount) {
            tag = tags.get(tagIndex);
            if (tag.indent < indent) {
                tagIndex--;
                break;
            }

            // 先判断当前节点是否拥有value, 若有则直接解析当前值
            String key = tag.key;
            Object value;
            if (Ss.isNotBlank(tag.value)) {
                value = _parseValue(tag.value);
            }
            // 需要在判断下一个标记不是本节点的
            else if (tagIndex < tagCount - 1) {
                // The next tag is a child when it is deeper, or when it is a list item at the same
                // indent as this valueless key. For "key:\n- a\n- b\nother: 1", the list [a, b]
                // becomes the value of key, and the list ends at "other", which stays in this map.
                if (tags.get(tagIndex + 1).indent > indent || (tags.get(tagIndex + 1).list && tags.get(tagIndex + 1).indent == indent && !tag.list)) {
                    tagIndex++;
                    value = _parse();
                } else {
                    value = null;
                }
            } else {
                value = null;
            }
            rs.put(key, value);
            tagIndex++;
        }
        return rs;
    }

    // An optional minus, then digits, then an optional dot with digits after it.
    private static final String REG_NUMBER = "^-?[\\d]+(\\.[\\d]+)?$";

    private Object _parseValue(String value) {

        // Only plain decimal integers and fractions become numbers: "-7" gives Integer (Long when
        // too big for an int) and "1.5" gives Double, while "1e3", "+1" and ".5" stay strings. Quoted values also arrive here
        // after unescaping, so a quoted 42 still becomes a number.
        if (value.matches(REG_NUMBER)) {
            if (value.contains(".")) {
                return Os.toDouble(value);
            } else {
                Long number = Os.toLong(value);
                // Comparing the Long with its int truncation decides the type. 42 is equal to its
                // truncation and is returned as Integer 42. 3000000000 truncates to -1294967296,
                // so it stays a Long.
                return number == number.intValue() ? (Object) number.intValue() : number;
            }
        }

        // Any value that starts with { or [, quoted or not, is handed to Json.toObject with false,
        // and its result becomes the value.
        if (value.startsWith("{")) {
            return parseValueMap(value);
        }

        if (value.startsWith("[")) {
            return parseValueList(value);
        }

        // Only the exact lowercase words match, so "True", "yes" and "null" remain strings.
        if (value.equals("true")) {
            return true;
        }
        if (value.equals("false")) {
            return false;
        }

        return value;
    }

    private Object parseValueMap(String value) {
        return Json.toObject(value, false);
    }

    private Object parseValueList(String value) {
        return Json.toObject(value, false);
    }

    // ##############################################################
    // #### 辅助解析
    // ##############################################################

    /**
     * 将每行转换为<b>{@code Tag}</b>, 方便后续解析操作
     *
     * @return {@link Tag} 单列表
     */
    private List<Tag> parseLines(String content) {
        StringReader strReader = new StringReader(content);
        BufferedReader reader = new BufferedReader(strReader);
        List<Tag> tags = new ArrayList<>();
        try {
            int lineNumber = 0;
            String line;
            // readLine splits on \n, \r or \r\n. Blank and comment-only lines still advance
            // lineNumber, even though they produce no tag.
            while (null != (line = reader.readLine())) {
                lineNumber++;

                Tag tag = parseLine(lineNumber, line);

                // 跳过无效行
                if (null == tag) {
                    continue;
                }

                tag.lineNumber = lineNumber;
                tags.add(tag);

                // 列表项的值本身又是一行键值或列表声明时, 将其拆为缩进更深的新标记
                if (tag.list && !"string".equals(tag.valueType) && Ss.isNotBlank(tag.value) && tag.value.matches(PATTERN_LINE.pattern())) {
                    // Quoted items are excluded by the valueType check. The split tag is parsed
                    // from the item's trimmed value and placed two columns past the dash, because
                    // valueIndent is 1 on list tags. So "  - name: a" gives a valueless list tag
                    // at indent 2 and a map tag name=a at indent 4, which lines up with a
                    // following "    age: 3".
                    Tag newTag = parseLine(lineNumber, tag.value);
                    if (null == newTag)
                        continue;
                    newTag.lineNumber = lineNumber;
                    newTag.indent = tag.indent + tag.valueIndent + 1;
                    tags.add(newTag);
                    // 清空value
                    tag.value = null;
                }

            }
        } catch (IOException e) {
            throw JBolt.wrapThrow(e);
        } finally {
            Ios.safeClose(reader, strReader);
        }
        return tags;
    }

    // Identity-compared states for parseLine: INDENT while leading spaces are measured, KEY while
    // the key or list marker is read, and VALUE after ":" or "- ".
    private static final Object INDENT = new Object();
    private static final Object KEY    = new Object();
    private static final Object VALUE  = new Object();

    private Tag parseLine(int lineNumber, String line) {
        StringParser parser = new StringParser(line);

        // 初始化处理对象
        Object token = line.startsWith(" ") ? INDENT : KEY;
        Tag tag = new Tag();
        tag.lineNumber = lineNumber;
        StringBuilder buf = new StringBuilder();
        char ch;
        boolean end = false;
        while (!parser.isDone()) {
            ch = parser.cur();
            switch (ch) {
                case ' ': //空格处理
                    if (token == INDENT) {
                        String temp = parser.toBefore("[^\\s]");
                        tag.indent = temp.length();
                        token = KEY;
                    } else if (token == VALUE) {
                        buf.append(parser.cur());
                    }
                    break;
                case '"':
                    // Only a quote that opens the value starts a quoted string. A later quote is
                    // kept as text, so in say "hi" the quotes remain.
                    if (token == VALUE && buf.length() == 0) {
                        buf.append(parseLineString(parser));
                        tag.valueType = "string";
                    } else if (token == VALUE) {
                        buf.append(parser.cur());
                    }
                    break;
                case ':':
                    if (token == KEY) {
                        token = VALUE;
                        tag.key = buf.toString();
                        buf.setLength(0);
                        if (Character.isWhitespace(parser.next())) {
                            parser.nextSkipWhitespace();
                        }
                        parser.prev();
                    } else if (token == VALUE) {
                        buf.append(parser.cur());
                    }
                    break;
                case '-':
                    if (token == KEY) {
                        // A dash followed by whitespace marks a list item and starts its value. A
                        // dash followed by anything else is key text, as in my-key.
                        if (Character.isWhitespace(parser.next())) {
                            token = VALUE;
                            tag.valueIndent++;
                            tag.list = true;
                            parser.nextSkipWhitespace();//忽略前置空格
                            parser.prev();
                        } else {
                            parser.prev();
                            buf.append(parser.cur());
                        }
                    } else if (token == VALUE) {
                        buf.append(parser.cur());
                    }
                    break;
                case '#':

                    char prev = parser.prev();
                    parser.next();
                    // 行首或空白后的#为注释, 结束本行解析
                    if (Character.isWhitespace(prev) || '\uFFFF' == prev) {
                        end = true;
                    } else {
                        buf.append(parser.cur());
                    }
                    break;
                default:
                    if (token == KEY) {
                        buf.append(parser.cur());
                    } else if (token == VALUE) {
                        buf.append(parser.cur());
                    }
                    break;
            }

            if (end)
                break;
            parser.next(token != VALUE);
        }

        // The value is trimmed, and a quoted value also loses its quotes in unescapeString. An
        // empty buffer leaves value null, which the block parsers read as "children may follow".
        if (buf.length() > 0) {
            tag.value = buf.toString();
            if ("string".equals(tag.valueType))
                tag.value = unescapeString(Ss.trim(tag.value));
            else tag.value = Ss.trim(tag.value);
        } else {
            tag.value = null;
        }
        // 至少存在一个key或list 才是有效行
        return (!tag.list && null == tag.key) ? null : tag;
    }

    // Returns the quoted text with both quotes kept, and unescapeString strips them later. \"
    // gives a quote and \\ is kept doubled, which unescapeString reduces to one backslash. Any
    // other escape loses its backslash, so \n gives n.
    private String parseLineString(StringParser parser) {
        StringBuilder str = new StringBuilder();
        str.append(parser.cur());
        parser.next();

        boolean end = false;
        char ch;
        while (!parser.isDone()) {
            ch = parser.cur();
            switch (ch) {
                case '\"':
                    str.append('\"');
                    end = true;
                    break;
                case '\\':
                    ch = parser.next();
                    if (ch == '\\')
                        str.append("\\\\");
                    else if (ch == '\"')
                        str.append("\"");
                    else parser.prev();
                    break;
                default:
                    str.append(parser.cur());
                    break;
            }
            if (end) break;
            parser.next();
        }

        return str.toString();
    }

    private String unescapeString(String str) {
        str = str.substring(1, str.length() - 1);
        str = str.replace("\\\\", "\\");
        return str;
    }

    // One parsed line. key is null on list items. indent counts leading spaces, or is the dash
    // indent plus 2 for a split item. valueIndent is 1 on list tags and 0 otherwise. valueType is
    // "string" only when the value began with a quote. value is trimmed text or null.
    static class Tag {
        int lineNumber = 0;
        String key;
        int indent     = 0;
        boolean list   = false;
        String value;
        int valueIndent = 0;
        String valueType;
    }
}
