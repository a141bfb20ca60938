/*
 * Holds a Base64-encoded key as a byte array and exposes it as a string: getKey decodes the bytes
 * with android.util.Base64 and reads the result as UTF-8. Each call decodes again; nothing is
 * cached.
 */
package com.vallaria.support.utils.http;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * @Description 保存Base64编码的密钥并提供解码
 */
public class KeyHolder {
    // 占位密钥（Base64编码），请替换为实际密钥
    protected static final byte [] encodedKey =
            {
                    0x53, 0x30, 0x56, 0x5A,
                    0x58, 0x31, 0x42, 0x4D,
                    0x51, 0x55, 0x4E, 0x46,
                    0x53, 0x45, 0x39, 0x4D,
                    0x52, 0x45, 0x56, 0x53
            };
    public static final Charset CHARSET = Charset.forName("UTF-8");
    public static String getKey() {
        return new String(decodeBase64(encodedKey), CHARSET);
    }


    private static byte[] decodeBase64(final byte[] b64) {
        // DEFAULT flags accept standard Base64 with optional line breaks; malformed input throws
        // IllegalArgumentException, which AesUtil's public methods catch and turn into null.
        return Base64.decode(b64, Base64.DEFAULT);
    }
}
