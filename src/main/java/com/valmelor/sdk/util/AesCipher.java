/*
 * Encrypts and decrypts strings with AES in ECB mode, using a key fetched from KYInnerApi on every
 * call; ciphertext travels as single-line Base64.
 */
package com.valmelor.sdk.util;

import android.util.Base64;

import com.valmelor.sdk.KYInnerApi;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与SDK服务器通信的AES加解密，秘钥为XK_FX_KEY，密文为Base64文本.
 */
public final class AesCipher {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private AesCipher() {
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        // AES accepts only 16, 24 or 32 key bytes, so the UTF-8 length of the key must match, or
        // init fails and encrypt throws IllegalStateException.
        byte[] key = KYInnerApi.getInstance().releaseKey().getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    public static String encrypt(String data) {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES加密失败，请检查秘钥。", e);
        }
    }

    /**
     * @return 明文，无法解密时返回null
     */
    public static String decrypt(String data) {
        try {
            // Surrounding whitespace is trimmed first; bad Base64 throws IllegalArgumentException
            // and a wrong key or padding throws a security exception, and both become null.
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data.trim(), Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
