/*
 * Converts numbers between bases, parses text into the smallest boxed type that holds it, finds
 * null-skipping minimum and maximum values, clamps values into ranges, and formats or parses byte
 * sizes with a step of 1000 or 1024. The nested O class wraps a mutable BigDecimal with a
 * MathContext fixed at construction. Each arithmetic or rounding call replaces that value and
 * returns the same object, so calls chain. The static operator method builds a fresh O from any
 * object through its string form, and results leave O through value getters, DecimalFormat
 * patterns or comparisons.
 */
package org.ixvodex.jbolt.framework.common.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Objects;
import java.util.stream.Stream;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.lang.DataSize;

/**
 * Helper for operates Numbers.
 * <p>
 * Number Support.
 */
public class Ns {

	/**
	 * Negative input is printed as its unsigned 32-bit pattern, so -1 gives thirty-two ones.
	 */
	public static String dec2bin(int dec) {
		return Integer.toBinaryString(dec);
	}


	/**
	 * parseInt with radix 2 throws NumberFormatException when the value passes Integer.MAX_VALUE,
	 * so the 32-digit text dec2bin gives for a negative number fails here.
	 */
	public static int bin2dec(String bin) {
		return Integer.parseInt(bin, 2);
	}


	/**
	 * Negative input is shown unsigned: -1 gives "ffffffff".
	 */
	public static String dec2Hex(int dec) {
		return Integer.toHexString(dec);
	}


	/**
	 * Either letter case is accepted; "ffffffff" is above Integer.MAX_VALUE and throws
	 * NumberFormatException.
	 */
	public static int hex2dec(String hex) {
		return Integer.parseInt(hex, 16);
	}

	/**
	 * Negative input is shown unsigned: -8 gives "37777777770".
	 */
	public static String dec2Oct(int dec) {
		return Integer.toOctalString(dec);
	}


	public static Number parseNumber(String number) {
		JBolt.requireNotBlank(number, "number");
		if (number.contains(".")) {
			double d = Double.parseDouble(number);
			// Only positive values that a float holds exactly become Float, e.g. "0.5" gives 0.5f
			// while "0.1" stays Double. Zero, negatives and larger values stay Double. The decision
			// rests only on a '.', so "1e5" reaches Long.parseLong and throws.
			if (d >= 1.4e-45 && d <= 3.4028235E38 && (float) d == d) {
				return (float) d;
			}
			return d;
		}
		// Integer text is narrowed to the smallest of byte, short and int that holds it: "100"
		// gives Byte, "200" Short, "40000" Integer and "3000000000" Long. Text outside the long
		// range throws NumberFormatException.
		long l = Long.parseLong(number);
		if (l >= Byte.MIN_VALUE && l <= Byte.MAX_VALUE) {
			return (byte) l;
		}
		if (l >= Short.MIN_VALUE && l <= Short.MAX_VALUE) {
			return (short) l;
		}
		if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
			return (int) l;
		}
		return l;
	}

	/**
	 * The array must not be empty, but null entries are skipped, so the result is null only when
	 * every entry is null. Every min and max method below follows this pattern.
	 */
	public static Integer maxInteger(Integer... ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return Stream.of(ns).filter(Objects::nonNull).max(Integer::compareTo).orElse(null);
	}

	public static Integer maxInteger(Collection<Integer> ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return ns.stream().filter(Objects::nonNull).max(Integer::compareTo).orElse(null);
	}


	public static Integer minInteger(Integer... ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return Stream.of(ns).filter(Objects::nonNull).min(Integer::compareTo).orElse(null);
	}

	public static Integer minInteger(Collection<Integer> ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return ns.stream().filter(Objects::nonNull).min(Integer::compareTo).orElse(null);
	}

	public static Short maxShort(Short... ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return Stream.of(ns).filter(Objects::nonNull).max(Short::compareTo).orElse(null);
	}

	public static Short maxShort(Collection<Short> ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return ns.stream().filter(Objects::nonNull).max(Short::compareTo).orElse(null);
	}


	public static Short minShort(Short... ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return Stream.of(ns).filter(Objects::nonNull).min(Short::compareTo).orElse(null);
	}

	public static Short minShort(Collection<Short> ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return ns.stream().filter(Objects::nonNull).min(Short::compareTo).orElse(null);
	}

	public static Long maxLong(Long... ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return Stream.of(ns).filter(Objects::nonNull).max(Long::compareTo).orElse(null);
	}

	public static Long maxLong(Collection<Long> ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return ns.stream().filter(Objects::nonNull).max(Long::compareTo).orElse(null);
	}


	public static Long minLong(Long... ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return Stream.of(ns).filter(Objects::nonNull).min(Long::compareTo).orElse(null);
	}

	public static Long minLong(Collection<Long> ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return ns.stream().filter(Objects::nonNull).min(Long::compareTo).orElse(null);
	}


	/**
	 * Float.compareTo ranks NaN above every other value and -0.0f below 0.0f, so any NaN entry
	 * becomes the maximum.
	 */
	public static Float maxFloat(Float... ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return Stream.of(ns).filter(Objects::nonNull).max(Float::compareTo).orElse(null);
	}

	public static Float maxFloat(Collection<Float> ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return ns.stream().filter(Objects::nonNull).max(Float::compareTo).orElse(null);
	}


	public static Float minFloat(Float... ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return Stream.of(ns).filter(Objects::nonNull).min(Float::compareTo).orElse(null);
	}

	public static Float minFloat(Collection<Float> ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return ns.stream().filter(Objects::nonNull).min(Float::compareTo).orElse(null);
	}


	public static Double maxDouble(Double... ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return Stream.of(ns).filter(Objects::nonNull).max(Double::compareTo).orElse(null);
	}

	public static Double maxDouble(Collection<Double> ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return ns.stream().filter(Objects::nonNull).max(Double::compareTo).orElse(null);
	}


	public static Double minDouble(Double... ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return Stream.of(ns).filter(Objects::nonNull).min(Double::compareTo).orElse(null);
	}

	public static Double minDouble(Collection<Double> ns) {
		JBolt.requireNotEmpty(ns, "ns");
		return ns.stream().filter(Objects::nonNull).min(Double::compareTo).orElse(null);
	}

	/**
	 * Caps self at max, then raises it to at least min: between(1, 5, 3) gives 3. When min is
	 * greater than max, min wins, so between(5, 2, 3) gives 5.
	 */
	public static short between(short min, short self, short max) {
		return maxShort(min, minShort(self, max));
	}

	public static int between(int min, int self, int max) {
		return maxInteger(min, minInteger(self, max));
	}

	public static long between(long min, long self, long max) {
		return maxLong(min, minLong(self, max));
	}

	/**
	 * Because compareTo ranks NaN highest, a NaN self is first replaced by max, then compared with
	 * min. So between(1f, NaN, 3f) gives 3f.
	 */
	public static float between(float min, float self, float max) {
		return maxFloat(min, minFloat(self, max));
	}

	public static double between(double min, double self, double max) {
		return maxDouble(min, minDouble(self, max));
	}

	public static String formatSizeToStringBy1000Scale(long size, String unitSuffix) {
		return _formatSizeForRead(size, 1000D) + Ss.nvl(unitSuffix);
	}

	public static String formatSizeToStringBy1000Scale(long size) {
		return formatSizeToStringBy1000Scale(size, null);
	}

	public static String formatSizeToStringBy1024Scale(long size, String unitSuffix) {
		return _formatSizeForRead(size, 1024D) + Ss.nvl(unitSuffix);
	}

	public static String formatSizeToStringBy1024Scale(long size) {
		return formatSizeToStringBy1024Scale(size, null);
	}

	/**
	 * After upper-casing, the trailing run of non-digit characters is the unit, and a B is
	 * appended when it is missing. The number is the text without that run. For example "2k"
	 * becomes unit "KB" and number 2, which gives 2048.
	 */
	public static long parseSizeToLongBy1024Scale(String size) {
		JBolt.requireNotBlank(size, "size");
		size = size.toUpperCase();
		String unit = Ss.bvl(Ss.fetch(size, "([^\\d]+)$"), "B");
		if (!unit.endsWith("B")) {
			unit += 'B';
		}
		double num = Os.toDouble(size.replaceAll("[^\\d]+$", ""));
		DataSize dataSize = DataSize.valueOf(unit);
		// The fraction is scaled before the cast to long: "1.5K" gives 1536.
		return (long) (num * dataSize.getSizeOf1024Scale());
	}

	/**
	 * Works like the 1024 version, but "1.5K" gives 1500. The cast to long drops any fraction that
	 * is left.
	 */
	public static long parseSizeToLongBy1000Scale(String size) {
		JBolt.requireNotBlank(size, "size");
		size = size.toUpperCase();
		String unit = Ss.bvl(Ss.fetch(size, "([^\\d]+)$"), "B");
		if (!unit.endsWith("B")) {
			unit += 'B';
		}
		double num = Os.toDouble(size.replaceAll("[^\\d]+$", ""));
		DataSize dataSize = DataSize.valueOf(unit);
		return (long) (num * dataSize.getSizeOf1000Scale());
	}

	/**
	 * Divides by scale until the quotient is below scale, at most four times, and tags it K, M, G
	 * or T. With 1024, 1536 gives "1.50K"; with 1000 it gives "1.54K". Values below scale,
	 * including every negative size, print as a plain integer with no letter. T is the last step,
	 * so larger values keep T with a quotient of scale or more. String.format uses the default
	 * locale, so the decimal separator can be a comma.
	 */
	private static String _formatSizeForRead(long size, double scale) {
		if (size < scale) {
			return String.format("%d", size);
		}
		double n = size / scale;
		if (n < scale) {
			return String.format("%3.2fK", n);
		}
		n = n / scale;
		if (n < scale) {
			return String.format("%3.2fM", n);
		}
		n = n / scale;
		if (n < scale) {
			return String.format("%3.2fG", n);
		}
		n = n / scale;
		return String.format("%3.2fT", n);
	}


	/**
	 * An O argument is copied through its string form, so chained calls on the result leave the
	 * argument unchanged. The copy uses DECIMAL128 rather than the argument's own context. Other
	 * objects go through String.valueOf, so null becomes "null" and the BigDecimal constructor
	 * throws NumberFormatException.
	 */
	public static O operator(Object num) {
		if (num instanceof O) {
			return new O(new BigDecimal(((O) num).num.toString()));
		}
		num = String.valueOf(num);
		return new O(num);
	}


	public static enum Type {
		BYTE, SHORT, INT, LONG, FLOAT, DOUBLE
	}

	/**
	 * Instances are mutable: every operation overwrites num, so an O shared between callers shows
	 * each caller's changes.
	 */
	public static class O {
		private BigDecimal num;
		private final MathContext mc;

		public O() {
			this(MathContext.DECIMAL128);
		}

		public O(MathContext mc) {
			this("0", mc);
		}

		/**
		 * The value is rounded to mc's precision as it is built. A Double enters as its shortest
		 * decimal string, so 0.1 is exactly 0.1 rather than its binary expansion.
		 */
		public O(Object num, MathContext mc) {
			JBolt.requireNotNull(num, "num");
			JBolt.requireNotNull(mc, "mc");
			this.mc = mc;
			this.num = new BigDecimal(String.valueOf(num), mc);
		}

		public O(Object num) {
			this(num, MathContext.DECIMAL128);
		}

		/**
		 * Each result is rounded to mc; DECIMAL128 keeps 34 significant digits.
		 */
		public O add(BigDecimal num) {
			this.num = this.num.add(num, mc);
			return this;
		}

		public O add(O num) {
			return add(num.num);
		}

		public O add(double num) {
			return add(make(num));
		}

		public O add(float num) {
			return add(make(num));
		}

		public O add(long num) {
			return add(make(num));
		}

		public O add(int num) {
			return add(make(num));
		}

		public O add(short num) {
			return add(make(num));
		}

		public O add(String num) {
			return add(make(num));
		}

		public O sub(BigDecimal num) {
			this.num = this.num.subtract(num, mc);
			return this;
		}

		public O sub(O num) {
			return sub(num.num);
		}

		public O sub(double num) {
			return sub(make(num));
		}

		public O sub(float num) {
			return sub(make(num));
		}

		public O sub(long num) {
			return sub(make(num));
		}

		public O sub(int num) {
			return sub(make(num));
		}

		public O sub(short num) {
			return sub(make(num));
		}

		public O sub(String num) {
			return sub(make(num));
		}

		public O mul(BigDecimal num) {
			this.num = this.num.multiply(num, mc);
			return this;
		}

		public O mul(O num) {
			return mul(num.num);
		}

		public O mul(double num) {
			return mul(make(num));
		}

		public O mul(float num) {
			return mul(make(num));
		}

		public O mul(long num) {
			return mul(make(num));
		}

		public O mul(int num) {
			return mul(make(num));
		}

		public O mul(short num) {
			return mul(make(num));
		}

		public O mul(String num) {
			return mul(make(num));
		}


		/**
		 * With a nonzero precision, 1 divided by 3 is rounded to the context's digits. Under
		 * MathContext.UNLIMITED it throws ArithmeticException, as does any division by zero.
		 */
		public O div(BigDecimal num) {
			this.num = this.num.divide(num, mc);
			return this;
		}

		public O div(O num) {
			return div(num.num);
		}

		public O div(double num) {
			return div(make(num));
		}

		public O div(float num) {
			return div(make(num));
		}

		public O div(long num) {
			return div(make(num));
		}

		public O div(int num) {
			return div(make(num));
		}

		public O div(short num) {
			return div(make(num));
		}

		public O div(String num) {
			return div(make(num));
		}

		/**
		 * BigDecimal.remainder throws ArithmeticException when the integer part of the quotient
		 * needs more digits than mc allows.
		 */
		public O rem(BigDecimal num) {
			this.num = this.num.remainder(num, mc);
			return this;
		}

		public O rem(O num) {
			return rem(num.num);
		}

		public O rem(double num) {
			return rem(make(num));
		}

		public O rem(float num) {
			return rem(make(num));
		}

		public O rem(long num) {
			return rem(make(num));
		}

		public O rem(int num) {
			return rem(make(num));
		}

		public O rem(short num) {
			return rem(make(num));
		}

		public O rem(String num) {
			return rem(make(num));
		}

		/**
		 * A negative n yields the reciprocal power, and zero divided this way throws
		 * ArithmeticException.
		 */
		public O pow(int n) {
			this.num = this.num.pow(n, mc);
			return this;
		}

		/**
		 * The root is taken in double, so at most about 17 digits survive. A negative value gives
		 * NaN, whose string "NaN" makes the BigDecimal constructor throw NumberFormatException.
		 */
		public O sqrt() {
			this.num = make(Math.sqrt(num.doubleValue()));
			return this;
		}

		public O abs() {
			this.num = this.num.abs(this.mc);
			return this;
		}

		public O negate() {
			this.num = this.num.negate(this.mc);
			return this;
		}


		/**
		 * The rounding methods call setScale without mc. UP moves away from zero: 1.21 gives 1.3
		 * and -1.21 gives -1.3 at one digit. A negative digit count rounds left of the point, so
		 * 125 with -1 gives 1.3E+2.
		 */
		public O roundUp(int decimalDigit) {
			this.num = this.num.setScale(decimalDigit, RoundingMode.UP);
			return this;
		}


		public O roundDown(int decimalDigit) {
			this.num = this.num.setScale(decimalDigit, RoundingMode.DOWN);
			return this;
		}


		public O roundHalfUp(int decimalDigit) {
			this.num = this.num.setScale(decimalDigit, RoundingMode.HALF_UP);
			return this;
		}


		/**
		 * A tie goes toward zero: 2.25 gives 2.2, while 2.251 gives 2.3.
		 */
		public O roundHalfDown(int decimalDigit) {
			this.num = this.num.setScale(decimalDigit, RoundingMode.HALF_DOWN);
			return this;
		}


		/**
		 * CEILING moves toward positive infinity, so -1.21 gives -1.2, where UP gives -1.3.
		 */
		public O roundCeil(int decimalDigit) {
			this.num = this.num.setScale(decimalDigit, RoundingMode.CEILING);
			return this;
		}


		public O roundFloor(int decimalDigit) {
			this.num = this.num.setScale(decimalDigit, RoundingMode.FLOOR);
			return this;
		}


		/**
		 * A tie goes to the even neighbour: 2.25 gives 2.2 and 2.35 gives 2.4.
		 */
		public O roundHalfEven(int decimalDigit) {
			this.num = this.num.setScale(decimalDigit, RoundingMode.HALF_EVEN);
			return this;
		}


		/**
		 * Returns a separate BigDecimal built from the string form, so the caller cannot change
		 * this O's value.
		 */
		public BigDecimal decimalValue() {
			return new BigDecimal(this.num.toString(), this.mc);
		}


		public double doubleValue() {
			return this.num.doubleValue();
		}


		public float floatValue() {
			return this.num.floatValue();
		}


		/**
		 * BigDecimal.longValue drops the fraction and keeps only the low 64 bits on overflow.
		 * intValue and shortValue likewise keep 32 and 16 bits, so 2^32+5 gives an int of 5.
		 */
		public long longValue() {
			return this.num.longValue();
		}


		public int intValue() {
			return this.num.intValue();
		}


		public short shortValue() {
			return this.num.shortValue();
		}

		public String doubleStringValue() {
			return Double.toString(doubleValue());
		}

		public String floatStringValue() {
			return Float.toString(floatValue());
		}

		public String longStringValue() {
			return Long.toString(longValue());
		}

		public String intStringValue() {
			return Integer.toString(intValue());
		}

		public String shortStringValue() {
			return Short.toString(shortValue());
		}


		public String doubleStringValue(String format) {
			return format(doubleValue(), format);
		}

		public String floatStringValue(String format) {
			return format(floatValue(), format);
		}

		public String longStringValue(String format) {
			return format(longValue(), format);
		}

		public String intStringValue(String format) {
			return format(intValue(), format);
		}

		public String shortStringValue(String format) {
			return format(shortValue(), format);
		}


		/**
		 * compareTo ignores scale, so 2.0 and 2.00 are equal here, though BigDecimal.equals tells
		 * them apart.
		 */
		public boolean eq(O o) {
			return this.num.compareTo(o.num) == 0;
		}


		public boolean gt(O o) {
			return this.num.compareTo(o.num) > 0;
		}

		public boolean gte(O o) {
			return this.num.compareTo(o.num) >= 0;
		}

		public boolean lt(O o) {
			return this.num.compareTo(o.num) < 0;
		}


		public boolean lte(O o) {
			return this.num.compareTo(o.num) <= 0;
		}


		public boolean eq(BigDecimal num) {
			return this.num.compareTo(num) == 0;
		}


		public boolean gt(BigDecimal num) {
			return this.num.compareTo(num) > 0;
		}

		public boolean gte(BigDecimal num) {
			return this.num.compareTo(num) >= 0;
		}

		public boolean lt(BigDecimal num) {
			return this.num.compareTo(num) < 0;
		}


		public boolean lte(BigDecimal num) {
			return this.num.compareTo(num) <= 0;
		}

		/**
		 * The Number is converted through operator, so a Double 0.1 compares as decimal 0.1, and a
		 * NaN Double throws NumberFormatException.
		 */
		public boolean eq(Number num) {
			return eq(operator(num));
		}

		public boolean gt(Number num) {
			return gt(operator(num));
		}

		public boolean gte(Number num) {
			return gte(operator(num));
		}

		public boolean lt(Number num) {
			return lt(operator(num));
		}

		public boolean lte(Number num) {
			return lte(operator(num));
		}

		/**
		 * Going through toString adds the shortest decimal form: add(0.1f) adds 0.1, not the
		 * float's binary value.
		 */
		private BigDecimal make(double num) {
			return new BigDecimal(Double.toString(num), this.mc);
		}

		private BigDecimal make(float num) {
			return new BigDecimal(Float.toString(num), this.mc);
		}

		private BigDecimal make(long num) {
			return new BigDecimal(Long.toString(num), this.mc);
		}

		private BigDecimal make(int num) {
			return new BigDecimal(Integer.toString(num), this.mc);
		}

		private BigDecimal make(short num) {
			return new BigDecimal(Short.toString(num), this.mc);
		}

		private BigDecimal make(String num) {
			return new BigDecimal(num, this.mc);
		}

		/**
		 * The pattern is applied to default-locale symbols, so "#,##0.00" on 1234.5 gives
		 * "1,234.50" in an English locale.
		 */
		private String format(Object value, String pattern) {
			DecimalFormat format = JBolt.cast(DecimalFormat.getInstance());
			format.applyPattern(pattern);
			return format.format(value);
		}
	}
}
