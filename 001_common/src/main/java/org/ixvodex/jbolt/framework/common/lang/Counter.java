/*
 * An int counter built on Wrapper. Every method synchronizes on the counter itself, the same
 * monitor Wrapper's get and set use, so each read-modify-write is atomic across threads. The getX
 * forms return the value from before the change, and the xGet forms return the value after it.
 */
package org.ixvodex.jbolt.framework.common.lang;

/**
 * 计数器
 */
public class Counter extends Wrapper<Integer> {

    /**
     * 以指定初始值构造一个包装计数器
     *
     * @param init 初始计数值
     * @return 包装计数器
     */
    public static Counter wrap(int init) {
        return new Counter(init);
    }

    /**
     * 默认构造一个包装计数器
     *
     * @return 包装计数器
     */
    public static Counter wrap() {
        return wrap(0);
    }

    protected Counter(int init) {
        super(init);
    }

    /**
     * inst is unboxed, added to and reboxed. int overflow wraps: Integer.MAX_VALUE plus 1 gives
     * Integer.MIN_VALUE. A negative def decrements.
     */
    public synchronized Counter add(int def) {
        this.inst += def;
        return this;
    }

    public synchronized Counter add() {
        return this.add(1);
    }

    public synchronized int addGet(int def) {
        this.add(def);
        return this.get();
    }

    public synchronized int addGet() {
        return this.addGet(1);
    }

    /**
     * Starting from 5, getAdd() returns 5 and leaves 6, whereas addGet() would return 6.
     */
    public synchronized int getAdd(int def) {
        int r = this.get();
        this.add(def);
        return r;
    }

    public synchronized int getAdd() {
        return this.getAdd(1);
    }

    public synchronized Counter sub(int def) {
        this.inst -= def;
        return this;
    }

    public synchronized Counter sub() {
        return this.sub(1);
    }

    public synchronized int subGet(int def) {
        this.sub(def);
        return this.get();
    }

    public synchronized int subGet() {
        return this.subGet(1);
    }

    /**
     * Starting from 5, getSub() returns 5 and leaves 4, whereas subGet() would return 4.
     */
    public synchronized int getSub(int def) {
        int r = this.get();
        this.sub(def);
        return r;
    }

    public synchronized int getSub() {
        return this.getSub(1);
    }

    @Override
    public synchronized Integer get() {
        return super.get();
    }
}
