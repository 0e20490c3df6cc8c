package org.ixvodex.jbolt.framework.redis.listener;

/**
 * 基础的键事件监听器（既可以监听通配事件，也可以监听指定通道事件）。
 */
public interface EventListener {
    /**
     * 接收到消息时的回调。
     * @param channel 通道
     * @param message 键事件消息
     */
    void onMessage(String channel, String message);
}
