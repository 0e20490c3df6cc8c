/*
 * Names the access_flags bit masks of the class-file format and tests an int of flags against each
 * mask with a bitwise AND. The tests need only the raw flags value, so ClassInfo and other parsed
 * pieces pass the two-byte access_flags they read and get a yes or no per flag, with no state
 * shared between calls.
 */
package org.ixvodex.jbolt.framework.common.reflect.bytecode;

public enum AccessFlags {
	PUBLIC(0x0001),
	PRIVATE(0x0002),
	PROTECTED(0x0004),
	STATIC(0x0008),
	FINAL(0x0010),
	SUPER(0x0020),
	VOLATILE(0x0040),
	TRANSIENT(0x0080),
	INTERFACE(0x0200),
	ABSTRACT(0x0400),
	STRICT(0x0800),
	SYNTHETIC(0x1000),
	ANNOTATION(0x2000),
	ENUM(0x4000),
	MODULE(0x8000);

	private final int flag;

	AccessFlags(final int flag) {
		this.flag = flag;
	}

	public byte getFlag() {
		return (byte)flag;
	}

	/**
	 * Each isX test ANDs its own mask into the given flags, and any non-zero result means the bit
	 * is set; e.g. isPublic(0x0021) is true because 0x0021 & 0x0001 = 1, and isSuper(0x0021) is
	 * true as well.
	 */
	public static boolean isPublic(final int accFlags) {
		return (PUBLIC.flag & accFlags) > 0;
	}

	public static boolean isPrivate(final int accFlags) {
		return (PRIVATE.flag & accFlags) > 0;
	}

	public static boolean isProtected(final int accFlags) {
		return (PROTECTED.flag & accFlags) > 0;
	}

	public static boolean isStatic(final int accFlags) {
		return (STATIC.flag & accFlags) > 0;
	}

	public static boolean isFinal(final int accFlags) {
		return (FINAL.flag & accFlags) > 0;
	}

	public static boolean isSuper(final int accFlags) {
		return (SUPER.flag & accFlags) > 0;
	}

	public static boolean isVolatile(final int accFlags) {
		return (VOLATILE.flag & accFlags) > 0;
	}

	public static boolean isTransient(final int accFlags) {
		return (TRANSIENT.flag & accFlags) > 0;
	}

	public static boolean isInterface(final int accFlags) {
		return (INTERFACE.flag & accFlags) > 0;
	}

	public static boolean isAbstract(final int accFlags) {
		return (ABSTRACT.flag & accFlags) > 0;
	}

	public static boolean isStrict(final int accFlags) {
		return (STRICT.flag & accFlags) > 0;
	}

	public static boolean isSynthetic(final int accFlags) {
		return (SYNTHETIC.flag & accFlags) > 0;
	}

	public static boolean isAnnotation(final int accFlags) {
		return (ANNOTATION.flag & accFlags) > 0;
	}

	public static boolean isEnum(final int accFlags) {
		return (ENUM.flag & accFlags) > 0;
	}

	public static boolean isModule(final int accFlags) {
		return (MODULE.flag & accFlags) > 0;
	}

}
