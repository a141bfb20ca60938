/*
 * Stores Java-serialized objects as uppercase hex strings in a private SharedPreferences file.
 * putObject serializes an object, turns each byte into two hex digits with toHexString and commits
 * the string under the key. getObject reverses this: it reads the string, rebuilds the bytes with
 * hexToBytes (a high-nibble lookup plus a low-nibble lookup per pair) and deserializes them. Both
 * public methods are synchronized on the class, so a read and a write never interleave.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ysdk.framework.YsdkCore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Uses hex encoding and Android SharedPreferences to store serialized objects.<br>
 * 
 */
public class ObjectStorage {

	private static String preferencesName = "OBJECT_STORAGE_SP";

	/**
	 * Relies on YsdkCore already holding a context, and looks the preferences file up again on
	 * every call.
	 */
	private synchronized static SharedPreferences getPreferences() {
		return YsdkCore.getInstance().getContext()
				.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
	}

	@SuppressWarnings("deprecation")
	public synchronized static Object getObject(String key) {
		// A missing key, an empty string, a malformed hex string or any deserialization failure
		// ends as null here, because every exception below is swallowed.
		Object object = null;

		try {
			SharedPreferences preferences = getPreferences();
			if (preferences.contains(key)) {
				String objectHex = preferences.getString(key, "");
				if (!TextUtils.isEmpty(objectHex)) {
					byte[] objectBytes = hexToBytes(objectHex);
					ByteArrayInputStream bais = new ByteArrayInputStream(
							objectBytes);// 转换为字节数组
					ObjectInputStream ois = new ObjectInputStream(bais);// 创建二级制对象输入流
					object = ois.readObject();// 执行转换对象
				}
			}
		} catch (Exception e) {
		}

		return object;
	}

	public synchronized static void putObject(String key, Object object) {
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		ByteArrayOutputStream baos;
		try {
			baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			String objectHex = toHexString(baos.toByteArray());
			editor.putString(key, objectHex);
			// An object that cannot be serialized throws inside writeObject, before this commit,
			// so nothing is written and any earlier value under the key stays.
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	static byte[] hexToBytes(String strhex) {
		// Lowercase input is accepted because it is upper-cased first. An odd length returns null
		// because each byte needs exactly two digits.
		strhex = strhex.toUpperCase().trim();
		if (strhex.length() % 2 != 0) {
			return null;
		}
		byte[] b = new byte[strhex.length() / 2];
		// Each pass reads two characters, because the low digit is fetched with ++i, so i / 2 is
		// still that pair's index. Example: "0A" gives 0*16 + 10 = 10, and "FF" gives 240 + 15 =
		// 255, which the byte cast stores as -1.
		for (int i = 0; i < strhex.length(); i++) {
			// 利用基本类型转换，将高4位转换成2进制表示
			Integer hign = hexHighNibble(strhex.charAt(i));
			if (hign == null) {
				return null;
			}

			// 利用基本类型转换，将低4位转换成2进制表示
			Integer low = hexValue(strhex.charAt(++i));
			if (low == null) {
				return null;
			}
			// 将字符转换为Byte类型
			b[i / 2] = (byte) (hign + low);
		}
		return b;
	}

	/** 返回字符所代表的值，一般用于低4位， See method hexHighNibble() for the high 4 bits */
	private static Integer hexValue(char ch) {
		int value;
		if ((ch >= 48) && (ch <= 57)) { // 0 - 9
			value = ch - 48;
		} else if ((ch >= 65) && (ch <= 70)) { // A - F
			value = ch - 65 + 10;
		} else {
			return null;
		}

		return value;
	}

	private static String toHexString(byte[] bs) {
		if (bs == null) {
			return null;
		}

		if (bs.length == 0) {
			return "";
		}

		StringBuffer sb = new StringBuffer(bs.length);
		for (int x = 0; x < bs.length; x++) {
			// The mask turns a negative byte such as -1 into 255, which prints as "ff". A
			// one-digit result such as "a" (from 10) gets a leading 0 and becomes "0A".
			int value = bs[x] & 0xFF; // bs[x]是有符号的，所以需要处理一下
			String v_s = Integer.toHexString(value);
			if (v_s.length() < 2) {
				sb.append(0);
			}
			sb.append(v_s.toUpperCase());
		}

		return sb.toString();
	}

	/** 返回字符所代表的值，一般用于转换高4位，See method hexValue() for the low 4 bits */
	private static Integer hexHighNibble(char ch) {
		int value;
		if ((ch >= 48) && (ch <= 57)) { // 0 - 9
			value = ch - 48;
		} else if ((ch >= 65) && (ch <= 70)) { // A - F
			value = ch - 65 + 10;
		} else {
			return null;
		}

		return value * 0x10;
	}
}
