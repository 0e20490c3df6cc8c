/*
 * Checks the byte helpers: big-endian int encoding and its inverse, appending to a wrapped buffer,
 * reading in sequence, and the edge cases of a zero length and arrays of unequal size.
 */
package org.ixvodex.jbolt.framework.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.ixvodex.jbolt.framework.common.util.bytes.ByteBuffer;
import org.ixvodex.jbolt.framework.common.util.bytes.BytesReader;
import org.junit.jupiter.api.Test;

class BsTest {

    @Test
    void bytes() {
        byte[] bytes = Bs.int2bytes(256);
        // 256 is 0x00000100, so the high bytes come first and the third byte holds the 1.
        assertArrayEquals(new byte[] { 0, 0, 1, 0 }, bytes);
        assertEquals(256, Bs.bytes2int(bytes));
        byte[] all = ByteBuffer.wrap(bytes).put((byte) 7).array();
        assertArrayEquals(new byte[] { 0, 0, 1, 0, 7 }, all);
        BytesReader reader = new BytesReader(all);
        // The reader keeps a position, so next(4) consumes the encoded int and the following
        // next() returns the appended 7.
        assertArrayEquals(new byte[] { 0, 0, 1, 0 }, reader.next(4));
        assertEquals(7, reader.next());
    }

    @Test
    void emptyRangesAndLengths() {
        // A length of zero prints an empty list even though the array has items.
        assertEquals("[]", Bs.toString(new byte[] { 1, 2 }, 0));
        assertFalse(Bs.deepEquals(new byte[] { 1 }, new byte[] { 1, 2 }));
    }
}
