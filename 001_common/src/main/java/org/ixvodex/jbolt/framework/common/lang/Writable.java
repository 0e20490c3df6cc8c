package org.ixvodex.jbolt.framework.common.lang;

import java.io.OutputStream;

/**
 * 可写出的对象
 */
public interface Writable {

    /**
     * 将该对象的数据按照某种规则写入输出流
     *
     * @param out 输出流
     * @return 写入的数据长度
     */
    long write(OutputStream out);
}
