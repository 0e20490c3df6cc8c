package org.ixvodex.jbolt.framework.common.util.bytes;

import java.util.ArrayList;
import java.util.List;

import org.ixvodex.jbolt.framework.common.JBolt;

public class ByteBuffer {

    /**
     * 创建缓冲区对象, 缓冲区按需增长
     *
     * @param size 预期大小(未使用)
     * @return 缓冲区工具
     */
    public static ByteBuffer allocate(int size) {
        return new ByteBuffer();
    }

    /**
     * 包装一个byte
     *
     * @param b 带放入的byte值
     * @return 缓冲区对象
     */
    public static ByteBuffer wrap(byte b) {
        return new ByteBuffer(b);
    }

    /**
     * 包装一个byte数组
     *
     * @param bs 待放入的byte值
     * @return 缓冲区对象
     */
    public static ByteBuffer wrap(byte[] bs) {
        return new ByteBuffer(bs);
    }

    /**
     * Chunks are kept in insertion order and only joined in array(). put(byte[]) stores the
     * caller's array itself, so later changes to that array show up in array().
     */
    private final List<byte[]> bytes                           = new ArrayList<>();

    /**
     * Running total of all chunk lengths. array() sizes its result from this.
     */
    private int                length                          = 0;

    /**
     * 构造基本的缓冲区对象
     */
    public ByteBuffer() {

    }

    /**
     * 构造基本的缓冲区对象
     *
     * @param b 待放入缓冲区的值
     */
    public ByteBuffer(byte b) {
        this();
        put(b);
    }

    /**
     * 构造基本的缓冲区对象, 放入一个数组
     *
     * @param bs 待放入缓冲区的数组
     */
    public ByteBuffer(byte[] bs) {
        this();
        put(bs);
    }

    /**
     * 放入一个{@code byte} 类型的数据
     *
     * @param b 待放入的{@code byte} 类型数据
     * @return 缓冲区对象
     */
    public ByteBuffer put(byte b) {
        bytes.add(new byte[] {b });
        length += 1;
        return this;
    }

    /**
     * 放入一个@{code byte[]} 类型的数据
     *
     * @param b 待放入的@{code byte[]} 类型数据
     * @return 缓冲区对象
     */
    public ByteBuffer put(byte[] b) {
        JBolt.requireNotNull(b, "bytes", 0);
        bytes.add(b);
        length += b.length;
        return this;
    }

    /**
     * 放入一个{@link ByteBuffer} 类型的数据
     *
     * @param buf 待放入的{@link ByteBuffer} 类型数据
     * @return 缓冲区对象
     */
    public ByteBuffer put(ByteBuffer buf) {
        // Only the chunk references present now are copied. Later puts on buf do not reach this
        // buffer.
        bytes.addAll(buf.bytes);
        length += buf.length;
        return this;
    }

    /**
     * 输出{@code byte[]} 类型数据
     *
     * @return {@code byte[]} 类型数据
     */
    public byte[] array() {
        // Example: put((byte) 1) then put(new byte[] {2, 3}) gives length 3 and the result [1, 2,
        // 3].
        byte[] rs = new byte[length];
        int pos = 0;
        for (byte[] bs : bytes) {
            System.arraycopy(bs, 0, rs, pos, bs.length);
            pos += bs.length;
        }
        return rs;
    }

    /**
     * 输出字节大小
     *
     * @return 字节大小
     */
    public int length() {
        return length;
    }
}
