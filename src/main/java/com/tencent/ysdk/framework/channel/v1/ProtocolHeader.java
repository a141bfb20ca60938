/*
 * Holds a 16-bit value as two little-endian bytes, built from an int or from raw bytes. Equality
 * and hashing go by the bytes.
 */
package com.tencent.ysdk.framework.channel.v1;

import java.util.Arrays;

/**
 * A two-byte little-endian value, used as the channel comment's magic and as its length field.
 */
public class ProtocolHeader {
    private final byte[] bytes;

    public ProtocolHeader(int value) {
        // Only the low 16 bits are kept: 0x1234 gives {0x34, 0x12}, and 0x11234 gives the same.
        this.bytes = new byte[]{(byte) (value & 0xff), (byte) ((value >> 8) & 0xff)};
    }

    public ProtocolHeader(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] getBytes() {
        return bytes.clone();
    }

    public int getLength() {
        // Reads back the value from the first two bytes; an array constructor given fewer than two
        // bytes throws here.
        return (bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ProtocolHeader && Arrays.equals(bytes, ((ProtocolHeader) obj).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
