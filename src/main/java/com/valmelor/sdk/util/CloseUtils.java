/*
 * Closes any number of streams in order, skipping nulls.
 */
package com.valmelor.sdk.util;

import java.io.Closeable;
import java.io.IOException;

public final class CloseUtils {

    private CloseUtils() {
    }

    /**
     * 关闭IO，忽略null和关闭时的异常.
     */
    public static void closeIO(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    // Each close has its own try, so an IOException from one still lets the rest
                    // close.
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
