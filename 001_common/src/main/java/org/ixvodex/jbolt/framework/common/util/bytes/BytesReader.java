package org.ixvodex.jbolt.framework.common.util.bytes;

/**
 * Reads forward through a byte array. It keeps a movable index, one saved mark and a counter base
 * for measuring how much was read.
 */
public class BytesReader {

    private final byte[] bs;
    private int          index;
    private final int    length;
    private int          markIndex;
    private int          counter;

    /**
     * 构造新的实例
     *
     * @param bs 待读取的数据
     */
    public BytesReader(byte[] bs) {
        this.bs = bs;
        this.index = 0;
        this.length = bs.length;
        this.counter = 0;
    }

    /**
     * 读取下一个字节
     *
     * @return 读取到的字节
     */
    public byte next() {
        // There is no bounds check here. Reading past the end throws
        // ArrayIndexOutOfBoundsException from the array access.
        return bs[index++];
    }

    /**
     * 读取指定数量的字节
     *
     * @param count 待读取的字节数量
     * @return 读取到的字节
     */
    public byte[] next(int count) {
        // Checked before reading, so a short array throws without consuming any bytes. Example:
        // index 8, count 4, length 10 throws with 12.
        if (index + count > length)
            throw new ArrayIndexOutOfBoundsException(index + count);
        byte[] rs = new byte[count];
        for (int i = 0; i < count; i++)
            rs[i] = next();
        return rs;
    }

    /**
     * 读取指定数量的字节, 并按单个字节长度划分
     *
     * @param count         待读取的字节的数量
     * @param elementLength 每个部分所占字节数
     * @return 数据
     */
    public byte[][] next(int count, int elementLength) {
        // Reads count * elementLength bytes in order. Example: count 2, elementLength 3 reads 6
        // bytes as two rows.
        byte[][] rs = new byte[count][elementLength];
        for (int i = 0; i < count; i++)
            rs[i] = next(elementLength);
        return rs;
    }

    /**
     * 重置当前的读取索引
     *
     * @param index 需要移动到的索引值
     */
    public void reset(int index) {
        // No range check. A later read fails if index lies outside the array.
        this.index = index;
    }

    /**
     * 标记当前读取的索引
     *
     * @return 当前读取的索引
     */
    public int mark() {
        return markIndex = index;
    }

    /**
     * 移动到之前保存的索引
     *
     * @return 之前保存的索引
     */
    public int resetMark() {
        return index = markIndex;
    }

    /**
     * 重置读取索引计数
     */
    public void resetCounter() {
        counter = index;
    }

    /**
     * 读取计数
     *
     * @return 读取数量
     */
    public int readCount() {
        // Bytes moved since the last resetCounter(). This is negative if the index was reset below
        // that point.
        return index - counter;
    }

    /**
     * 读取当前索引
     *
     * @return 当前索引
     */
    public int getCurrentIndex() {
        return index;
    }

}
