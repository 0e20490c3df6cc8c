/*
 * Unchecked exception carrying an int code and a message that Ss.format builds from a pattern and
 * arguments. The static create methods mirror the constructors one for one and only build the
 * exception; callers throw it. Constructors without a code use 0. Constructors taking only a cause
 * leave the message to RuntimeException, which derives it from the cause.
 */
package org.ixvodex.jbolt.framework.common.lang;

import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * JBolt框架异常基类。
 * <p>
 * 支持携带错误码与格式化消息。
 */
public class JBoltException extends RuntimeException {

    /**
     * 异常就绪方法
     *
     * @param code 异常标识
     * @param msg  异常消息
     * @param args 异常填充参数
     * @return JBolt异常对象
     */
    public static JBoltException create(int code, String msg, Object... args) {
        return new JBoltException(code, msg, args);
    }

    /**
     * 异常就绪方法
     *
     * @param msg  异常消息
     * @param args 异常填充参数
     * @return JBolt异常对象
     */
    public static JBoltException create(String msg, Object... args) {
        return new JBoltException(msg, args);
    }

    /**
     * 异常就绪方法
     *
     * @param cause 异常实例
     * @param code  异常标识
     * @param msg   异常消息
     * @param args  异常填充参数
     * @return JBolt异常对象
     */
    public static JBoltException create(Throwable cause, int code, String msg, Object... args) {
        return new JBoltException(cause, code, msg, args);
    }

    /**
     * 异常就绪方法
     *
     * @param cause 异常实例
     * @param code  异常标识
     * @return JBolt异常对象
     */
    public static JBoltException create(Throwable cause, int code) {
        return new JBoltException(cause, code);
    }

    /**
     * 异常就绪方法
     *
     * @param cause 异常实例
     * @return JBolt异常对象
     */
    public static JBoltException create(Throwable cause) {
        return new JBoltException(cause);
    }

    /**
     * Fixed at construction; 0 when no code is given.
     */
    private final int code;

    /**
     * 创建一个JBolt异常
     *
     * @param code 异常标识
     * @param msg  异常消息
     * @param args 异常填充参数
     */
    public JBoltException(int code, String msg, Object... args) {
        // The message is formatted once here, so later changes to the argument objects do not
        // alter it.
        super(Ss.format(msg, args));
        this.code = code;
    }

    /**
     * 创建一个JBolt异常
     *
     * @param msg  异常消息
     * @param args 异常填充参数
     */
    public JBoltException(String msg, Object... args) {
        super(Ss.format(msg, args));
        this.code = 0;
    }

    /**
     * 创建一个JBolt异常
     *
     * @param cause 异常实例
     * @param code  异常标识
     * @param msg   异常消息
     * @param args  异常填充参数
     */
    public JBoltException(Throwable cause, int code, String msg, Object... args) {
        super(Ss.format(msg, args), cause);
        this.code = code;
    }

    /**
     * 创建一个JBolt异常
     *
     * @param cause 异常实例
     * @param code  异常标识
     */
    public JBoltException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    /**
     * 创建一个JBolt异常
     *
     * @param cause 异常实例
     */
    public JBoltException(Throwable cause) {
        super(cause);
        this.code = 0;
    }

    /**
     * 创建一个JBolt异常
     */
    public JBoltException() {
        // null resolves to the Throwable constructor, because the String constructor is applicable
        // only in varargs form. The result has no cause, a null message and code 0.
        this(null);
    }

    /**
     * 获取异常代码。
     *
     * @return 异常错误码
     */
    public int getCode() {
        return this.code;
    }
}
