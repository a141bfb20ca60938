/*
 * Persists identifiers and a RoleParam object for the app. Three strings go into the "mc.db"
 * shared-preferences file through SharedPreferencesUtil. The RoleParam is written with Java
 * serialization to the file roleParam in the private app directory "yoyo". Each save overwrites
 * the previous value, and the getters read the last one saved.
 */
package com.vallaria.utils;

import android.content.Context;

import com.vallaria.bean.RoleParam;
import com.vallaria.support.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SaveUtil {
	
	public static void saveMcToken(Context context, String token) {
		SharedPreferencesUtil.saveSimpleInfo(context, "mc.db","mc_token", token);
	}
	
	public static String getMcToken(Context context) {
		return SharedPreferencesUtil.getSimpleString(context, "mc.db","mc_token");
	}
	
	public static void saveChannelUserId(Context context, String channelUserId) {
		SharedPreferencesUtil.saveSimpleInfo(context, "mc.db","channel_user_id", channelUserId);
	}
	
	public static void saveMcUserId(Context context, String mcUserId) {
		SharedPreferencesUtil.saveSimpleInfo(context, "mc.db","mc_user_id", mcUserId);
	}
	
	public static String getChannelUserId(Context context) {
		return SharedPreferencesUtil.getSimpleString(context, "mc.db","channel_user_id");
	}
	
	public static String getMcUserId(Context context) {
		return SharedPreferencesUtil.getSimpleString(context, "mc.db","mc_user_id");
	}

	public static void saveRoleParam(Context context, RoleParam roleParam) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// getDir creates the directory when it is missing, so the write normally goes ahead.
			File app_log_dir = context.getDir("yoyo", Context.MODE_PRIVATE);
			if (app_log_dir != null && app_log_dir.exists()) {
				fos = new FileOutputStream(new File(app_log_dir.getAbsolutePath(), "roleParam"));
				oos = new ObjectOutputStream(fos);
				// RoleParam must be Serializable; otherwise writeObject throws
				// NotSerializableException, which is caught below as an IOException, and nothing
				// readable is saved.
				oos.writeObject(roleParam);
				oos.flush();
				// Returning here still runs finally, which closes both streams; closing oos also
				// closes fos, so the second close has no further effect.
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static RoleParam getRoleParam(Context context) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		RoleParam roleParam = null;
		try {
			File app_log_dir = context.getDir("yoyo", Context.MODE_PRIVATE);
			if (app_log_dir != null && app_log_dir.exists()) {
				// A missing file throws FileNotFoundException, which is caught below, so the
				// method returns null until something has been saved.
				fis = new FileInputStream(new File(app_log_dir.getAbsolutePath(), "roleParam"));
				ois = new ObjectInputStream(fis);
				// If RoleParam's serialized form no longer matches the saved one, reading throws
				// InvalidClassException, an IOException, and the result is null.
				roleParam = (RoleParam) ois.readObject();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return roleParam;
	}
}
