package com.tencent.ysdk.framework.channel.v2;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the channel comment kept in the APK Signing Block under CHANNEL_BLOCK_ID.
 */
public class ApkV2Reader {
    /**
     * The ID of the pair whose value holds the channel comment ("YSDK" in ASCII, little-endian).
     */
    public static final int CHANNEL_BLOCK_ID = 0x4b445359;

    public static boolean isV2Apk(String apkPath) {
        try {
            RandomAccessFile file = new RandomAccessFile(apkPath, "r");
            try {
                return ApkV2Block.hasBlock(file);
            } finally {
                file.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    public static byte[] readComment(String apkPath) throws ApkV2Block.ApkV2Exception, IOException {
        RandomAccessFile file = new RandomAccessFile(apkPath, "r");
        try {
            return ApkV2Block.findValue(file, CHANNEL_BLOCK_ID);
        } finally {
            file.close();
        }
    }
}
