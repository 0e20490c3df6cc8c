/*
 * Static helpers between byte arrays and primitives, strings and printable text. Readers decode
 * 2-, 4- or 8-byte values at an offset, big-endian unless littleEndian is true, with shorter
 * overloads defaulting to offset 0 and big-endian; writers emit the same widths in the same two
 * layouts, so a writer's output read by the matching reader returns the value. Floats and doubles
 * travel as IEEE 754 bit patterns over the int and long paths. The rest trims zero bytes, pads
 * into a ByteBuffer and compares ranges.
 */
package org.ixvodex.jbolt.framework.common.util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.ixvodex.jbolt.framework.common.JBolt;

public class Bs {

    public static String toString(final byte[] bytes, int offset, int length) {
        // Null or empty input returns an empty string, not "[]".
        if (null == bytes || bytes.length == 0) return "";

        // Clamps the window instead of failing: offset into 0..length-1, length into 0..remaining.
        // For {1,2,3} with offset 5 and length 10, offset becomes 2 and length 1, giving "[3]"; a
        // negative length gives "[]".
        offset = Math.max(0, Math.min(bytes.length - 1, offset));
        length = Math.max(0, Math.min(bytes.length - offset, length));

        final StringBuilder buf = new StringBuilder("[");
        for (int i = offset, l = offset + length; i < l; i++) {
            buf.append(bytes[i]);
            buf.append(",");
        }
        // Drops the trailing comma, if any.
        if (length > 0) buf.setLength(buf.length() - 1);
        buf.append("]");
        return buf.toString();
    }

    public static String toString(final byte[] bytes, int length) {
        if (null == bytes) return "";
        return toString(bytes, 0, length);
    }

    public static String toString(final byte[] bytes) {
        if (null == bytes) return "";
        return toString(bytes, bytes.length);
    }

    public static byte[] subBytes(final byte[] bytes, int offset, int length) {

        // No clamping here: the range must lie within bytes or System.arraycopy throws
        // IndexOutOfBoundsException; a negative length throws NegativeArraySizeException at the
        // allocation.
        byte[] rs = new byte[length];
        System.arraycopy(bytes, offset, rs, 0, length);
        return rs;
    }

    public static boolean deepEquals(final byte[] b1, final byte[] b2) {
        // Null on either side gives false, even when both are null; arrays of different length are
        // unequal before any byte is read.
        if (null == b1 || null == b2) return false;
        return b1.length == b2.length && deepEquals(b1, 0, b2, 0, b1.length);
    }

    /**
     * 深度比较两个字节数组在指定区间内的值是否相等
     */
    public static boolean deepEquals(final byte[] b1, int b1Offset, final byte[] b2, int b2Offset, int length) {
        if (null == b1 || null == b2) return false;
        // With r1 and r2 the bytes left after each offset, this returns false when exactly one
        // side has at least length bytes, or both are short by different amounts. Both short by
        // the same amount compares just that remainder: lengths 3 and 4, offsets 1 and 2, length 5
        // compare 2 bytes.
        if (
                (b1.length - b1Offset) >= length && (b2.length - b2Offset) < length ||
                        (b1.length - b1Offset) < length && (b2.length - b2Offset) >= length ||
                        (b1.length - b1Offset) < length && (b2.length - b2Offset) < length && (b1.length - b1Offset) != (b2.length - b2Offset)
        ) return false;

        length = Math.min(b1.length - b1Offset, length);
        for (int i = 0; i < length; i++) if (b1[i + b1Offset] != b2[i + b2Offset]) return false;
        return true;
    }

    public static byte[] trimRight(final byte[] bytes) {
        if (Os.isEmpty(bytes)) return bytes;

        // Walks back over trailing zero bytes; for an all-zero array end reaches -1 and the result
        // is empty.
        int end = bytes.length - 1;
        while (end >= 0 && bytes[end] == 0) end--;
        return Arrays.copyOfRange(bytes, 0, end + 1);
    }

    public static byte[] trimLeft(final byte[] bytes) {
        if (Os.isEmpty(bytes)) return bytes;

        // Skips leading zero bytes; an all-zero array gives begin equal to end and an empty copy.
        int begin = 0, end = bytes.length;
        while (begin < end && bytes[begin] == 0) begin++;
        return Arrays.copyOfRange(bytes, begin, end);
    }

    public static byte[] trim(final byte[] bytes) {
        if (Os.isEmpty(bytes)) return bytes;

        // Strips both ends, so {0,5,0,7,0,0} becomes {5,0,7}; zeros inside are kept.
        return Bs.trimRight(Bs.trimLeft(bytes));
    }

    public static ByteBuffer wrap(final byte[] bytes, final int limit, final byte padByte) {
        // The buffer is at least limit bytes but never truncates longer input. Padding goes before
        // the data: {1,2}, limit 4, pad 0 gives 0,0,1,2. It is returned unflipped, its position
        // after the last byte written.
        int length = Math.max(bytes.length, limit);

        ByteBuffer buf = ByteBuffer.allocate(length);

        if (bytes.length < length) Loops.loop(length - bytes.length, i -> buf.put(padByte));
        buf.put(bytes);
        return buf;
    }

    // ===================================================================================
    // Reader
    // ===================================================================================

    /**
     * Read a short value from a certain contiguous region of a byte array
     *
     * @param bytes        byte array
     * @param offset       offset from the starting position
     * @param littleEndian storage mode
     */
    public static short bytes2short(final byte[] bytes, int offset, boolean littleEndian) {
        // Too few bytes after offset throws what JBolt.makeThrow returns, rather than reading
        // partially.
        if (offset + 2 > bytes.length) throw JBolt.makeThrow("Insufficient length of bytes.");
        short val = 0;
        // Each byte is masked with 0xff so negative bytes don't sign-extend over higher bits.
        // Big-endian {0x01,0x02} gives 258; little-endian gives 513.
        if (littleEndian) for (int i = 0; i < 2; i++) val |= (short) ((bytes[offset + i] & 0xff) << (8 * i));
        else for (int i = 0; i < 2; i++) val |= (short) ((bytes[offset + i] & 0xff) << (8 * (1 - i)));
        return val;
    }

    public static short bytes2short(final byte[] bytes, int offset) {
        return bytes2short(bytes, offset, false);
    }

    public static short bytes2short(final byte[] bytes, boolean littleEndian) {
        return bytes2short(bytes, 0, littleEndian);
    }

    public static short bytes2short(final byte[] bytes) {
        return bytes2short(bytes, 0, false);
    }


    public static int bytes2int(final byte[] bytes, int offset, boolean littleEndian) {
        if (offset + 4 > bytes.length) throw JBolt.makeThrow("Insufficient length of bytes.");
        int val = 0;
        // Little-endian puts byte i at bit 8*i, big-endian at 8*(3-i); big-endian {0,0,1,0} gives
        // 256.
        if (littleEndian) for (int i = 0; i < 4; i++) val |= (bytes[offset + i] & 0xff) << (8 * i);
        else for (int i = 0; i < 4; i++) val |= (bytes[offset + i] & 0xff) << (8 * (3 - i));
        return val;
    }

    public static int bytes2int(final byte[] bytes, int offset) {
        return bytes2int(bytes, offset, false);
    }

    public static int bytes2int(final byte[] bytes, boolean littleEndian) {
        return bytes2int(bytes, 0, littleEndian);
    }

    public static int bytes2int(final byte[] bytes) {
        return bytes2int(bytes, 0, false);
    }


    public static long bytes2long(final byte[] bytes, int offset, boolean littleEndian) {
        if (offset + 8 > bytes.length) throw JBolt.makeThrow("Insufficient length of bytes.");
        long val = 0;
        // The mask is the long 0xffL so shifts up to 56 bits act on a long; on an int the shift
        // count would be taken mod 32.
        if (littleEndian) for (int i = 0; i < 8; i++) val |= (bytes[offset + i] & 0xffL) << (8 * i);
        else for (int i = 0; i < 8; i++) val |= (bytes[offset + i] & 0xffL) << (8 * (7 - i));
        return val;
    }

    public static long bytes2long(final byte[] bytes, int offset) {
        return bytes2long(bytes, offset, false);
    }

    public static long bytes2long(final byte[] bytes, boolean littleEndian) {
        return bytes2long(bytes, 0, littleEndian);
    }

    public static long bytes2long(final byte[] bytes) {
        return bytes2long(bytes, 0, false);
    }


    public static double bytes2double(final byte[] bytes, int offset, boolean littleEndian) {
        return Double.longBitsToDouble(bytes2long(bytes, offset, littleEndian));
    }

    public static double bytes2double(final byte[] bytes, int offset) {
        return bytes2double(bytes, offset, false);
    }

    public static double bytes2double(final byte[] bytes, boolean littleEndian) {
        return bytes2double(bytes, 0, littleEndian);
    }

    public static double bytes2double(final byte[] bytes) {
        return bytes2double(bytes, 0, false);
    }


    public static float bytes2float(final byte[] bytes, int offset, boolean littleEndian) {
        return Float.intBitsToFloat(bytes2int(bytes, offset, littleEndian));
    }

    public static float bytes2float(final byte[] bytes, int offset) {
        return bytes2float(bytes, offset, false);
    }

    public static float bytes2float(final byte[] bytes, boolean littleEndian) {
        return bytes2float(bytes, 0, littleEndian);
    }

    public static float bytes2float(final byte[] bytes) {
        return bytes2float(bytes, 0, false);
    }

    /**
     * @param bytes        byte array
     * @param offset       offset from the starting position
     * @param byteLength   valid byte length of the bool type
     * @param littleEndian storage mode
     */
    public static boolean bytes2boolean(final byte[] bytes, int offset, int byteLength, boolean littleEndian) {
        // Reads one byte, the field's first when little-endian and its last otherwise, and is true
        // only when it equals 1, matching where boolean2bytes puts the 1.
        return bytes[littleEndian ? offset : (offset + byteLength - 1)] == 1;
    }

    public static boolean bytes2boolean(final byte[] bytes, int byteLength, boolean littleEndian) {
        return bytes2boolean(bytes, 0, byteLength, littleEndian);
    }

    public static boolean bytes2boolean(final byte[] bytes, int byteLength) {
        return bytes2boolean(bytes, byteLength, false);
    }

    public static boolean bytes2boolean(final byte[] bytes) {
        // Uses the whole array as the field, so this big-endian read checks its last byte.
        return bytes2boolean(bytes, bytes.length);
    }

    public static boolean bytes2boolean(final byte[] bytes, boolean littleEndian) {
        // Defaults to a 4-byte field, the width boolean2bytes(boolean) writes.
        return bytes2boolean(bytes, 4, littleEndian);
    }


    public static char bytes2char(final byte[] bytes, int offset, boolean littleEndian) {
        // Read as a short, then cast, so {0xff,0xff} gives char 0xFFFF rather than a negative
        // value.
        return (char) bytes2short(bytes, offset, littleEndian);
    }

    public static char bytes2char(final byte[] bytes, int offset) {
        return bytes2char(bytes, offset, false);
    }

    public static char bytes2char(final byte[] bytes) {
        return bytes2char(bytes, 0);
    }

    // ===================================================================================
    // Writer
    // ===================================================================================
    public static byte[] long2bytes(long num, boolean littleEndian) {
        byte[] b = new byte[8];
        // The little-endian shift works out to 8*i, lowest byte first; big-endian shifts 56-8*i,
        // highest first. 258 big-endian gives {0,0,0,0,0,0,1,2}.
        if (littleEndian) for (int i = 0; i < 8; i++) b[i] = (byte) (num >>> (56 - (7 - i) * 8));
        else for (int i = 0; i < 8; i++) b[i] = (byte) (num >>> (56 - i * 8));
        return b;
    }

    public static byte[] long2bytes(long num) {
        return long2bytes(num, false);
    }

    public static byte[] long2bytes(int num, boolean littleEndian) {
        // The int is widened with sign extension, so -1 becomes eight 0xff bytes.
        return long2bytes((long) num, littleEndian);
    }

    public static byte[] long2bytes(int num) {
        return long2bytes((long) num);
    }

    public static byte[] int2bytes(int num, boolean littleEndian) {
        byte[] b = new byte[4];
        if (littleEndian) for (int i = 0; i < 4; i++) b[i] = (byte) (num >>> (24 - (3 - i) * 8));
        else for (int i = 0; i < 4; i++) b[i] = (byte) (num >>> (24 - i * 8));
        return b;
    }

    public static byte[] int2bytes(int num) {
        return int2bytes(num, false);
    }

    public static byte[] short2bytes(short num, boolean littleEndian) {
        byte[] b = new byte[2];
        if (littleEndian) for (int i = 0; i < 2; i++) b[i] = (byte) (num >>> (8 - (1 - i) * 8));
        else for (int i = 0; i < 2; i++) b[i] = (byte) (num >>> (8 - i * 8));
        return b;
    }

    public static byte[] short2bytes(short num) {
        return short2bytes(num, false);
    }

    public static byte[] short2bytes(int num, boolean littleEndian) {
        // Keeps only the low 16 bits: 65537 becomes 1, written {0,1} big-endian.
        return short2bytes((short) num, littleEndian);
    }

    public static byte[] short2bytes(int num) {
        return short2bytes(num, false);
    }

    public static byte[] char2bytes(char c, boolean littleEndian) {
        byte[] b = new byte[2];
        if (littleEndian) for (int i = 0; i < 2; i++) b[i] = (byte) (c >>> (8 - (1 - i) * 8));
        else for (int i = 0; i < 2; i++) b[i] = (byte) (c >>> (8 - i * 8));
        return b;
    }

    public static byte[] char2bytes(char c) {
        return char2bytes(c, false);
    }


    public static byte[] float2bytes(float f, boolean littleEndian) {
        return int2bytes(Float.floatToIntBits(f), littleEndian);
    }

    public static byte[] float2bytes(float f) {
        return float2bytes(f, false);
    }

    public static byte[] double2bytes(double d, boolean littleEndian) {
        return long2bytes(Double.doubleToLongBits(d), littleEndian);
    }

    public static byte[] double2bytes(double d) {
        return double2bytes(d, false);
    }

    public static byte[] boolean2bytes(boolean b, int byteLength, boolean littleEndian) {
        // True sets a single byte to 1, the last big-endian or the first little-endian; false
        // leaves all zeros. True needs byteLength of at least 1.
        byte[] rs = new byte[byteLength];
        if (b) {
            if (littleEndian) rs[0] = 1;
            else rs[byteLength - 1] = 1;
        }
        return rs;
    }

    public static byte[] boolean2bytes(boolean b, int byteLength) {
        return boolean2bytes(b, byteLength, false);
    }

    public static byte[] boolean2bytes(boolean b) {
        return boolean2bytes(b, 4);
    }

    public static byte[] byte2bytes(byte num) {
        return new byte[]{num};
    }

    public static byte[] byte2bytes(short num) {
        return byte2bytes((byte) num);
    }

    public static byte[] byte2bytes(int num) {
        // Keeps only the low 8 bits, so 300 becomes 44.
        return byte2bytes((byte) num);
    }

    public static short byte2hex(byte b) {
        // Masks to the unsigned range 0..255, so byte -1 gives 255.
        return (short) (b & 0xff);
    }

    public static String byte2hexString(byte b) {
        String rs = Integer.toHexString(byte2hex(b));
        // Single-digit results go through Ss.padLeft with width 2 and '0': byte 10 gives "0a",
        // byte -1 gives "ff".
        return rs.length() < 2 ? Ss.padLeft(rs, 2, '0') : rs;
    }

    public static char byte2char(byte b) {
        // The cast sign-extends, so byte -1 becomes char 0xFFFF, not 0x00FF.
        return (char) b;
    }

    public static byte[] str2bytes(String str, Charset charset) {
        // Null in gives null out; the one-argument form uses UTF-8.
        return null != str ? str.getBytes(charset) : null;
    }

    public static byte[] str2bytes(String str) {
        return str2bytes(str, StandardCharsets.UTF_8);
    }

    public static String bytes2str(byte[] bytes, Charset charset) {
        return null != bytes ? new String(bytes, charset) : null;
    }

    public static String bytes2str(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
