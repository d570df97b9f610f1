/*
 * Reads a whole file into a byte array, closing both streams whether or not the copy throws.
 */
package com.valdanor.pinduoduo.secure.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {

    public static byte[] loadFile(String filePathName) throws IOException {
        FileInputStream in = null;
        ByteArrayOutputStream out = null;
        byte[] bytes = null;
        try {
            in = new FileInputStream(filePathName);
            // available() only sizes the initial buffer; the output stream grows as needed, so an
            // estimate of zero still works.
            out = new ByteArrayOutputStream(in.available());
            IoUtil.copyLarge(in, out);

            bytes = out.toByteArray();
            if (bytes == null) {
                bytes = "".getBytes();
            }

        } finally {
            IoUtil.closeQuietly(in);
            IoUtil.closeQuietly(out);
        }
        return bytes;
    }

}
