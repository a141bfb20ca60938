/*
 * Reads and writes the qq_user_info table, where a single row per open id holds both a user's
 * login tokens and their profile. The public saves look up an existing row by open id, then update
 * it or insert one, building column values through per-kind converters. Tokens, pf, regc and
 * profile fields are written with putEncrypted and read back with getDecryptedString, while
 * open_id is stored plain and matched directly in queries. queryLatestLoginRecord returns the most
 * recently updated row, and clearLoginState blanks the login columns of every row.
 */
package com.tencent.ysdk.module.user.impl.qq.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.db.DatabaseUtils;
import com.tencent.ysdk.framework.db.QueryArgs;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.user.impl.PersonAvatarInfo;
import com.tencent.ysdk.module.user.impl.qq.QQUserLoginRet;

public class QQUserTableModel extends DatabaseUtils {

	/**
	 * Reads the first row into a new QQUserLoginRet; a null or empty cursor returns it as
	 * constructed, a read error returns whatever was set before it, and null string columns become
	 * empty strings.
	 */
	private static QQUserLoginRet readLoginRecord(Cursor cursor) {
		QQUserLoginRet userLoginRet = new QQUserLoginRet();

		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					String open_id = getString(cursor, "open_id");
					userLoginRet.open_id = open_id == null ? "" : open_id;

					String access_token = getDecryptedString(cursor, "access_token");
					userLoginRet.accessToken = access_token == null ? "" : access_token;
					userLoginRet.accessTokenExpire = getLong(cursor, "access_token_expire");

					String pay_token = getDecryptedString(cursor, "pay_token");
					userLoginRet.payToken = pay_token == null ? "" : pay_token;
					userLoginRet.payTokenExpire = getLong(cursor, "pay_token_expire");
					String pf = getDecryptedString(cursor, "pf");
					userLoginRet.pf = pf == null ? "" : pf;
					String pf_key = getDecryptedString(cursor, "pf_key");
					userLoginRet.pf_key = pf_key == null ? "" : pf_key;
					String regc = getDecryptedString(cursor, "regc");
					// An empty or missing regc falls back to 00000000.
					userLoginRet.setRegChannel(TextUtils.isEmpty(regc) ? "00000000" : regc);

					userLoginRet.create_timestamp = getLong(cursor, "create_at");
					// UserModule.init picks the newer of the QQ and WeChat records by this.
					userLoginRet.update_timestamp = getLong(cursor, "update_at");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return userLoginRet;
	}

	/**
	 * Expects a non-empty cursor; readPersonInfo checks that first and catches anything thrown
	 * here.
	 */
	private static void fillPersonInfo(Cursor cursor, PersonAvatarInfo avtBean) {
		cursor.moveToFirst();

		String open_id = getString(cursor, "open_id");

		avtBean.openId = open_id == null ? "" : open_id;
		String user_id = getDecryptedString(cursor, "user_id");
		avtBean.userId = user_id == null ? "" : user_id;
		String nickName = getDecryptedString(cursor, "nickname");
		avtBean.nickName = nickName == null ? "" : nickName;
		String gender = getDecryptedString(cursor, "gender");
		avtBean.gender = gender == null ? "" : gender;

		String pictureURL = getDecryptedString(cursor, "pictureUrl");
		avtBean.setPictures(ePlatform.QQ, pictureURL == null ? "" : pictureURL);

		String country = getDecryptedString(cursor, "country");
		avtBean.country = country == null ? "" : country;
		String province = getDecryptedString(cursor, "province");
		avtBean.province = province == null ? "" : province;
		String city = getDecryptedString(cursor, "city");
		avtBean.city = city == null ? "" : city;
	}

	/**
	 * Returns false for a null bean or null openId; an empty openId is still saved.
	 */
	public static boolean savePersonInfo(PersonAvatarInfo userBean) {

		Logger.debug("QQUserTableModel", "savePersonInfo:");

		if (userBean != null) {
			if (userBean.openId == null) {
				return false;
			}
			boolean hasRow = hasPersonInfo(userBean.openId);

			boolean ret;
			if (hasRow) {
				ret = updatePersonInfo(userBean);
			} else {
				ret = insertPersonInfo(userBean);
			}
			return ret;
		}

		return false;
	}

	public static boolean saveLoginRecord(QQUserLoginRet userBean) {
		if (userBean != null) {
			if (userBean.open_id == null) { // 数据库not null只能过滤null情况
				return false;
			}

			// Login records and profiles share one row, so the same open_id lookup decides between
			// update and insert.
			boolean hasRow = hasPersonInfo(userBean.open_id);

			boolean ret;
			if (hasRow) {
				ret = updateLoginRecord(userBean);
			} else {
				ret = insertLoginRecord(userBean);
			}
			return ret;
		}
		return false;
	}

	/**
	 * Empty profile fields are left out, so an update keeps the stored column and an insert leaves
	 * it NULL.
	 */
	private static ContentValues toPersonValues(PersonAvatarInfo userBean) {
		ContentValues cv = new ContentValues();
		putString(cv, "open_id", userBean.openId);

		if (!StringUtils.isEmpty(userBean.userId)) {
			putEncrypted(cv, "user_id", userBean.userId);
		}

		if (!StringUtils.isEmpty(userBean.gender)) {
			putEncrypted(cv, "gender", userBean.gender);
		}

		if (!StringUtils.isEmpty(userBean.nickName)) {
			putEncrypted(cv, "nickname", userBean.nickName);
		}

		if (!StringUtils.isEmpty(userBean.pictureUrl)) {
			putEncrypted(cv, "pictureUrl", userBean.pictureUrl);
		}

		if (!StringUtils.isEmpty(userBean.country)) {
			putEncrypted(cv, "country", userBean.country);
		}

		if (!StringUtils.isEmpty(userBean.province)) {
			putEncrypted(cv, "province", userBean.province);
		}

		if (!StringUtils.isEmpty(userBean.city)) {
			putEncrypted(cv, "city", userBean.city);
		}

		// create_at is reset to now on every call, updates included, and update_at moves too, so
		// saving a profile also makes that row the latest for queryLatestLoginRecord.
		putLong(cv, "create_at", System.currentTimeMillis());

		putLong(cv, "update_at", System.currentTimeMillis());

		return cv;
	}

	private static ContentValues toLoginValues(QQUserLoginRet userBean) {
		ContentValues cv = new ContentValues();
		putString(cv, "open_id", userBean.open_id);

		// An expiry is written only together with its token, so an empty token leaves both the
		// stored token and its expiry unchanged on update.
		if (!StringUtils.isEmpty(userBean.accessToken)) {
			putEncrypted(cv, "access_token", userBean.accessToken);
			putLong(cv, "access_token_expire", userBean.accessTokenExpire);
		}

		if (!StringUtils.isEmpty(userBean.payToken)) {
			putEncrypted(cv, "pay_token", userBean.payToken);
			putLong(cv, "pay_token_expire", userBean.payTokenExpire);
		}

		if (!StringUtils.isEmpty(userBean.pf)) {
			putEncrypted(cv, "pf", userBean.pf);
		}

		if (!StringUtils.isEmpty(userBean.pf_key)) {
			putEncrypted(cv, "pf_key", userBean.pf_key);
		}

		// regc is written only when YsdkCore.isSupported returns false for it; otherwise the
		// column keeps its earlier value or stays NULL.
		if (!YsdkCore.getInstance().isSupported(userBean.getRegChannel())) {
			putEncrypted(cv, "regc", userBean.getRegChannel());
		}
		// A create_timestamp of 0 is replaced by now; a record read back by readLoginRecord
		// carries its stored value and keeps it.
		long createDate = userBean.create_timestamp == 0 ? System.currentTimeMillis() :  userBean.create_timestamp;
		putLong(cv, "create_at", createDate);

		putLong(cv, "update_at", System.currentTimeMillis());
		// Set to 1 here and back to 0 by clearLoginState.
		putInt(cv,"is_active",1);

		return cv;
	}

	private static PersonAvatarInfo readPersonInfo(Cursor cursor) {
		// Every path returns an object, so a user with no row comes back as an empty
		// PersonAvatarInfo rather than null.
		if (cursor == null || cursor.getCount() == 0) {
			return new PersonAvatarInfo();
		}

		PersonAvatarInfo avtBean = new PersonAvatarInfo();
		try {
			fillPersonInfo(cursor, avtBean);
		}  catch (Exception e) {
			Logger.error("QQUserTableModel", e);
		}

		return avtBean;
	}

	public static PersonAvatarInfo queryPersonInfo(String openID) {

		QueryArgs args = new QueryArgs();
		args.setTable("qq_user_info");
		args.setSelection(" `open_id` = ? ");
		args.setSelectionArgs(new String[] { openID });
		args.setLimit("1");

		Cursor cursor = QQUserDatabase.getInstance().query(args);

		PersonAvatarInfo avtBean = readPersonInfo(cursor);

		if (cursor != null) {
			cursor.close();
		}

		return avtBean;
	}

	/**
	 * Newest update_at wins; clearLoginState gives all rows the same update_at, and after that the
	 * choice between them rests on the database's order for ties.
	 */
	public static QQUserLoginRet queryLatestLoginRecord() {
		QueryArgs args = new QueryArgs();
		args.setTable("qq_user_info");
		args.setOrderBy(" `update_at` DESC ");
		args.setLimit("1");

		Cursor cursor = QQUserDatabase.getInstance().query(args);

		QQUserLoginRet loginRet = readLoginRecord(cursor);

		if (cursor != null) {
			cursor.close();
		}

		return loginRet;
	}

	private static boolean insertPersonInfo(PersonAvatarInfo userBean) {

		Logger.debug("QQUserTableModel", "insertUserPersonInfo:");

		ContentValues cv = toPersonValues(userBean);

		// A result of -1 from insert counts as failure, e.g. a duplicate open_id.
		return QQUserDatabase.getInstance().insert("qq_user_info", null, cv) != -1;

	}

	private static boolean insertLoginRecord(QQUserLoginRet userBean) {
		ContentValues cv = toLoginValues(userBean);

		return QQUserDatabase.getInstance().insert("qq_user_info", null, cv) != -1;
	}

	/**
	 * A count that throws is treated as no row, which sends the caller to insert.
	 */
	private static boolean hasPersonInfo(String openID) {
		QueryArgs args = new QueryArgs();
		args.setTable("qq_user_info");
		args.setSelection(" open_id = ? ");
		args.setSelectionArgs(new String[] { openID });
		Cursor cursor = QQUserDatabase.getInstance().query(args);

		boolean hasRow = false;
		try {
			if (cursor != null && cursor.getCount() > 0) {
				hasRow = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null) {
			cursor.close();
		}

		return hasRow;
	}

	/**
	 * A null where clause updates every row, so all stored QQ users lose their tokens, pf, pf_key
	 * and regc and become inactive, while profile columns stay. Returns the number of rows
	 * changed.
	 */
	public static int clearLoginState() {

		ContentValues values = new ContentValues();
		values.put("access_token", "");
		values.put("access_token_expire", 0);
		values.put("pay_token", "");
		values.put("pay_token_expire", 0);
		values.put("pf", "");
		values.put("pf_key", "");
		values.put("is_active", 0);
		values.put("regc","");
		values.put("update_at", System.currentTimeMillis());

		int rows = QQUserDatabase.getInstance().update("qq_user_info", values, null, null);

		Logger.debug("QQUserTableModel", "clearUserLoginRet rows:" + rows);

		return rows;
	}

	private static boolean updatePersonInfo(PersonAvatarInfo userBean) {

		Logger.debug("QQUserTableModel", "updateUserPersonInfo:");

		ContentValues cv = toPersonValues(userBean);

		String watcherWhereClause = " `open_id` = ? ";
		String[] wherwArgs = new String[] { userBean.openId };
		int ret = QQUserDatabase.getInstance().update("qq_user_info", cv, watcherWhereClause, wherwArgs);

		// True when at least one row with that open_id was changed.
		return ret != 0;
	}

	private static boolean updateLoginRecord(QQUserLoginRet userBean) {

		ContentValues cv = toLoginValues(userBean);

		String watcherWhereClause = " `open_id` = ? ";
		String[] wherwArgs = new String[] { userBean.open_id };
		int ret = QQUserDatabase.getInstance().update("qq_user_info", cv, watcherWhereClause, wherwArgs);

		return ret != 0;
	}

}
