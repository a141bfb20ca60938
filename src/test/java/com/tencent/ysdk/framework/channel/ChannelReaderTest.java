/*
 * Checks that the channel reader finds the channel ID in a synthetic APK, either in the ZIP
 * end-of-central-directory comment or in an ID-value pair of an APK signing block. It also checks
 * that the reader returns null when neither is present. Files are built in memory from a one-entry
 * ZIP and written to a temporary folder.
 */
package com.tencent.ysdk.framework.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A minimal archive with no comment, so its end-of-central-directory record is the last 22
     * bytes.
     */
    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{1, 2, 3});
        }
        return bytes.toByteArray();
    }

    /** The channel comment: magic 0x96FA, the properties' length, the properties, all little-endian. */
    private static byte[] comment(String properties) {
        byte[] text = properties.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(4 + text.length).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) 0x96FA).putShort((short) text.length).put(text).array();
    }

    private String write(byte[] apk) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), apk);
        return file.getPath();
    }

    @Test
    public void readsTheChannelFromTheZipComment() throws Exception {
        byte[] zip = zip();
        byte[] comment = comment("channelId=yyb_01\n");
        ByteBuffer apk = ByteBuffer.allocate(zip.length + comment.length).order(ByteOrder.LITTLE_ENDIAN).put(zip).put(comment);
        // Sets the EOCD comment-length field, its last two bytes, to the 21 appended bytes (4
        // header bytes plus the 17-byte properties). This makes those bytes a valid ZIP comment.
        apk.putShort(zip.length - 2, (short) comment.length);
        assertEquals("yyb_01", ChannelReader.readChannelId(write(apk.array())));
    }

    @Test
    public void readsTheChannelFromTheSigningBlock() throws Exception {
        byte[] zip = zip();
        int eocd = zip.length - 22;
        // Offset 16 of the EOCD record holds the start offset of the central directory, which is
        // where the block is spliced in.
        int cd = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(eocd + 16);
        byte[] value = comment("channelId=yyb_02\n");
        // The signing-block size leaves out its own leading size field. It counts the pair length
        // 8, the pair ID 4, the value, the trailing size 8 and the 16-byte magic. With a 21-byte
        // value that is 57, so the whole block takes 65 bytes.
        long size = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN).putLong(size)
                .putLong(4 + value.length).putInt(0x4b445359).put(value).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer apk = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN)
                .put(zip, 0, cd).put(block.array()).put(zip, cd, zip.length - cd);
        // The block sits before the central directory, so the EOCD moves forward by the block's
        // length. Its directory offset must be raised by the same amount.
        apk.putInt(eocd + block.capacity() + 16, cd + block.capacity());
        assertEquals("yyb_02", ChannelReader.readChannelId(write(apk.array())));
    }

    @Test
    public void aFileWithNeitherGivesNull() throws Exception {
        assertNull(ChannelReader.readChannelId(write(zip())));
    }
}
