/*
 * Checks the string helpers: placeholder formatting, case conversion, joining, range replacement
 * and wildcard-to-regex conversion. It also covers a cursor-based parser, a character-sequence
 * generator and regex matching.
 */
package org.ixvodex.jbolt.framework.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TextTest {

    @Test
    void strings() {
        assertEquals("x=1 y=2", Ss.format("x={} y={}", 1, 2));
        assertEquals("userName", Ss.humpCase("USER_NAME"));
        assertEquals("user_name", Ss.snakeCase("userName"));
        assertEquals("a,b", Ss.concat(",", "a", "b").toString());
        assertEquals("XY", Ss.replaceRanges("ab", new ArrayList<>(List.of(new Ss.ReplaceRange(0, 1, "X"), new Ss.ReplaceRange(1, 2, "Y")))));
        // The plus sign in the wildcard becomes a literal while the star matches any run of
        // characters, with the slash given as the separator.
        assertTrue("a+b.txt".matches(Ss.wildcard2regex("a+b.*", "/")));
    }

    @Test
    void parsingHelpers() {
        StringParser parser = new StringParser("ab;cd");
        assertEquals("ab", parser.toBefore(";"));
        assertEquals("b;", parser.toAfter(";"));
        CharsSequence seq = new CharsSequence(1, "ab".toCharArray());
        assertEquals("b", seq.next());
        // After the single characters are used up, the sequence goes on with two characters.
        assertEquals("aa", seq.next());
        // match finds the pattern anywhere in the text, not only as a full match.
        assertTrue(Regs.match("a", "cat"));
        assertTrue(Regs.matcher("^c", "cat").getMatcher().find());
    }
}
