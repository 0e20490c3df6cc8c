/*
 * Supplies unique ids as longs; the string form is the decimal text of nextLong.
 */
package org.ixvodex.jbolt.framework.distribute.uuid;

/**
 * 表示一个已经可用的id生成器
 *
 */
public interface IdGenerator {

    /**
     * 返回long类型的下一个id值。
     */
    long nextLong();

    /**
     * 返回字符串类型的下一个id值
     */
    default String nextString() {
        return String.valueOf(nextLong());
    }

}
