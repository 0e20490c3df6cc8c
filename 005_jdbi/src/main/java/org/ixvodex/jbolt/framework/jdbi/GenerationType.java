package org.ixvodex.jbolt.framework.jdbi;

public enum GenerationType {

    IDENTITY, //自增主键

    SEQUENCE,  //使用jdbi的序列方式生成

    COMPUTED, //自动统计字段

    UUID
}
