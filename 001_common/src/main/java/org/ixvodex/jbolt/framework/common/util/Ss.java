package org.ixvodex.jbolt.framework.common.util;

import java.lang.reflect.Array;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.lang.JBoltException;
import org.ixvodex.jbolt.framework.common.util.lambda.ComputeWith1Args;
import org.ixvodex.jbolt.framework.common.util.lambda.ComputeWith2Args;

/** string utils */
public final class Ss {

    /** unbreakable 1:1 width character placeholder */
    public static final char EMSP = '\u2003';

    /** blank string */
    public static final String EMPTY_STRING = "";

    /** regex pattern for blank string */
    private static final String REGEX_BLANK_STRING = "^\\s*$";

    private static final Pattern PATTERN_STRING_FORMAT_PLACEHOLDER = Pattern.compile("\\{}");

    private static final Pattern PATTERN_SNAKE_FORMAT = Pattern.compile("(^|_)([^_]+)");

    private static final Pattern PATTERN_HUMP_FORMAT = Pattern.compile("(^[A-Z]|[A-Z])([^A-Z]*)");

    /**
     * returns the first element in array that is not null, or "" if none exists.
     */
    public static String nvl(final String[] strings) {
        if (null != strings) {
            for (String s : strings) {
                if (null != s) {
                    return s;
                }
            }
        }
        return EMPTY_STRING;
    }

    /**
     * returns the first element that is not null, or "" if none exists.
     */
    public static String nvl(String str, final String... strings) throws JBoltException {
        if (null != str) {
            return str;
        }
        return nvl(strings);
    }

    /**
     * returns the first element in array that neither null nor empty string, or "" if none exists.
     */
    public static String evl(final String[] strings) {
        if (null != strings) {
            for (String s : strings) {
                if (isNotEmpty(s)) {
                    return s;
                }
            }
        }
        return EMPTY_STRING;
    }

    /**
     * returns the first element that neither null nor empty string.
     */
    public static String evl(String str, final String... strings) {
        if (isNotEmpty(str)) {
            return str;
        }
        return evl(strings);
    }

    /**
     * returns the first element in array that neither null nor blank string, or "" if none exists.
     */
    public static String bvl(final String[] strings) {
        if (null != strings) {
            for (String s : strings) {
                if (isNotBlank(s)) {
                    return s;
                }
            }
        }
        return EMPTY_STRING;
    }

    /**
     * returns the first element that neither null nor blank string
     */
    public static String bvl(String str, final String... strings) {
        if (isNotBlank(str)) {
            return str;
        }
        return bvl(strings);
    }

    /**
     * returns <code>true</code> if string is null or empty string.
     */
    public static boolean isEmpty(final CharSequence str) {
        return null == str || str.length() == 0;
    }

    /**
     * returns <code>true</code> if string is null or empty string.
     */
    public static boolean isEmpty(final String str) {
        return null == str || str.isEmpty();
    }

    /**
     * returns <code>true</code> if string is <b>neither</b> null <b>nor</b> empty string.
     */
    public static boolean isNotEmpty(final String str) {
        return !isEmpty(str);
    }

    /**
     * returns <code>true</code> if string is neither null nor empty string.
     */
    public static boolean isNotEmpty(final CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * returns <code>true</code> if strings are null or empty string.
     */
    public static boolean isAllEmpty(final String[] strings) {
        // A null or empty array counts as all empty.
        if (null != strings) {
            for (String s : strings) {
                if (isNotEmpty(s)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * returns <code>true</code> if strings are null or empty string.
     */
    public static boolean isAllEmpty(final String str, final String... strings) {
        if (isNotEmpty(str)) {
            return false;
        }
        return isAllEmpty(strings);
    }

    /**
     * returns <code>true</code> if strings are <b>all</b> <b>neither</b> null <b>nor</b> empty string.
     */
    public static boolean isAllNotEmpty(final String[] strings) {
        // A null or empty array gives true.
        if (null != strings) {
            for (String s : strings) {
                if (isEmpty(s)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * returns <code>true</code> if strings are <b>all</b> <b>neither</b> null <b>nor</b> empty string.
     */
    public static boolean isAllNotEmpty(final String str, final String... strings) {
        if (isEmpty(str)) {
            return false;
        }
        return isAllNotEmpty(strings);
    }

    /**
     * returns <code>true</code> if strings contains null or empty string.
     */
    public static boolean isAnyEmpty(final String[] strings) {
        if (null != strings) {
            for (String s : strings) {
                if (isEmpty(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * returns <code>true</code> if strings contains null or empty string.
     */
    public static boolean isAnyEmpty(final String str, final String... strings) {
        if (isEmpty(str)) {
            return true;
        }
        return isAnyEmpty(strings);
    }

    /**
     * returns <code>true</code> if strings at least one contains <b>neither</b> null <b>nor</b> empty string.
     */
    public static boolean isAnyNotEmpty(final String[] strings) {
        if (null != strings) {
            for (String s : strings) {
                if (isNotEmpty(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * returns <code>true</code> if strings at least one contains <b>neither</b> null <b>nor</b> empty string.
     */
    public static boolean isAnyNotEmpty(final String str, final String... strings) {
        if (isNotEmpty(str)) {
            return true;
        }
        return isAnyNotEmpty(strings);
    }

    /**
     * returns <code>true</code> if string is null or all characters are whitespace.
     */
    public static boolean isBlank(final CharSequence str) {
        // Converts to String first and follows the same rule as the String overload.
        return null == str || str.toString().matches(REGEX_BLANK_STRING);
    }

    /**
     * returns <code>true</code> if string is null or all characters are whitespace.
     */
    public static boolean isBlank(final String str) {
        // Without flags, \s matches only ASCII whitespace, so a string made only of EMSP or other
        // Unicode spaces is not blank here, though trim removes it.
        return null == str || str.matches(REGEX_BLANK_STRING);
    }


    /**
     * returns <code>true</code> if string is <b>neither</b> null <b>nor</b> blank.
     */
    public static boolean isNotBlank(final String str) {
        return !isBlank(str);
    }


    /**
     * returns <code>true</code> if strings are null or blank.
     */
    public static boolean isAllBlank(final String[] strings) {
        if (null != strings) {
            for (String s : strings) {
                if (isNotBlank(s)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * returns <code>true</code> if strings are null or blank.
     */
    public static boolean isAllBlank(final String str, final String... strings) {
        if (isNotBlank(str)) {
            return false;
        }
        return isAllBlank(strings);
    }

    /**
     * returns <code>true</code> if strings are <b>all</b> <b>neither</b> null <b>nor</b> blank.
     */
    public static boolean isAllNotBlank(final String[] strings) {
        // A null array gives false here, whereas isAllNotEmpty gives true for it.
        if (null != strings) {
            for (String s : strings) {
                if (isBlank(s)) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * returns <code>true</code> if strings are <b>all</b> <b>neither</b> null <b>nor</b> blank.
     */
    public static boolean isAllNotBlank(final String str, final String... strings) {
        if (isBlank(str)) {
            return false;
        }
        // A null strings array is skipped, so the result then rests on str alone.
        if (null != strings) {
            for (String s : strings) {
                if (isBlank(s)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * returns <code>true</code> if strings contains at least one that is null or blank.
     */
    public static boolean isAnyBlank(final String[] strings) {
        if (null != strings) {
            for (String s : strings) {
                if (isBlank(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * returns <code>true</code> if strings contains at least one that is null or blank.
     */
    public static boolean isAnyBlank(final String str, final String... strings) {
        if (isBlank(str)) {
            return true;
        }
        return isAnyBlank(strings);
    }

    /**
     * returns <code>true</code> if strings at least one contains <b>neither</b> null <b>nor</b> blank string.
     */
    public static boolean isAnyNotBlank(final String[] strings) {
        if (null != strings) {
            for (String s : strings) {
                if (isNotBlank(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * returns <code>true</code> if strings at least one contains <b>neither</b> null <b>nor</b> blank string.
     */
    public static boolean isAnyNotBlank(final String str, final String... strings) {
        if (isNotBlank(str)) {
            return true;
        }
        return isAnyNotBlank(strings);
    }

    /**
     * replace text that matching the regex and a matched sub string is replaced with the fn result.
     */
    public static String replaceAll(String str, final Pattern pattern, final ComputeWith1Args<MatchResult, String> fn) {
        // 输入字符串为空字符串或null, 原样输出
        if (isBlank(str)) {
            // Whitespace-only input is also returned unchanged, so fn is never called for it.
            return str;
        }
        final Matcher matcher = pattern.matcher(str);
        // StringBuffer is used because appendReplacement here takes one. Each fn result is
        // inserted literally through quoteReplacement, so '$' and '\' in it are not group
        // references, and a null result becomes "".
        final StringBuffer buf = new StringBuffer();
        while (matcher.find()) {
            // nvl to ensure 2nd parameter of appendReplacement() is not null.
            matcher.appendReplacement(buf, Matcher.quoteReplacement(nvl(fn.process(matcher.toMatchResult()))));
        }
        matcher.appendTail(buf);
        return buf.toString();
    }

    /**
     * replace text that matching the regex and a matched sub string is replaced with the fn result.
     */
    public static String replaceAll(String str, final Pattern pattern, final ComputeWith2Args<Integer, MatchResult, String> fn) {
        // 输入字符串为空字符串或null, 原样输出
        if (isBlank(str)) {
            return str;
        }
        final Matcher matcher = pattern.matcher(str);
        final StringBuffer buf = new StringBuffer();
        // Matches are counted from 0, and fn receives the count before it is incremented.
        int index = 0;
        while (matcher.find()) {
            // nvl to ensure 2nd parameter of appendReplacement() is not null.
            matcher.appendReplacement(buf, Matcher.quoteReplacement(nvl(fn.process(index++, matcher.toMatchResult()))));
        }
        matcher.appendTail(buf);
        return buf.toString();
    }

    /**
     * replace text that matching the regex and matched sub string is replace with replacement.
     */
    public static String replaceAll(String str, final Pattern pattern, String replacement) {
        // The replacement is taken literally, not as a $-group template.
        return replaceAll(str, pattern, mr -> replacement);
    }

    /**
     * replace text that matching the regex and matched sub string is replace with replacement.
     */
    public static String replaceAll(String str, String regex, String replacement) {
        return replaceAll(str, Pattern.compile(regex), replacement);
    }

    /**
     * replace text that matching the regex and matched sub string is replaced with the fn result.
     */
    public static String replace(String str, Pattern pattern, final ComputeWith1Args<MatchResult, String> fn) {
        // 输入字符串为空字符串或null, 原样输出
        if (isBlank(str)) {
            return str;
        }

        Matcher matcher = pattern.matcher(str);
        final StringBuffer buf = new StringBuffer();

        // Only the first match is replaced; appendTail copies the rest of the input.
        if (matcher.find()) {
            // nvl to ensure 2nd parameter of appendReplacement() is not null.
            matcher.appendReplacement(buf, Matcher.quoteReplacement(nvl(fn.process(matcher.toMatchResult()))));
        }
        matcher.appendTail(buf);
        return buf.toString();
    }

    /**
     * replace text that matching the regex and matched sub string is replaced with the fn result.
     */
    public static String replace(String str, String regex, final ComputeWith1Args<MatchResult, String> fn) {
        return replace(str, Pattern.compile(regex), fn);
    }

    /**
     * replace first text that matching the regex, below <code>replacement</code>.
     */
    public static String replace(String str, Pattern pattern, String replacement) {
        return replace(str, pattern, mr -> replacement);
    }

    /**
     * replace first text that matching the regex, below <code>replacement</code>.
     */
    public static String replace(String str, String regex, String replacement) {
        return replace(str, Pattern.compile(regex), replacement);
    }

    public static String replaceMap(String str, Map<?, ?> params) {
        return replaceMap(str, params, null, null);
    }

    /**
     * Each key becomes a literal pattern prefix+key+suffix, with a null prefix or suffix treated
     * as "". Only the first occurrence is replaced, and keys run in the map's iteration order, so
     * a later key can match text an earlier value inserted. Example: prefix "${", suffix "}" and
     * key name give the pattern \$\{name\}.
     */
    public static String replaceMap(String str, Map<?, ?> params, String namePrefix, String nameSuffix) {
        if (Os.isEmpty(params)) {
            return str;
        }
        namePrefix = nvl(namePrefix);
        nameSuffix = nvl(nameSuffix);
        for (Object name : params.keySet()) {
            str = replace(str, escapeRegex(namePrefix + name + nameSuffix), Os.toString(params.get(name)));
        }
        return str;
    }

    public static String replaceRange(final String str, final int beginIndex, final int endIndex, final String replacement) {
        // Empty input is returned before the range is checked.
        if (isEmpty(str)) {
            return str;
        }
        if (beginIndex >= 0 && endIndex <= str.length()) {
            // A null or whitespace-only replacement inserts nothing, since bvl yields "" for it.
            return str.substring(0, beginIndex) + bvl(replacement) + str.substring(endIndex);
        } else {
            throw JBolt.makeThrow("Error range {},{} for length {}", beginIndex, endIndex, str.length());
        }
    }

    public static String replaceRange(final String str, final ReplaceRange range) {
        return replaceRange(str, range.beginIndex, range.endIndex, range.replacement);
    }

    /**
     * Ranges use indexes into the original string. They are applied in ascending begin order, and
     * each one is shifted by the net length change of those applied before it. The caller's list
     * is sorted in place. Example: "abcdef" with [1,3)->"X" and [4,5)->"YY" first gives "aXdef"
     * with offset -1, then replaces [3,4) of that, giving "aXdYYf".
     */
    public static String replaceRanges(String str, List<ReplaceRange> ranges) {
        if (isEmpty(str) || null == ranges || ranges.isEmpty()) {
            return str;
        }
        // 按开始位置排序后顺序替换
        ranges.sort((a, b) -> {
            if (a.beginIndex != b.beginIndex) {
                return a.beginIndex - b.beginIndex; // 先比较开始索引
            }
            // 开始索引相同时比较范围长度（长范围优先）
            int aLen = a.endIndex - a.beginIndex;
            int bLen = b.endIndex - b.beginIndex;
            return bLen - aLen;
        });
        // 构建并顺序替换，用偏移量修正位置
        StringBuilder sb = new StringBuilder(str);
        int offset = 0;
        List<ReplaceRange> coveredRanges = new ArrayList<>();
        for (ReplaceRange range : ranges) {
            int origStart = range.beginIndex;
            int origEnd = range.endIndex;
            String repl = range.replacement;
            // The offset moves an original index to its place in the partly rewritten builder.
            int actualStart = origStart + offset;
            int actualEnd = origEnd + offset;
            // 校验范围合法性
            if (actualStart < 0 || actualEnd > sb.length() || isOverlapped(coveredRanges, range)) {
                continue;
            }
            // 替换内容
            sb.delete(actualStart, actualEnd);
            sb.insert(actualStart, repl);
            // 更新偏移量和覆盖范围记录
            int originalLength = origEnd - origStart;
            int newLength = repl.length();
            offset += (newLength - originalLength);
            // Recorded with original indexes, because overlap is judged against the original
            // string, not the builder.
            insertRange(coveredRanges, range);
        }
        return sb.toString();
    }

    /**
     * 检查范围是否与已覆盖范围重叠
     */
    private static boolean isOverlapped(List<ReplaceRange> coveredRanges, ReplaceRange range) {
        // 二分查找插入位置
        int low = 0, high = coveredRanges.size() - 1;
        // Binary search for the last covered range whose begin is not after the new begin, or -1
        // if there is none. This holds only while coveredRanges stays sorted by begin.
        int index = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            ReplaceRange midRange = coveredRanges.get(mid);
            if (midRange.beginIndex <= range.beginIndex) {
                index = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        // 检查与前一个范围是否重叠
        if (index >= 0) {
            ReplaceRange prev = coveredRanges.get(index);
            // Ranges are half-open, so a range starting exactly at the previous range's end does
            // not count as overlapping.
            if (range.beginIndex < prev.endIndex) {
                return true;
            }
        }
        // 检查与后一个范围是否重叠
        if (index + 1 < coveredRanges.size()) {
            ReplaceRange next = coveredRanges.get(index + 1);
            // Likewise, a range ending exactly where the next one begins does not count as overlapping.
            return range.endIndex > next.beginIndex;
        }
        return false;
    }

    /**
     * 将范围插入到已覆盖范围列表中（保持有序）
     */
    private static void insertRange(List<ReplaceRange> coveredRanges, ReplaceRange range) {
        // The linear scan keeps the list ordered by begin. Since ranges arrive sorted, the insert
        // normally lands at the end.
        int insertIndex = 0;
        while (insertIndex < coveredRanges.size() && coveredRanges.get(insertIndex).beginIndex < range.beginIndex) {
            insertIndex++;
        }
        coveredRanges.add(insertIndex, range);
    }

    /**
     * a range [beginIndex, endIndex) of a string to be replaced with replacement.
     */
    public static class ReplaceRange {
        int beginIndex;
        int endIndex;
        String replacement;

        public ReplaceRange(int beginIndex, int endIndex, String replacement) {
            this.beginIndex = beginIndex;
            this.endIndex = endIndex;
            this.replacement = replacement;
        }

        public ReplaceRange() {
        }

        public int getBeginIndex() {
            return beginIndex;
        }

        public void setBeginIndex(int beginIndex) {
            this.beginIndex = beginIndex;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
        }

        public String getReplacement() {
            return replacement;
        }

        public void setReplacement(String replacement) {
            this.replacement = replacement;
        }
    }

    /**
     * returns the portion of the string matched a regex if exists if it has capture group if not first find a group string
     */
    public static String fetch(final CharSequence str, final Pattern pattern) {
        Matcher m = pattern.matcher(str);
        // Returns capture group 1 if the pattern has any group, else the whole match, and null
        // when nothing matches. A group that took no part in the match also yields null.
        return m.find() ? (m.groupCount() > 0 ? m.group(1) : m.group()) : null;
    }

    /**
     * returns the portion of the string matched a regex if exists if it has capture group if not first find a group string
     */
    public static String fetch(final CharSequence str, final String regex) {
        return fetch(str, Pattern.compile(regex));
    }

    /**
     * returns the portion of the string matched a regex's capture groups
     */
    public static Map<String, String> fetch(final CharSequence str, final Pattern pattern, final String... groupNames) {
        final Map<String, String> rs = new LinkedHashMap<>();
        final Matcher m = pattern.matcher(str);
        // Returns an empty map, not null, when nothing matches. Only the first match is read.
        if (!m.find()) {
            return rs;
        }
        for (String groupName : groupNames) {
            // Matcher.group(String) throws IllegalArgumentException for a name the pattern does
            // not define.
            rs.put(groupName, m.group(groupName));
        }
        return rs;
    }

    /**
     * returns the portion of the string matched a regex's capture groups
     */
    public static Map<String, String> fetch(final CharSequence str, final String regexp, final String... groupNames) {
        return fetch(str, Pattern.compile(regexp), groupNames);
    }

    /**
     * returns the portion of the string matched a regex's capture groups by group id's
     */
    public static List<String> fetch(final CharSequence str, final Pattern pattern, final int... indexes) {
        final Matcher m = pattern.matcher(str);
        if (!m.find()) {
            return Collections.emptyList();
        }
        // c is the next list position. Nulls pad the list so that, for ascending indexes, group n
        // lands at position n. Example: indexes 1,3 give [null, g1, null, g3]. Indexes that are
        // not ascending are appended without padding.
        int c = 0;
        final List<String> rs = new ArrayList<>(m.groupCount());
        for (int index : indexes) {
            for (; c < index; c++) {
                rs.add(null);
            }
            rs.add(m.group(index));
            c++;
        }
        return rs;
    }

    /**
     * returns the portion of the string matched a regex's capture group if exists
     */
    public static List<String> fetchAll(final CharSequence str, final Pattern pattern) {
        final List<String> rs = new ArrayList<>();
        final Matcher m = pattern.matcher(str);
        while (m.find()) {
            // Same rule per match: group 1 if any group exists, else the whole match.
            rs.add(m.groupCount() > 0 ? m.group(1) : m.group());
        }
        return rs;
    }

    /**
     * find and returns all capture groups.
     */
    public static List<Map<String, String>> fetchAll(final CharSequence str, final Pattern pattern, final String... groupNames) {
        final List<Map<String, String>> rs = new ArrayList<>();
        final Matcher m = pattern.matcher(str);
        while (m.find()) {
            // Each match gets its own map, keyed in the order of groupNames.
            Map<String, String> r = new LinkedHashMap<>();
            for (String groupName : groupNames) {
                r.put(groupName, m.group(groupName));
            }
            rs.add(r);
        }
        return rs;
    }

    /**
     * returns the formatted message which the placeholder is {} just like slf4j.
     *
     * @param format message template
     * @param args   arguments
     */
    public static String format(final CharSequence format, final Object... args) {
        // A blank template is returned as is, even when args are given.
        if (isBlank(format) || null == args || args.length == 0) {
            return format.toString();
        }
        final String s = format.toString();
        final String msg;
        // Placeholders in slf4j style are used only when "{}" occurs. Otherwise the args go to
        // String.format, so the two styles never mix in one call.
        if (s.contains("{}")) {
            // The i-th placeholder takes args[i], surplus placeholders become "" and surplus args
            // are dropped. Example: format("{}-{}-{}", 1, null) gives "1-null-".
            msg = replaceAll(s, PATTERN_STRING_FORMAT_PLACEHOLDER, (i, r) -> i < args.length ? String.valueOf(args[i]) : "");
        } else {
            msg = String.format(s, args);
        }
        return msg;
    }


    /**
     * returns the formatted message which the placeholder is {} just like slf4j.
     *
     * @param format message template
     * @param args   arguments
     */
    public static String format(final String format, final Object... args) {
        return format((CharSequence) format, args);
    }

    /**
     * to lowercase
     */
    public static String lower(final String str) {
        return null == str ? null : str.toLowerCase();
    }

    /**
     * to upper
     */
    public static String upper(final String str) {
        return null == str ? null : str.toUpperCase();
    }

    /**
     * Indexes are char positions and must lie within the string.
     */
    public static String upperCharAt(final String str, final int... indexes) {
        final char[] cs = str.toCharArray();
        for (int i : indexes) {
            cs[i] = Character.toUpperCase(cs[i]);
        }
        return Cs.join(cs);
    }

    public static String lowerCharAt(final String str, final int... indexes) {
        final char[] cs = str.toCharArray();
        for (int i : indexes) {
            cs[i] = Character.toLowerCase(cs[i]);
        }
        return Cs.join(cs);
    }

    /**
     * Leading separators are skipped and the first kept char is lowercased. Each separator is
     * dropped and the char after it uppercased; all other chars are lowercased. Example:
     * "__USER_NAME" gives "userName", "a__b" gives "aB", and a trailing separator vanishes.
     */
    public static String humpCase(final String str, final char with) {
        if (isEmpty(str)) {
            return str;
        }
        final StringBuilder sb = new StringBuilder(str.length());
        boolean nextUpper = false;
        int startIndex = 0;
        // 扫描开始的1~n个with字符
        while (startIndex < str.length() && str.charAt(startIndex) == with) {
            startIndex++;
        }
        // 将第一个字符转换为小写
        if (startIndex < str.length()) {
            sb.append(Character.toLowerCase(str.charAt(startIndex)));
            startIndex++;
        }
        for (int i = startIndex; i < str.length(); i++) {
            final char c = str.charAt(i);
            if (c == with) {
                nextUpper = true;
            } else if (nextUpper) {
                sb.append(Character.toUpperCase(c));
                nextUpper = false;
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    public static String humpCase(final String str) {
        return humpCase(str, '_');
    }

    /**
     * The first char is only lowercased, and every later uppercase char gets the separator before
     * it. Example: "UserName" gives "user_name" and "URL" gives "u_r_l". Existing separators and
     * digits are kept.
     */
    public static String snakeCase(final String str, final char with) {
        StringBuilder sb;
        if (str != null && !str.isEmpty()) {
            // 初始化StringBuilder
            sb = new StringBuilder();
            char c;
            // 处理第一个字符（避免前导with）
            // First char cannot be upper letter.
            c = str.charAt(0);
            sb.append(Character.toLowerCase(c));
            // 遍历处理剩余字符
            for (int i = 1; i < str.length(); i++) {
                // 处理大写字母：添加with并转为小写
                c = str.charAt(i);
                if (Character.isUpperCase(c)) {
                    sb.append(with).append(Character.toLowerCase(c));
                } else {
                    sb.append(c);
                }
            }
        } else {
            return str;
        }
        return sb.toString();
    }

    public static String[] snakeCase(final String[] strings, final char with) {
        // strings itself must not be null; null elements stay null in the result.
        String[] rs = new String[strings.length];
        int index = 0;
        for (String str : strings) {
            rs[index++] = snakeCase(str, with);
        }
        return rs;
    }

    public static String snakeCase(final String str) {
        return snakeCase(str, '_');
    }

    public static String repeat(final String str, final int count) {
        // A non-positive count gives "" even when str is null.
        if (count <= 0) {
            return Ss.EMPTY_STRING;
        }
        // A null or empty str is returned as is for any positive count.
        if (isEmpty(str) || count == 1) {
            return str;
        }
        // Each stream step appends str once more, so the count-th element is str repeated count
        // times. Example: repeat("ab", 3) gives "ababab".
        return Stream.iterate(str, n -> n + str).limit(count).skip(count - 1).findFirst().orElse(str);
    }

    /**
     * 计算字符串的字节长度，Latin-1以外的字符按2个字节计算
     */
    public static int byteLength(final String str) {
        // Each char outside U+0000..U+00FF is replaced by two chars before counting. Example: "a中"
        // gives 3.
        return isEmpty(str) ? 0 : str.replaceAll("[^\0-\u00ff]", "**").length();
    }

    /**
     * whether string starts with ignore case.
     */
    public static boolean startsWithIgnoreCase(final String str, final String startsWith) {
        if (null == str || null == startsWith) {
            return false;
        }
        return str.toLowerCase().startsWith(startsWith.toLowerCase());
    }

    /**
     * whether string ends with ignore case.
     */
    public static boolean endsWithIgnoreCase(final String str, final String endsWith) {
        if (null == str || null == endsWith) {
            return false;
        }
        return str.toLowerCase().endsWith(endsWith.toLowerCase());
    }

    public static String trim(CharSequence cs, boolean eliminateAllWhitespace) {
        if (null == cs) {
            return null;
        }
        final int length = cs.length();
        if (length == 0) {
            return cs.toString();
        }
        // 移除全部空白字符
        if (eliminateAllWhitespace) {
            // Every char for which Character.isWhitespace is true is dropped, inner ones included.
            final boolean[] ws = new boolean[cs.length()];
            for (int i = 0, l = cs.length(); i < l; i++) {
                ws[i] = Character.isWhitespace(cs.charAt(i));
            }
            final StringBuilder rs = new StringBuilder();
            int i = 0;
            for (boolean e : ws) {
                if (!e) {
                    rs.append(cs.charAt(i));
                }
                i++;
            }
            return rs.toString();
        }


        // 移除首尾空白字符
        int l = 0;
        int last = length - 1;
        int r = last;
        // 跳过开始部分的空白字符
        while (l < length && Character.isWhitespace(cs.charAt(l))) {
            l++;
        }
        // 跳过结尾部分的空白字符
        while (r > l && Character.isWhitespace(cs.charAt(r))) {
            r--;
        }
        // 如果开始和结束索引正常，且长度大于0，则返回截取后的字符串
        if (l > r) {
            return "";
        }
        // Nothing was trimmed, so the input's own string form is returned.
        if (l == 0 && r == last) {
            return cs.toString();
        }
        return cs.subSequence(l, r + 1).toString();
    }

    public static String dup(final CharSequence cs, final int num) {
        if (Os.isEmpty(cs) || num <= 0) {
            return "";
        }
        final StringBuilder sb = new StringBuilder(cs.length() * num);
        for (int i = 0; i < num; i++) {
            sb.append(cs);
        }
        return sb.toString();
    }

    /**
     * concat objs to string buffer
     *
     * @see #concatBuf(Object, String, StringBuilder)
     */
    public static StringBuilder concat(final Object c, final Object... objs) {
        final StringBuilder sb = new StringBuilder();
        if (null == objs) {
            return sb;
        }
        for (Object obj : objs) {
            // c is turned into the separator for every element and must not be null.
            concatBuf(obj, c.toString(), sb);
        }
        return sb;
    }

    /**
     * concat match object to string builder which element interval is spliter.
     */
    private static void concatBuf(final Object obj, final String spliter, final StringBuilder sb) {
        int sbLength = sb.length();
        if (Cls.isArray(obj.getClass())) {
            // Array.get boxes each element, so primitive arrays are read as well.
            for (int i = 0, l = Array.getLength(obj); i < l; i++) {
                sb.append(Array.get(obj, i)).append(spliter);
            }
        } else if (Cls.isCollection(obj.getClass())) {
            for (Object o : (Collection<?>) obj) {
                sb.append(o).append(spliter);
            }
        } else {
            sb.append(obj).append(spliter);
        }
        // The separator is appended after every element and the last one is cut off, but only if
        // this call appended something. If earlier calls already appended text, a separator is put
        // before this call's elements, and an empty array or collection adds nothing.
        if (sb.length() > sbLength) {
            sb.setLength(sb.length() - spliter.length());
            if (sbLength > 0) {
                sb.insert(sbLength, spliter);
            }
        }
    }

    /**
     * trim a string sequence.
     *
     * @see #trim(CharSequence, boolean)
     */
    public static String trim(CharSequence cs) {
        return trim(cs, false);
    }

    /**
     * convert each character as hex string like "\\xff".
     */
    public static String toHexString(final CharSequence cs) {
        // Emits one \x escape per UTF-16 char, so chars above 0xFF print more than two hex digits.
        // Example: "A" gives \x41.
        return null == cs ? EMPTY_STRING : cs.chars().mapToObj(c -> String.format("\\x%02x", c)).collect(Collectors.joining());
    }

    /**
     * escape single quote and '\r','\n' for sql.
     */
    public static String escapeSql(String sql) {
        // Null or blank input gives "". Single quotes are doubled, and CR and LF become the
        // two-char texts \r and \n.
        return bvl(sql).replaceAll("[']", "''").replaceAll("\r", "\\\\r").replaceAll("\n", "\\\\n");
    }

    /**
     * escape characters for html.
     */
    public static String escapeHtml(String html) {
        // & is escaped first so the ampersands of later entities are not escaped again. Blank
        // input gives "", and every space becomes &nbsp;.
        return bvl(html).replaceAll("[&]", "&amp;").replaceAll(">", "&gt;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;").replaceAll("'", "&rsquo;").replaceAll(" ", "&nbsp;");
    }

    /**
     * regex pattern for integer
     */
    private static final Pattern PATTERN_INTEGER = Pattern.compile("^[+-]?([1-9]\\d*|0)$");
    /**
     * regex pattern for decimal
     */
    private static final Pattern PATTERN_DECIMAL = Pattern.compile("^[+-]?(([1-9]\\d*)|0)\\.\\d+$");
    /**
     * regex pattern for positive integer
     */
    private static final Pattern PATTERN_POSITIVE_INTEGER = Pattern.compile("^[+]?([1-9]\\d*|0)$");
    /**
     * regex pattern for positive decimal
     */
    private static final Pattern PATTERN_POSITIVE_DECIMAL = Pattern.compile("^[+]?(([1-9]\\d*)|0)\\.\\d+$");
    /**
     * regex pattern for number
     */
    private static final Pattern PATTERN_NUMBER = Pattern.compile("^[+-]?(([1-9]\\d*)|0)(\\.\\d+)?$");

    /**
     * Integers without leading zeros: "0", "-0" and "+12" match, while "007" and "1.0" do not.
     */
    public static boolean likeInteger(String s) {
        return isNotBlank(s) && PATTERN_INTEGER.matcher(s).matches();
    }

    /**
     * Zero counts as positive here, and a '-' sign never matches.
     */
    public static boolean likePositiveInteger(String s) {
        return isNotBlank(s) && PATTERN_POSITIVE_INTEGER.matcher(s).matches();
    }

    /**
     * Requires a dot with at least one digit on each side: "0.5" matches, while ".5", "5." and "5"
     * do not.
     */
    public static boolean likeDecimal(String s) {
        return isNotBlank(s) && PATTERN_DECIMAL.matcher(s).matches();
    }

    public static boolean likePositiveDecimal(String s) {
        return isNotBlank(s) && PATTERN_POSITIVE_DECIMAL.matcher(s).matches();
    }

    /**
     * Integer or decimal, under the same leading-zero rule.
     */
    public static boolean likeNumber(String s) {
        return isNotBlank(s) && PATTERN_NUMBER.matcher(s).matches();
    }

    /**
     * A null str becomes "". With useByteLength the source is measured by byteLength, while each
     * fill char still counts as one. Example: padLeft("7", 3, '0') gives "007", and padLeft("中",
     * 4, '0', true) gives "00中".
     */
    public static String padLeft(String str, int length, char fill, boolean useByteLength) {
        str = nvl(str);
        // 使用字节长度计算
        int srcLength = useByteLength ? byteLength(str) : str.length();
        if (srcLength >= length) {
            return str;
        }
        return repeat(value(fill), length - srcLength) + str;
    }


    public static String padLeft(String str, int length, char fill) {
        return padLeft(str, length, fill, false);
    }

    public static String padLeftHtmlEMSP(String str, int length) {
        return padLeft(str, length, EMSP);
    }

    /**
     * Same rules as padLeft, with the fill appended after the text.
     */
    public static String padRight(String str, int length, char fill, boolean useByteLength) {
        str = nvl(str);
        // 使用字节长度计算
        int srcLength = useByteLength ? byteLength(str) : str.length();
        if (srcLength >= length) {
            return str;
        }
        return str + repeat(value(fill), length - srcLength);
    }

    public static String padRight(String str, int length, char fill) {
        return padRight(str, length, fill, false);
    }

    public static String padRightHtmlEMSP(String str, int length) {
        return padRight(str, length, EMSP);
    }

    /**
     * returns string of object.
     *
     * @see String#valueOf(Object)
     */
    public static String value(Object o) {
        return String.valueOf(o);
    }

    public static String[] splitIgnoreBlank(final String s) {
        return splitIgnoreBlank(s, ",");
    }

    /**
     * regex is a regular expression. Blank pieces are dropped and the rest trimmed. Example: " a,
     * ,b " gives ["a", "b"]. A null input gives null.
     */
    public static String[] splitIgnoreBlank(final String s, final String regex) {
        if (null == s) {
            return null;
        }
        final String[] ss = s.split(regex);
        final List<String> list = new LinkedList<>();
        for (String st : ss) {
            if (!isBlank(st)) {
                list.add(trim(st));
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * wildcard to regex
     *
     * @param path      wildcard string
     * @param separator path separator
     */
    public static String wildcard2regex(final String path, final String separator) {
        char[] chars = path.toCharArray();
        int len = chars.length;
        // 开始
        StringBuilder sb = new StringBuilder("^");
        boolean preX = false;
        for (int i = 0; i < len; i++) {
            final char c = chars[i];
            if (c == '*') {   // 遇到*字符
                // preX is reset after a pair, so "***" gives .* followed by the single-star class.
                if (preX) { // 连续两个**表示 通配多级目录
                    sb.append(".*");
                    preX = false;
                } else if (i + 1 == len) { // 单星，并且是最后一个字符
                    sb.append("[^").append(escapeRegex(separator)).append("]*");
                } else { // 确定不了是单星还是双星
                    // Deferred until the next char shows whether this star is single or part of a
                    // pair.
                    preX = true;
                }
            } else {   // 遇到非*字符
                if (preX) { // 单*
                    sb.append("[^").append(escapeRegex(separator)).append("]*");
                    preX = false;
                }
                if (c == '?') { // ?匹配任意单字符
                    sb.append('.');
                } else if (c == '.') { // .字符
                    sb.append("\\").append(c);
                } else if (c == '/' || c == '\\') { // /
                    sb.append("[").append(escapeRegex(separator)).append("]");
                } else { // 其他字符
                    sb.append(escapeRegex(String.valueOf(c)));
                }
            }
        }
        // 结束
        sb.append("$");
        return sb.toString();
    }

    /**
     * escape characters for regex expression.
     */
    private static final String REGEX_ESCAPE_REGEX = "([{}\\[\\]()?*+.\\\\$^:<>])";

    public static String escapeRegex(final String str) {
        // Blank input is returned unchanged.
        if (isBlank(str)) {
            return str;
        }
        // Each char in REGEX_ESCAPE_REGEX gets a backslash. Example: "a.b" gives a\.b.
        return str.replaceAll(REGEX_ESCAPE_REGEX, "\\\\$1");
    }

    /**
     * null-safety equals string.
     */
    public static boolean equals(String s1, String s2) {
        return Os.isAllNull(s1, s2) || (null != s1 && s1.equals(s2));
    }

    /**
     * sha256 digest string to decimal id string of specified digit count
     *
     * @param str    string
     * @param length number of digits of result string
     * @return digest to reduced decimal id string
     */
    public static String toFixedDigitString(String str, int length) {
        final byte[] hash = Es.sha256Digest(str);
        // Signum 1 reads the digest as non-negative, so the remainder lies in [0, 10^length). Only
        // the last length decimal digits are kept, so different inputs can share a result.
        final BigInteger bigInt = new BigInteger(1, hash);
        final BigInteger modulus = BigInteger.TEN.pow(length);
        final BigInteger result = bigInt.mod(modulus);
        // Zero-padded to exactly length digits. Example: length 6 and remainder 42 give "000042".
        return String.format("%0" + length + "d", result);
    }

}
