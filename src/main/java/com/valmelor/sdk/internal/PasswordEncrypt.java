/*
 * Converts strings to Base64 DES/CBC/PKCS5Padding ciphertext and back through EncryptUtils,
 * passing the same constant bytes in both byte-array argument positions.
 */
package com.valmelor.sdk.internal;

import com.valmelor.sdk.util.EncryptUtils;

public class PasswordEncrypt {

    private static final String DES_TRANSFORMATION= "DES/CBC/PKCS5Padding";
    private static final String DES_IV = "comyysdk";

    public static String decode(String data) {
        try {
            // The input is the Base64 text as bytes in the platform default charset, and the
            // decrypted bytes are decoded the same way.
            byte[] decodedData = EncryptUtils.decryptBase64DES(data.getBytes(), DES_IV.getBytes(),
                    DES_TRANSFORMATION, DES_IV.getBytes());
            return new String(decodedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, including malformed Base64 or bad padding, is only printed, and the
        // result is an empty string.
        return "";
    }

    public static String encode(String data) {

        try {
            byte[] enData = EncryptUtils.encryptDES2Base64(data.getBytes(), DES_IV.getBytes(),
                    DES_TRANSFORMATION, DES_IV.getBytes());
            // The encoded bytes are Base64 text, so turning them into a String keeps them
            // printable.
            return new String(enData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
