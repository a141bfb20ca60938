package com.tencent.ysdk.framework.channel.v1;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the comment of a ZIP file's end-of-central-directory record.
 */
public class ApkV1Reader {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    /**
     * Offset of the end-of-central-directory record, or -1 when the file has none.
     */
    public static long findEocd(RandomAccessFile file) throws IOException {
        long length = file.length();
        long stop = Math.max(0, length - EOCD_SIZE - 0xffff);
        for (long pos = length - EOCD_SIZE; pos >= stop; pos--) {
            file.seek(pos);
            if (Integer.reverseBytes(file.readInt()) == EOCD_SIGNATURE) {
                file.seek(pos + 20);
                int commentLength = Short.reverseBytes(file.readShort()) & 0xffff;
                if (pos + EOCD_SIZE + commentLength == length) {
                    return pos;
                }
            }
        }
        return -1;
    }

    /**
     * The comment bytes, or null when the file is no ZIP or its comment is empty.
     */
    public static byte[] readComment(String apkPath) throws IOException {
        RandomAccessFile file = new RandomAccessFile(apkPath, "r");
        try {
            long eocd = findEocd(file);
            if (eocd < 0) {
                return null;
            }
            int commentLength = (int) (file.length() - eocd - EOCD_SIZE);
            if (commentLength == 0) {
                return null;
            }
            byte[] comment = new byte[commentLength];
            file.seek(eocd + EOCD_SIZE);
            file.readFully(comment);
            return comment;
        } finally {
            file.close();
        }
    }
}
