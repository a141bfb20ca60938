package com.tencent.ysdk.framework.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.ysdk.crypto.DataCipher;
import com.tencent.ysdk.crypto.KeyUtil;
import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.libware.device.DeviceUtil;

/**
 * Values written through putEncrypted must be read back through getDecryptedString. Both convert
 * between strings and bytes with the platform default charset.
 */
public abstract class DatabaseUtils
{
  protected static DataCipher cipher;
  
  protected static String getString(Cursor paramCursor, String paramString)
  {
    return paramCursor.getString(paramCursor.getColumnIndex(paramString));
  }
  
  /**
   * Returns the input unchanged when it is empty, when decryption throws (including when no cipher
   * could be built), or when decryption yields null.
   */
  protected static String decrypt(String paramString)
  {
    if (!TextUtils.isEmpty(paramString)) {
      try
      {
        byte[] arrayOfByte = getCipher().decrypt(paramString);
        if (null != arrayOfByte) {
          paramString = new String(arrayOfByte);
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return paramString;
  }
  
  protected static void putInt(ContentValues paramContentValues, String paramString, int paramInt)
  {
    paramContentValues.put(paramString, Integer.valueOf(paramInt));
  }
  
  protected static void putLong(ContentValues paramContentValues, String paramString, long paramLong)
  {
    paramContentValues.put(paramString, Long.valueOf(paramLong));
  }
  
  /**
   * Null and empty values are both stored as the empty string, so this path never writes SQL NULL.
   */
  protected static void putString(ContentValues paramContentValues, String paramString1, String paramString2)
  {
    if (TextUtils.isEmpty(paramString2)) {
      paramString2 = "";
    }
    paramContentValues.put(paramString1, paramString2);
  }
  
  /**
   * A failure in either step is only logged, so the returned key bytes may be empty.
   */
  protected static byte[] loadCipherKey()
  {
    String str = "";
    try
    {
      str = DeviceUtil.getKeySeed(YsdkCore.getInstance().getContext());
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
    }
    byte[] arrayOfByte = new byte[0];
    try
    {
      arrayOfByte = KeyUtil.toKeyBytes(str);
    }
    catch (Exception localException3)
    {
      localException3.printStackTrace();
    }
    return arrayOfByte;
  }
  
  protected static long getLong(Cursor paramCursor, String paramString)
  {
    return paramCursor.getLong(paramCursor.getColumnIndex(paramString));
  }
  
  /**
   * Built once on first use. If construction throws, the field stays null, this returns null, and
   * the next call tries again.
   */
  protected static DataCipher getCipher()
  {
    try
    {
      if (null == cipher) {
        cipher = new DataCipher(loadCipherKey());
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return cipher;
  }
  
  // Stores the plain value when encryption fails or yields nothing.
  protected static void putEncrypted(ContentValues paramContentValues, String paramString1, String paramString2)
  {
    // Empty and null values are stored as the empty string without going through the cipher.
    if (TextUtils.isEmpty(paramString2)) {
      paramString2 = "";
    } else {
      try
      {
        String str = getCipher().encrypt(paramString2.getBytes());
        if (!TextUtils.isEmpty(str)) {
          paramString2 = str;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    paramContentValues.put(paramString1, paramString2);
  }
  
  protected static String getDecryptedString(Cursor paramCursor, String paramString)
  {
    return decrypt(paramCursor.getString(paramCursor.getColumnIndex(paramString)));
  }
}
