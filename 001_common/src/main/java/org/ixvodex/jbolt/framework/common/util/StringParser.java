/*
 * Scans one string with a cursor, the index of a StringCharacterIterator that every method reads
 * or moves. Reads return a substring from the cursor, or from just after it for next(int), and
 * leave the cursor on the last character taken, so a following next() reaches the first unread
 * one. mark() saves a position, zero until set, that resetMark() returns to.
 */
package org.ixvodex.jbolt.framework.common.util;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串解析器
 */
public class StringParser {
    // 原字符串
    private final String source;
    // 字符迭代器
    private final CharacterIterator ci;
    // 标记位置
    private int mark;
    // 截止位置下标
    private int endIndex;

    /**
     * 初始化构造函数
     *
     * @param cs 原字符串
     */
    public StringParser(String cs) {
        this.source = cs;
        this.mark = 0;
        this.ci = new StringCharacterIterator(cs);
        // Index of the last character, one below the iterator's end index, which is the
        // past-the-end position; -1 for an empty string.
        this.endIndex = ci.getEndIndex() - 1;
    }

    /**
     * index
     *
     * @return 当前扫描下标
     */
    public int index() {
        return ci.getIndex();
    }

    public char first() {
        // Moves the cursor to index 0 as well as returning that character.
        return ci.first();
    }

    /**
     * ci.last()
     *
     * @return ci.last()
     */
    public char last() {
        return ci.last();
    }

    /**
     * ci.current()
     *
     * @return 当前字符
     */
    public char cur() {
        return ci.current();
    }

    /**
     * next, ci.next()
     *
     * @return next char
     */
    public char next() {
        return ci.next();
    }

    /**
     * 下一个位置, 是否根据 skipWhitespace 跳过连续的空格
     *
     * @param skipWhitespace skipWhitespace
     * @return char
     */
    public char next(boolean skipWhitespace) {
        next();
        if (skipWhitespace) {
            // The single step comes first, so the current character is never skipped; the skip
            // stops on the last character even if it is whitespace.
            nextSkipWhitespace();
        }
        return cur();
    }

    /**
     * 扫描并截取位置
     *
     * @param length 要读取的长度
     * @return 获取当前位置长度length的字符串 [index+1, index+1+length)
     */
    public String next(int length) {
        if (length <= 0) {
            return "";
        }
        // Clamped so the substring ends at the last character: on "abcdef" with the cursor at 1,
        // next(3) returns "cde" and leaves the cursor at 4.
        length = Math.min(length, endIndex - index());
        String str = source.substring(index() + 1, index() + length + 1);
        reset(index() + length);
        return str;
    }

    /**
     * ci.prev()
     *
     * @return ci.prev()
     */
    public char prev() {
        return ci.previous();
    }

    /**
     * 上一个位置, 是否根据 skipWhitespace 跳过连续的空格
     *
     * @param skipWhitespace skipWhitespace
     * @return char
     */
    public char prev(boolean skipWhitespace) {
        prev();
        if (skipWhitespace) {
            prevSkipWhitespace();
        }
        return cur();
    }

    /**
     * 跳过字符串
     *
     * @param length 要读取的长度
     */
    public StringParser skip(int length) {
        if (length <= 0) {
            return this;
        }
        // Unlike next(int), the clamp allows one step past the last character: on "abcdef" at 4,
        // skip(5) moves to 6, where cur() returns DONE.
        length = Math.min(length, endIndex - index() + 1);
        reset(index() + length);
        return this;
    }

    /**
     * 标记当前位置
     */
    public int mark() {
        this.mark = index();
        return this.mark;
    }

    /**
     * 获取标记位置
     *
     * @return 标记位置
     */
    public int markIndex() {
        return this.mark;
    }

    /**
     * 重置扫描指针位置
     *
     * @param index 位置
     */
    public void reset(int index) {
        ci.setIndex(index);
    }

    /**
     * 重置扫描指针到标记位置
     */
    public void resetMark() {
        reset(this.mark);
    }

    /**
     * 到某个正则规则的位置前
     *
     * @param pattern 正则规则
     * @return 包含位置的字符串
     */
    public String toBefore(Pattern pattern) {
        if (ci.getIndex() == ci.getEndIndex()) {
            return null;
        }
        // The search begins after the current character, so a match at the cursor is not found and
        // the current character always starts the result.
        String after = source.substring(ci.getIndex() + 1);
        Matcher matcher = pattern.matcher(after);
        if (!matcher.find()) {
            return null;
        }
        int matchIndex = matcher.start(0);

        // For "ab,cd" at 0 with "," the match starts at 1 in "b,cd", so this returns "ab" and the
        // cursor stops on 'b', just before the match.
        String rs = source.substring(index(), index() + matchIndex + 1);
        ci.setIndex(index() + matchIndex);

        return rs;
    }

    /**
     * 读取到下一个字符串处(不包含找到的字符串)
     *
     * @param regexp 字符串正则
     * @return 【扫描位置index, 下一个字符串处】
     */
    public String toBefore(String regexp) {
        return toBefore(Pattern.compile(regexp));
    }

    /**
     * 到某个正则规则的位置后
     *
     * @param pattern 正则规则
     * @return 包含位置的字符串
     */
    public String toAfter(Pattern pattern) {
        if (ci.getIndex() == ci.getEndIndex()) {
            return null;
        }
        String after = source.substring(ci.getIndex() + 1);
        Matcher matcher = pattern.matcher(after);
        if (!matcher.find()) {
            return null;
        }
        int matchIndex = matcher.end(0);

        // Using the match end takes the match as well: for "ab,cd" at 0 this returns "ab," and
        // leaves the cursor on ','.
        String rs = source.substring(index(), index() + matchIndex + 1);
        ci.setIndex(index() + matchIndex);

        return rs;
    }

    /**
     * 读取到下一个字符串处(包含找到的字符串)
     *
     * @param regexp 字符串正则
     * @return 【扫描位置index, 下一个字符串处】
     */
    public String toAfter(String regexp) {
        return toAfter(Pattern.compile(regexp));
    }

    public String nextToBefore(Pattern pattern) {
        next();
        return toBefore(pattern);
    }

    public String nextToBefore(String regexp) {
        return nextToBefore(Pattern.compile(regexp));
    }

    public String nextToAfter(Pattern pattern) {
        next();
        return toAfter(pattern);
    }

    public String nextToAfter(String regexp) {
        return nextToAfter(Pattern.compile(regexp));
    }

    /**
     * 读取到下一行的行尾
     *
     * @param includeBreakLineChars includeBreakLineChars
     * @return str
     */
    public String readToLineEnd(boolean includeBreakLineChars) {
        // The optional \r lets both \n and \r\n end a line; if no line break follows, null is
        // returned rather than the rest of the text.
        return includeBreakLineChars ? toAfter("\r?\n") : toBefore("\r?\n");
    }

    /**
     * 读取到下一行的行尾(不包括换行符)
     *
     * @return str
     */
    public String readToLineEnd() {
        return readToLineEnd(false);
    }

    /**
     * 跳过空格
     */
    public void nextSkipWhitespace() {
        while (!isEnd() && Character.isWhitespace(ci.current())) {
            next();
        }
    }

    /**
     * 跳过空格
     */
    public void prevSkipWhitespace() {
        while (!isBegin() && Character.isWhitespace(ci.current())) {
            prev();
        }
    }

    /**
     * 指示是否到达迭代器的末尾
     *
     * @return 到达末尾为 true
     */
    public boolean isDone() {
        return ci.current() == '\uffff';
    }

    /**
     * 是否到达开始端
     *
     * @return 开始
     */
    public boolean isBegin() {
        return index() <= 0;
    }

    /**
     * 是否到达结束段
     *
     * @return 结束
     */
    public boolean isEnd() {
        return index() >= endIndex;
    }
}
