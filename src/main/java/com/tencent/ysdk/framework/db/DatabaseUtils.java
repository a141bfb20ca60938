/*
 * Static helpers for DAO subclasses that move fields between ContentValues and Cursor rows. They
 * can encrypt string columns with one shared DataCipher. The cipher is created on first use from a
 * key that loadCipherKey derives from a device seed.
 */
package com.tencent.ysdk.framework.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.ysdk.crypto.DataCipher;
import com.tencent.ysdk.crypto.KeyUtil;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.device.DeviceUtil;

public abstract class DatabaseUtils
{
  /**
   * Shared by all subclasses and created lazily by getCipher; it stays null if construction
   * throws.
   */
  protected static DataCipher cipher;
  
  protected static String getString(Cursor cursor, String column)
  {
    return cursor.getString(cursor.getColumnIndex(column));
  }
  
  /**
   * Returns the input unchanged when it is empty, when decryption returns null or when it throws.
   * A column written in plain text by putEncrypted's fallback therefore still reads back.
   */
  protected static String decrypt(String text)
  {
    if (!TextUtils.isEmpty(text)) {
      try
      {
        byte[] plain = getCipher().decrypt(text);
        if (null != plain) {
          // Uses the platform default charset, the same one that putEncrypted's getBytes uses, so
          // the two round-trip together.
          text = new String(plain);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return text;
  }
  
  protected static void putInt(ContentValues values, String key, int value)
  {
    values.put(key, Integer.valueOf(value));
  }
  
  protected static void putLong(ContentValues values, String key, long value)
  {
    values.put(key, Long.valueOf(value));
  }
  
  protected static void putString(ContentValues values, String key, String value)
  {
    // Null is stored as the empty string, so columns written this way never hold SQL NULL.
    if (TextUtils.isEmpty(value)) {
      value = "";
    }
    values.put(key, value);
  }
  
  /**
   * Each step falls back on failure: the seed stays empty if the device lookup throws, and the key
   * stays a zero-length array if conversion throws.
   */
  protected static byte[] loadCipherKey()
  {
    String seed = "";
    try
    {
      seed = DeviceUtil.getKeySeed(YsdkCore.getInstance().getContext());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    byte[] key = new byte[0];
    try
    {
      key = KeyUtil.toKeyBytes(seed);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return key;
  }
  
  protected static long getLong(Cursor cursor, String column)
  {
    return cursor.getLong(cursor.getColumnIndex(column));
  }
  
  /**
   * If DataCipher construction throws, null is returned and later calls try again. Callers that
   * dereference it land in their own catch blocks and fall back to plain text.
   */
  protected static DataCipher getCipher()
  {
    try
    {
      if (null == cipher) {
        cipher = new DataCipher(loadCipherKey());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return cipher;
  }
  
  // Stores the plain value when encryption fails or yields nothing.
  protected static void putEncrypted(ContentValues values, String key, String value)
  {
    if (TextUtils.isEmpty(value)) {
      value = "";
    } else {
      try
      {
        String encrypted = getCipher().encrypt(value.getBytes());
        if (!TextUtils.isEmpty(encrypted)) {
          value = encrypted;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    values.put(key, value);
  }
  
  protected static String getDecryptedString(Cursor cursor, String column)
  {
    return decrypt(cursor.getString(cursor.getColumnIndex(column)));
  }
}
