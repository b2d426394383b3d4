/*
 * Moves bytes between streams and files through one 8 KB copy loop, and returns false or null on
 * failure instead of throwing.
 */
package com.valmelor.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileIOUtils {

    private FileIOUtils() {
    }

    /**
     * 将输入流写入文件（覆盖），并关闭输入流.
     *
     * @return 写入成功返回true
     */
    public static boolean writeFileFromIS(File file, InputStream is) {
        OutputStream os = null;
        try {
            File parent = file.getParentFile();
            // Missing parent directories are created first; if that fails nothing is written, but
            // the finally block still closes the input stream.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return false;
            }
            // Passing false truncates an existing file, so no old content remains past the new
            // end.
            os = new FileOutputStream(file, false);
            copy(is, os);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseUtils.closeIO(is, os);
        }
    }

    /**
     * @return 文件内容（UTF-8），读取失败返回null
     */
    public static String readFile2String(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            copy(is, os);
            // Bytes are decoded only after the whole file is read, so a multi-byte UTF-8 character
            // split across buffers still decodes correctly.
            return os.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            CloseUtils.closeIO(is);
        }
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
    }
}
