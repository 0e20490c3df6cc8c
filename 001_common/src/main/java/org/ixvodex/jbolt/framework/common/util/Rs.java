package org.ixvodex.jbolt.framework.common.util;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.ixvodex.jbolt.framework.common.JBolt;

/**
 * <pre>
 * randomUtil
 * </pre>
 */
public final class Rs {
    /**
     * Shared source for every method here except nextBytes, which builds its own SecureRandom, and
     * nextBigDecimal(BigDecimal, BigDecimal), which uses Math.random.
     */
    private final static Random RANDOM = new SecureRandom();
    private final static String LOWER_CHARS_STR = "abcdefghijklmnopqrstuvwxyz";
    private final static String UPPER_CHARS_STR = LOWER_CHARS_STR.toUpperCase();
    private final static String NUMBER_CHARS_STR = "0123456789";
    private final static String SYMBOL_CHARS_STR = "_-";
    private final static String VERIFY_CODE_LOWER_CHARS_STR = "abcdefghjkmnrtuvwxyz";
    private final static String VERIFY_CODE_UPPER_CHARS_STR = VERIFY_CODE_LOWER_CHARS_STR.toUpperCase();
    private final static String VERIFY_CODE_NUMBER_CHARS_STR = "234678";
    /**
     * The order of these 64 characters fixes UU64 output, so reordering changes every id already
     * encoded.
     */
    private static final char[] _UU64 = ("-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz")
            .toCharArray();
    /**
     * 32 characters, one per 5-bit group in UU32; their order fixes the output likewise.
     */
    private static final char[] _UU32 = "0123456789abcdefghijklmnopqrstuv".toCharArray();
    /**
     * 26 + 26 + 10 + 2 = 64 characters.
     */
    public final static char[] ALL_CHARS = LOWER_CHARS_STR.concat(UPPER_CHARS_STR)
            .concat(NUMBER_CHARS_STR).concat(SYMBOL_CHARS_STR).toCharArray();
    public final static char[] WORD_CHARS = LOWER_CHARS_STR.concat(UPPER_CHARS_STR).toCharArray();
    public final static char[] NUMBER_CHARS = NUMBER_CHARS_STR.toCharArray();
    /**
     * 20 lower, 20 upper letters and 6 digits: 46 characters, all within ALL_CHARS.
     */
    public final static char[] VERIFY_CODE_CHARS = VERIFY_CODE_LOWER_CHARS_STR.concat(VERIFY_CODE_UPPER_CHARS_STR)
            .concat(VERIFY_CODE_NUMBER_CHARS_STR).toCharArray();
    public final static char[] HEX_CHARS = NUMBER_CHARS_STR.concat("abcdef").toCharArray();

    /**
     * random
     *
     * @param length length
     * @param chars  chars
     * @return str
     */
    public static String random(int length, char[] chars) {
        // Empty chars throws from nextInt(0); a length of 0 or below gives "".
        int count = chars.length;
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; i++) {
            buf.append(chars[RANDOM.nextInt(count)]);
        }
        return buf.toString();
    }

    /**
     * @param min min
     * @param max max
     * @return int
     */
    public static int nextInt(int min, int max) {
        // Both bounds are inclusive; the stream's bound is exclusive, hence max + 1. nextInt(1, 6)
        // returns 1 to 6, and equal bounds return that value.
        if (max < min) {
            throw JBolt.makeThrow("max %d must be greater then min %d.", max, min);
        }
        return RANDOM.ints(1, min, max + 1).findFirst().orElse(0);
    }

    /**
     * @param min min
     * @param max max
     * @return long
     */
    public static long nextLong(long min, long max) {
        if (max < min) {
            throw JBolt.makeThrow("max %d must be greater then min %d.", max, min);
        }
        return RANDOM.longs(1L, min, max + 1L).findFirst().orElse(0L);
    }

    /**
     * @param min min
     * @param max max
     * @return double
     */
    public static double nextDouble(double min, double max) {
        // Unlike nextInt, max is exclusive. Equal bounds pass this check, but DoubleStream.doubles
        // throws IllegalArgumentException because origin must be below bound.
        if (max < min) {
            throw JBolt.makeThrow("max {} must be greater then min {}.", max, min);
        }
        return RANDOM.doubles(1, min, max).findFirst().orElse(0);
    }

    /**
     * @param length length
     * @param chars  chars
     * @return str
     */
    public static String nextString(int length, char[] chars) {
        return random(length, chars);
    }

    /**
     * @param minLength minLength
     * @param maxLength maxLength
     * @param chars     chars
     * @return str
     */
    public static String nextString(int minLength, int maxLength, char[] chars) {
        return nextString(nextInt(minLength, maxLength), chars);
    }

    /**
     * @param length length
     * @return str
     */
    public static String nextString(int length) {
        return nextString(length, ALL_CHARS);
    }

    /**
     * @param minLength minLength
     * @param maxLength maxLength
     * @return str
     */
    public static String nextString(int minLength, int maxLength) {
        return nextString(minLength, maxLength, ALL_CHARS);
    }

    /**
     * @param minLength minLength
     * @param maxLength maxLength
     * @return str
     */
    public static String nextHexString(int minLength, int maxLength) {
        // Lengths are in bytes, but the length is picked after doubling, so (1, 2) can give 2, 3
        // or 4 characters.
        return nextString(minLength * 2, maxLength * 2, HEX_CHARS);
    }

    /**
     * @param length length
     * @return str
     */
    public static String nextHexString(int length) {
        // Two hex characters per byte: 4 gives 8 characters.
        return nextString(length * 2, HEX_CHARS);
    }

    /**
     * @param min min
     * @param max max
     * @return date
     */
    public static Date nextDate(Date min, Date max) {
        // Both ends are inclusive to the millisecond; min after max throws.
        long minMills = min.getTime();
        long maxMills = max.getTime();
        long mills = nextLong(minMills, maxMills);
        return new Date(mills);
    }


    /**
     * @param ts array
     * @return t
     */
    public static <T> T next(T[] ts) {
        // Null and empty input both return null, as does a null element.
        if (null == ts || ts.length == 0) {
            return null;
        }
        return ts[nextInt(0, ts.length - 1)];
    }

    /**
     * @param ts list
     * @return t
     */
    public static <T> T next(List<T> ts) {
        if (null == ts || ts.isEmpty()) {
            return null;
        }
        return ts.get(nextInt(0, ts.size() - 1));
    }

    /**
     * @param min min
     * @param max max
     * @return BigInteger
     */
    public static BigInteger nextBigInteger(BigInteger min, BigInteger max) {
        // Both bounds are inclusive; 64 extra bits keep the modulo near uniform over max - min + 1 values.
        BigInteger bigInteger = max.subtract(min).add(BigInteger.ONE);
        return new BigInteger(bigInteger.bitLength() + 64, RANDOM).mod(bigInteger).add(min);
    }

    /**
     * @param precision precision
     * @param decimal   decimal
     * @return nextBigDecimal
     */
    public static BigDecimal nextBigDecimal(int precision, int decimal) {
        // Unscaled value from 0 up to 10^precision - 1 with scale decimal: (5, 2) stays within
        // 0.00 to 999.99.
        BigInteger rs = nextBigInteger(
                BigInteger.ZERO,
                BigInteger.TEN.pow(precision).subtract(BigInteger.ONE)
        );
        return new BigDecimal(rs, decimal);
    }

    /**
     * @param min min
     * @param max max
     * @return BigDecimal
     */
    public static BigDecimal nextBigDecimal(BigDecimal min, BigDecimal max) {
        // Scale is the larger of the two. HALF_UP rounding can make the result equal max even
        // though Math.random is below 1; min 1.0 and max 2.50 give two decimals.
        BigDecimal random = BigDecimal.valueOf(Math.random());
        BigDecimal dif = max.subtract(min);
        return random.multiply(dif)
                .add(min)
                .setScale(Math.max(min.scale(), max.scale()), RoundingMode.HALF_UP);
    }

    /**
     * @return str
     */
    public static String UU64() {
        return UU64(UUID.randomUUID());
    }

    /**
     * @param uu uu
     * @return str
     */
    public static String UU64(UUID uu) {
        int index = 0;
        // 128 bits in 6-bit groups need 22 chars: 10 from L, one mixed, 10 from R, and a last one
        // holding only 2 bits.
        char[] cs = new char[22];
        long mask, hex, L, R;

        L = uu.getMostSignificantBits();
        R = uu.getLeastSignificantBits();
        // [0..10], [11..21]
        mask = 63;
        // Offsets 58, 52, ..., 4 read bits 63 down to 4 of L.
        for (int off = 58; off >= 4; off -= 6) {
            hex = (L & (mask << off)) >>> off;
            cs[index++] = _UU64[(int) hex];
        }
        // four bits left in L, joined with the top two bits of R
        int l = (int) (((L & 0xF) << 2) | ((R & (3 << 30)) >>> 62));
        cs[index++] = _UU64[l];
        // Offsets 56 down to 2 read bits 61 down to 2 of R, after the two taken above.
        for (int off = 56; off >= 2; off -= 6) {
            hex = (R & (mask << off)) >>> off;
            cs[index++] = _UU64[(int) hex];
        }
        // last there's two bits left
        cs[index] = _UU64[(int) (R & 3)];
        return new String(cs);
    }

    /**
     * @param uu uu
     * @return str
     */
    public static String UU32(UUID uu) {
        // 13 five-bit groups per long give 26 chars. The top group, at shift 60, holds bits
        // 63..60, and its fifth bit is bit 63 copied by the arithmetic shift.
        StringBuilder sb = new StringBuilder();
        long m = uu.getMostSignificantBits();
        long l = uu.getLeastSignificantBits();

        for (int i = 0; i < 13; i++) {
            sb.append(_UU32[(int) (m >> (13 - i - 1) * 5) & 31]);
        }

        for (int i = 0; i < 13; i++) {
            sb.append(_UU32[(int) (l >> (13 - i - 1) * 5) & 31]);
        }

        return sb.toString();
    }

    /**
     * @return str
     */
    public static String UU32() {
        return UU32(UUID.randomUUID());
    }

    /**
     * @param length length
     * @return bytes
     */
    public static byte[] nextBytes(int length) {
        // Length 0 gives an empty array; a negative length throws NegativeArraySizeException.
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    /**
     * @param minLength minLength
     * @param maxLength maxLength
     * @return bytes
     */
    public static byte[] nextBytes(int minLength, int maxLength) {
        int length = nextInt(minLength, maxLength);
        return nextBytes(length);
    }

    /**
     * @param pool  pool
     * @param count count
     * @param <T>   T
     * @return list
     */
    public static <T> List<T> random(Collection<T> pool, final int count) {
        JBolt.requireNotNull(pool, "pool");
        // When count reaches the pool size, the whole pool is copied in iteration order,
        // unshuffled.
        if (pool.size() <= count) {
            return new ArrayList<>(pool);
        } else {
            List<T> result = new ArrayList<T>(count);
            // Removing from a copy leaves the caller's collection unchanged and never takes a
            // position twice.
            List<T> temp = new ArrayList<T>(pool);

            for (int i = 0; i < count; i++) {
                int next = nextInt(0, temp.size() - 1);
                result.add(temp.remove(next));
            }

            return result;
        }
    }

    /**
     * @param pool          pool
     * @param count         count
     * @param componentType componentType
     * @param <T>           T
     * @return t[]
     */
    public static <T> T[] random(T[] pool, int count, Class<T> componentType) {
        JBolt.requireNotNull(pool, "pool");
        // Result length is capped at the pool size, so count may exceed it here, unlike the
        // primitive overloads.
        T[] result = JBolt.cast(Array.newInstance(componentType, Math.min(pool.length, count)));
        fetchRandomsArray(pool.clone(), result);
        return result;
    }

    /**
     * @param pool  pool
     * @param count count
     * @return ints
     */
    public static int[] random(int[] pool, final int count) {
        // A count above pool.length makes fetchRandomsArray throw; the clone leaves the caller's
        // array unchanged.
        int[] result = new int[count];
        fetchRandomsArray(pool.clone(), result);

        return result;
    }

    /**
     * @param pool  pool
     * @param count count
     * @return floats
     */
    public static float[] random(float[] pool, final int count) {
        float[] result = new float[count];
        fetchRandomsArray(pool.clone(), result);

        return result;
    }

    /**
     * @param pool  pool
     * @param count count
     * @return doubles
     */
    public static double[] random(double[] pool, final int count) {
        double[] result = new double[count];
        fetchRandomsArray(pool.clone(), result);

        return result;
    }

    /**
     * @param pool  pool
     * @param count count
     * @return longs
     */
    public static long[] random(long[] pool, final int count) {
        long[] result = new long[count];
        fetchRandomsArray(pool.clone(), result);

        return result;
    }

    /**
     * @param pool  pool
     * @param count count
     * @return chars
     */
    public static char[] random(char[] pool, final int count) {
        char[] result = new char[count];
        fetchRandomsArray(pool.clone(), result);

        return result;
    }

    /**
     * @param pool  pool
     * @param count count
     * @return shorts
     */
    public static short[] random(short[] pool, final int count) {
        short[] result = new short[count];
        fetchRandomsArray(pool.clone(), result);
        return result;
    }

    /**
     * pool length >= target length
     * <p>
     * does not have NULL values!!!!
     *
     * @param pool   pool
     * @param target target
     */
    public static void fetchRandomsArray(Object pool, Object target) {
        // Partial Fisher–Yates: live slots are 0..length-1-i, and the picked slot is refilled with
        // the last live element, so no element is picked twice and pool is reordered. Once i
        // reaches length, nextInt(0, -1) throws. Both arguments must be arrays whose component
        // types allow the assignment.
        int length = Array.getLength(pool);
        int count = Array.getLength(target);
        for (int i = 0; i < count; i++) {
            int next = nextInt(0, length - 1 - i);
            Array.set(target, i, Array.get(pool, next));
            Array.set(pool, next, Array.get(pool, length - 1 - i));
        }
    }
}
