/*
 * Stores and restores a Java class name kept in map data under the "@ecn" key, so a parsed JSON
 * map can become an instance of the named type. makeSafeEcn encrypts the name with
 * AES/ECB/PKCS5Padding under ENC_KEY and Base64-encodes the result. convertEcn reads the entry,
 * decrypts it when it contains only Base64 characters, loads the class with Class.forName and lets
 * Entity build the object from the same map.
 */
package org.ixvodex.jbolt.framework.common.json;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.entity.Entity;
import org.ixvodex.jbolt.framework.common.util.Codes;
import org.ixvodex.jbolt.framework.common.util.Es;
import org.ixvodex.jbolt.framework.common.util.Ss;

/**
 * Json解析类辅助机制
 */
public class JsonClass {

    /**
     * The key that hasEcn and convertEcn look up in map data.
     */
    static final String EMIT_CLASS_NAME_FIELD = "@ecn";  //类型字段常量

    /**
     * 加解密用的KEY
     */
    private static final byte[] ENC_KEY = Codes.base64Decode("zSqQVcpHitHaKHFi3BVyNw==");
    /**
     * Allows only Base64 alphabet characters. A dotted name such as java.util.Date contains '.'
     * and fails, so it is used as written.
     */
    private static final String REGEX_SAFE_ECN = "^[0-9a-zA-Z+/=]+$";

    /**
     * 用AES/ECB/PKCS5Padding 加密类型名称信息
     *
     * @param className 加密类名称
     * @return 加密后的字符串
     */
    static String makeSafeEcn(String className) {
        final byte[] dataSource = className.getBytes(StandardCharsets.UTF_8);
        final byte[] encrypted = Es.aesEncryptByEcbPkcs5Padding(dataSource, ENC_KEY);
        return Codes.base64Encode(encrypted);
    }

    /**
     * 用AES/ECB/PKCS5Padding 加密类型名称信息
     *
     * @param clazz 被加密的类
     * @return 加密后的字符串
     */
    static String makeSafeEcn(Class<?> clazz) {
        String className = clazz.getName();
        return makeSafeEcn(className);
    }

    /**
     * 用AES/ECB/PKCS5Padding 解密类型名称信息
     *
     * @param encrypted 加密后的字符串
     * @return 解密后的类名称信息
     */
    private static String ecnDecrypt(String encrypted) {
        final byte[] decoded = Codes.base64UrlDecode(encrypted);
        final byte[] decrypted = Es.aesDecryptByEcbPkcs5Padding(decoded, ENC_KEY);
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    /**
     * 判断类型名称是否安全
     *
     * @param ecn 类型名称
     * @return 类型名称是否安全
     */
    public static boolean isSafeEcn(String ecn) {
        // Calls matches directly on ecn, so a null argument throws a NullPointerException.
        return ecn.matches(REGEX_SAFE_ECN);
    }

    /**
     * 判断Map里是否有@ecn标记
     * @param data 资源数据
     * @return 判断Map里是否有@ecn标记
     */
    public static boolean hasEcn(final Map<?, ?> data) {
        return data.containsKey(JsonClass.EMIT_CLASS_NAME_FIELD);
    }

    /**
     * 将Map转换为Java Bean
     *
     * @param <T> 转换目标类型
     * @param data 资源数据
     * @return Java Bean类型的数据
     */
    public static <T> T convertEcn(final Map<?, ?> data) {
        String className = (String) data.get(JsonClass.EMIT_CLASS_NAME_FIELD);
        // A missing or blank entry is rejected with a JBolt exception whose message includes the
        // map.
        if (Ss.isBlank(className)) {
            throw JBolt.makeThrow("Map data has no emit class type: {}", data);
        }
        // A value made only of Base64 characters is decrypted first. Anything else is taken as a
        // plain class name.
        if (isSafeEcn(className)) {
            className = ecnDecrypt(className);
        }
        try {
            Class<?> type = Class.forName(className);
            // The whole map, including the @ecn entry, is parsed with a null formatter.
            Object dataInst = Entity.getEntity(type).parse(data, null);
            return JBolt.cast(dataInst);
        } catch (ClassNotFoundException ex) {
            // A ClassNotFoundException is wrapped with code -1, and the message carries both the
            // class name and the map.
            throw JBolt.wrapThrow(ex, -1, "Type '{}' not found for map: {}", className, data);
        }
    }
}
