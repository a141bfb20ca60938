package com.tencent.ysdk.framework.channel.v2;

import com.tencent.ysdk.framework.channel.v1.ApkV1Reader;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The APK Signing Block that sits just before the central directory: a size (8 bytes), ID-value
 * pairs (8-byte length, 4-byte ID, value), the size again and the 16-byte magic. Little-endian.
 */
public class ApkV2Block {
    private static final byte[] MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    public static class ApkV2Exception extends Exception {
        public ApkV2Exception(String message) {
            super(message);
        }
    }

    /**
     * Offset of the central directory, or -1 when the file has no end-of-central-directory record.
     */
    private static long centralDirectoryOffset(RandomAccessFile file) throws IOException {
        long eocd = ApkV1Reader.findEocd(file);
        if (eocd < 0) {
            return -1;
        }
        file.seek(eocd + 16);
        return Integer.reverseBytes(file.readInt()) & 0xffffffffL;
    }

    static boolean hasBlock(RandomAccessFile file) throws IOException {
        long cd = centralDirectoryOffset(file);
        if (cd < 24) {
            return false;
        }
        byte[] magic = new byte[16];
        file.seek(cd - 16);
        file.readFully(magic);
        return Arrays.equals(MAGIC, magic);
    }

    /**
     * The value stored under the ID, or null when the block has no such pair.
     */
    static byte[] findValue(RandomAccessFile file, int id) throws IOException, ApkV2Exception {
        if (!hasBlock(file)) {
            throw new ApkV2Exception("no APK Signing Block");
        }
        long cd = centralDirectoryOffset(file);
        file.seek(cd - 24);
        long size = Long.reverseBytes(file.readLong());
        long start = cd - size - 8;
        if (size < 24 || start < 0) {
            throw new ApkV2Exception("bad APK Signing Block size " + size);
        }
        byte[] pairs = new byte[(int) (size - 24)];
        file.seek(start + 8);
        file.readFully(pairs);
        ByteBuffer buffer = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() >= 12) {
            long length = buffer.getLong();
            if (length < 4 || length > buffer.remaining()) {
                throw new ApkV2Exception("bad ID-value pair length " + length);
            }
            int pairId = buffer.getInt();
            byte[] value = new byte[(int) length - 4];
            buffer.get(value);
            if (pairId == id) {
                return value;
            }
        }
        return null;
    }
}
