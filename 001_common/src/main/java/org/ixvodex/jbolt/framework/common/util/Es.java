/*
 * Computes MD5 and SHA-256 digests of strings and runs AES in ECB mode with PKCS5 padding. Every
 * call builds its own MessageDigest or Cipher, so nothing is shared between calls. Checked
 * exceptions are rethrown through JBolt.wrapThrow.
 */
package org.ixvodex.jbolt.framework.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.ixvodex.jbolt.framework.common.JBolt;

/**
 * encryption and digests.
 */
public class Es {

    public static byte[] md5Digest(String s) {
        return digest("MD5", s);
    }

    public static byte[] sha256Digest(String s) {
        return digest("SHA-256", s);
    }

    public static byte[] aesEncryptByEcbPkcs5Padding(byte[] data, byte[] key) {
        return aesEcbPkcs5Padding(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] aesDecryptByEcbPkcs5Padding(byte[] data, byte[] key) {
        return aesEcbPkcs5Padding(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * The string is hashed as its UTF-8 bytes, so every caller gets the same digest for the same
     * text; a null s throws.
     */
    private static byte[] digest(String algorithm, String s) {
        try {
            return MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw JBolt.wrapThrow(e);
        }
    }

    /**
     * The key bytes are taken as they are, with no hashing or stretching; AES accepts only 16, 24
     * or 32 bytes and fails in init otherwise.
     */
    private static byte[] aesEcbPkcs5Padding(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            // When decrypting, data whose padding does not check out throws in doFinal, and that
            // failure is wrapped like the others.
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw JBolt.wrapThrow(e);
        }
    }
}
