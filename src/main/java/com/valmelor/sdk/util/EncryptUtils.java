/*
 * Hashing and DES helpers: MD5 is rendered as hex through a lookup table, and DES is paired with
 * Base64, with both directions sharing one cipher routine that takes the mode.
 */
package com.valmelor.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private EncryptUtils() {
    }

    /**
     * @return MD5的大写十六进制串
     */
    public static String encryptMD5ToString(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            // MD5 yields 16 bytes, so the array holds 32 characters, two per byte.
            char[] hex = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask undoes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 & 0x0F
                // is 10, giving A; the low nibble 11 gives B.
                hex[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0F];
                hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0F];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * DES加密后转为Base64编码.
     */
    public static byte[] encryptDES2Base64(byte[] data, byte[] key, String transformation, byte[] iv)
            throws GeneralSecurityException {
        // Returns the Base64 text as bytes, not as a String.
        return Base64.encode(des(data, key, transformation, iv, Cipher.ENCRYPT_MODE), Base64.NO_WRAP);
    }

    /**
     * Base64解码后DES解密.
     */
    public static byte[] decryptBase64DES(byte[] data, byte[] key, String transformation, byte[] iv)
            throws GeneralSecurityException {
        return des(Base64.decode(data, Base64.NO_WRAP), key, transformation, iv, Cipher.DECRYPT_MODE);
    }

    private static byte[] des(byte[] data, byte[] key, String transformation, byte[] iv, int mode)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        // Key length, IV size and the transformation must fit together; any mismatch reaches the
        // caller as a GeneralSecurityException.
        cipher.init(mode, new SecretKeySpec(key, "DES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
