/*
 * Generates strings that count upward like an odometer over an alphabet: next() advances the
 * rightmost position, carries left on wrap, and grows the string by one when every position wraps.
 * The default alphabet is A–Z and a–z put through Cs.randomSort.
 */
package org.ixvodex.jbolt.framework.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A very simple character sequence generator
 * The range of characters involved in the combination can be specified when constructing an instance
 */
public class CharsSequence {

    private final List<Character> chars;
    private final List<Character> current;

    public CharsSequence(int initLength, char[] chars) {
        this.chars = resolveChars(chars);
        this.current = resolveCurrent(initLength);
    }

    public CharsSequence(int initLength) {
        this(initLength,null);
    }

    private List<Character> resolveChars(char[] chars) {
        List<Character> result = new ArrayList<>();
        if(null == chars) {
            for (int i=(int)'A'; i<=(int)'Z'; i++) result.add((char)i);
            for (int i=(int)'a'; i<=(int)'z'; i++) result.add((char)i);
            result = Cs.randomSort(result);
        } else for (char aChar : chars) result.add(aChar);
        return result;
    }

    private List<Character> resolveCurrent(int initLength) {
        return new ArrayList<>(chars.subList(0,initLength));
    }

    /**
     * Advances before returning, so the initial string is never returned; with alphabet {a,b} and
     * length 2 the calls give ba, bb, aaa.
     */
    public String next() {
        next(current, current.size()-1);
        return Cs.join(current);
    }

    private void next(List<Character> chars, int index) {
        if(index < 0) {
            int length = chars.size();
            chars.clear();
            // Every position wrapped: the string is rebuilt one longer from the first character.
            for (int i = 0; i<(length+1); i++) chars.add(this.chars.get(0));
        } else {
            Character current = chars.get(index);
            int indexOf = this.chars.indexOf(current);
            if(indexOf == this.chars.size()-1) {
                chars.set(index,this.chars.get(0));
                next(chars,index-1);
            } else chars.set(index,this.chars.get(indexOf+1));
        }
    }
}
