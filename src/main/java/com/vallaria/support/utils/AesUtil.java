/*
 * Encrypts and decrypts strings with AES and exchanges the ciphertext as uppercase hex text. Both
 * public methods fetch the key string from KeyHolder, derive a 128-bit key from its bytes with
 * getRawKey, and then run the cipher. encrypt hex-encodes its result with toHex, and decrypt
 * hex-decodes its input with toByte first.
 */
package com.vallaria.support.utils;

import android.os.Build;

import com.vallaria.support.utils.http.KeyHolder;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    private static final String HEX = "0123456789ABCDEF";
    private static final String Algorithm = "AES";

    //加密
    // Returns null when encryption fails, never the plaintext.
    public static String encrypt(String str) {
        byte[] value;
        try {
            String key = KeyHolder.getKey();
            // getBytes here and new String in decrypt both use the platform default charset, so
            // text round-trips only where both sides share it.
            value = encrypt(getRawKey(key.getBytes()), str.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return toHex(value);
    }
    //解密
    // Returns null when decryption fails, never the ciphertext.
    public static String decrypt(String str) {
        byte[] decryptFrom ;
        try {
            String key = KeyHolder.getKey();
            decryptFrom= decrypt(getRawKey(key.getBytes()), toByte(str));
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return new String(decryptFrom);


    }



    private static void appendHex(StringBuffer sb, byte b) {
        // Writes the high nibble, then the low one; masking with 0x0f keeps negative bytes in
        // range, e.g. byte -1 gives (b>>4)&0x0f = 15 and b&0x0f = 15, so "FF".
        sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
    }
    //16进制字符串转byte
    private static byte[] toByte(String str) {
        // Two hex characters make one byte; with an odd length the last character is dropped, and
        // a non-hex pair throws NumberFormatException, which decrypt turns into null.
        byte[] result = new byte[str.length()/2];
        for (int i = 0; i < result.length; i++) {
            // Parsing yields 0 to 255, and byteValue wraps values above 127, e.g. "FF" gives 255
            // and then -1.
            int value = Integer.valueOf(str.substring(2 * i, 2 * i + 2), 16).byteValue();

            result[i] = (byte) value;
        }
        return result;
    }
    //byte转16进制字符串
    private static String toHex(byte[] value) {
        // A null array gives an empty string rather than null.
        if (value == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(2 * value.length);
        for (int i = 0; i < value.length; i ++) {
            appendHex(stringBuffer, value[i]);
        }
        return  stringBuffer.toString();
    }




    /**
     * The key is not the seed bytes themselves but 128 bits drawn from a SHA1PRNG seeded with
     * them; encrypt and decrypt each derive it again, so they only interoperate while the
     * generator yields the same bits for the same seed.
     */
    private static byte[] getRawKey(byte[] seed) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance(Algorithm);
        // API 17及以上指定Crypto提供者
        SecureRandom random ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            random = SecureRandom.getInstance("SHA1PRNG", "Crypto" );
        } else {
            random = SecureRandom.getInstance("SHA1PRNG");
        }
        // Seeding before any output is drawn makes the generated key depend on the seed.
        random.setSeed(seed);
        kgen.init(128, random);
        SecretKey key = kgen.generateKey();
        return key.getEncoded();
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(raw, Algorithm);
        // Only "AES" is named, so mode and padding come from the provider default; encrypt and
        // decrypt must keep the same transformation string.
        Cipher cipher = Cipher.getInstance(Algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return cipher.doFinal(clear);
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypt) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(raw, Algorithm);
        Cipher cipher = Cipher.getInstance(Algorithm);
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return cipher.doFinal(encrypt);
    }
}
