package org.ixvodex.jbolt.framework.distribute.uuid;

import org.ixvodex.jbolt.framework.distribute.uuid.exception.InsufficientWorkerIdException;

/**
 * 基于分布式服务的全局唯一id生成中心
 *
 */
public interface IdCenter {

    /**
     * 生成一个id生成器
     *
     * @param baseTimestamp ID生成器的基础时间，如2022-01-01 00:00:00，该值不可修改，否则可能导致出现重复id的风险
     * @param expiresIn     当前生成器的有效期（毫秒），超过该时间未进行renewal则即将过期并回收。
     */
    IdGenerator getGenerator(long baseTimestamp, long expiresIn) throws InsufficientWorkerIdException;

}
