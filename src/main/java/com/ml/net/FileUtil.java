/*
 * Reads and writes whole text files as UTF-8, absorbing I/O errors. readFile returns "" when the
 * file cannot be read, and writeFile prints the stack trace and returns. Both close their stream
 * in finally through close, which ignores errors on closing.
 */
package com.ml.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class FileUtil {

    /**
     * Returns the file's text, or "" when it cannot be read.
     */
    public static String readFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Reads in 1 KB chunks and decodes only once at the end, so a multi-byte character
            // split across two chunks stays whole.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), Charset.forName("UTF-8"));
        } catch (IOException e) {
            return "";
        } finally {
            close(in);
        }
    }

    public static void writeFile(String text, String path, boolean append) {
        OutputStream out = null;
        try {
            File parent = new File(path).getParentFile();
            // Creates missing parent folders first, so a write into a new folder can open the
            // file.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // With append true the text is added to the end; with false the file's old contents
            // are replaced.
            out = new FileOutputStream(path, append);
            out.write(text.getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Does nothing for null, and drops any error raised on closing.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
