/*
 * Unchecked error the response converter throws when AES decryption of a body returns null.
 */
package com.valmelor.sdk.internal.http;

class DecryptException extends RuntimeException {
    DecryptException(String message) {
        super(message);
    }
}
