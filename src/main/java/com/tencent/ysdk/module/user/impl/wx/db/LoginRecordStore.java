/*
 * Keeps WeChat accounts in a local SQLite table keyed by open_id, opened lazily through one shared
 * helper. Two writers share each row: save fills the login columns and savePersonInfo the profile
 * columns. Each writes as an update by open_id, followed by an insert when no row matched, so
 * whichever runs first creates the row and the other fills in its half. readLastRecord picks the
 * row with the newest update_at, and queryPersonInfo picks the row of one open_id. Both start from
 * a blank object and return it unchanged when the query gives no cursor or no row.
 */
package com.tencent.ysdk.module.user.impl.wx.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.db.DatabaseHelper;
import com.tencent.ysdk.framework.db.DatabaseUtils;
import com.tencent.ysdk.framework.db.QueryArgs;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.user.impl.PersonAvatarInfo;
import com.tencent.ysdk.module.user.impl.wx.WXUserLoginRet;

/**
 * The WeChat login record and profile, one row per open_id in table wx_user_info of database
 * "WXUser". Tokens and profile text are stored encrypted; token expiries are epoch seconds,
 * create_at and update_at epoch milliseconds.
 */
public class LoginRecordStore extends DatabaseUtils {
    private static final String TABLE = "wx_user_info";

    /**
     * Built on first use from the context YsdkCore holds at that moment, then shared by every read
     * and write in this class.
     */
    private static class Database extends DatabaseHelper {
        /**
         * volatile, together with the second check inside the lock, keeps two threads from each
         * building a helper and lets a thread that skips the lock see a fully built one.
         */
        private static volatile Database instance;

        private Database() {
            super(YsdkCore.getInstance().getContext(), "WXUser", 1);
        }

        static Database getInstance() {
            if (instance == null) {
                synchronized (Database.class) {
                    if (instance == null) {
                        instance = new Database();
                    }
                }
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS [wx_user_info] ([open_id] NVARCHAR(128) UNIQUE NOT NULL,"
                    + "[access_token] VARCHAR(256) NULL,[access_token_expire] INTEGER NULL,"
                    + "[refresh_token] VARCHAR(256) NULL,[refresh_token_expire] INTEGER NULL,"
                    + "[pf] NVARCHAR(64) NULL,[pf_key] NVARCHAR(128) NULL,[regc] NVARCHAR(64) NULL,"
                    + "[user_type] INTEGER NULL,[nickname] NVARCHAR(64) NULL,[gender] NVARCHAR(16) NULL,"
                    + "[pictureUrl] VARCHAR(256) NULL,[country] NVARCHAR(64) NULL,[province] NVARCHAR(64) NULL,"
                    + "[city] NVARCHAR(64) NULL,[create_at] TIMESTAMP NULL,[update_at] TIMESTAMP NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version above the 1 passed in the constructor drops the table and recreates it
            // empty, so every stored login and profile is lost on such an upgrade.
            db.execSQL("DROP TABLE IF EXISTS wx_user_info");
            onCreate(db);
        }
    }

    private LoginRecordStore() {
    }

    /**
     * Inserts or updates the login columns of the record's row; the profile columns stay.
     */
    public static void save(WXUserLoginRet ret) {
        // When the record's create_timestamp is 0, create_at and update_at both get this same
        // value.
        long now = System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        putString(cv, "open_id", ret.open_id);
        putEncrypted(cv, "access_token", ret.accessToken);
        putLong(cv, "access_token_expire", ret.accessTokenExpire);
        putEncrypted(cv, "refresh_token", ret.refreshToken);
        putLong(cv, "refresh_token_expire", ret.refreshTokenExpire);
        putEncrypted(cv, "pf", ret.pf);
        putEncrypted(cv, "pf_key", ret.pf_key);
        putEncrypted(cv, "regc", ret.getRegChannel());
        putInt(cv, "user_type", ret.getUserType());
        putEncrypted(cv, "nickname", ret.nickName);
        // create_at is written on every save, not only on insert. A record read back by
        // readLastRecord carries the stored value and writes it again, while a record with
        // create_timestamp 0 stamps the current time.
        putLong(cv, "create_at", ret.create_timestamp == 0 ? now : ret.create_timestamp);
        // readLastRecord orders by this column, so the account saved most recently is the one read
        // back.
        putLong(cv, "update_at", now);
        // A count of 0 means no row has this open_id yet, so the same values are inserted instead;
        // the UNIQUE open_id keeps it to one row per account.
        if (Database.getInstance().update(TABLE, cv, " `open_id` = ? ", new String[] {ret.open_id}) == 0) {
            Database.getInstance().insert(TABLE, null, cv);
        }
    }

    /**
     * The row updated last, or a blank record (no tokens, expiries 0) when there is none.
     */
    public static WXUserLoginRet readLastRecord() {
        QueryArgs args = new QueryArgs();
        args.setTable(TABLE);
        // Rows written only by savePersonInfo have no update_at, and SQLite sorts NULL lowest.
        // With DESC they therefore come last and are read only when no row has been written by
        // save.
        args.setOrderBy(" `update_at` DESC ");
        args.setLimit("1");
        WXUserLoginRet ret = new WXUserLoginRet();
        Cursor cursor = Database.getInstance().query(args);
        // A null cursor is treated like an empty table: the blank record goes back.
        if (cursor == null) {
            return ret;
        }
        try {
            if (cursor.moveToFirst()) {
                ret.open_id = getString(cursor, "open_id");
                ret.accessToken = text(cursor, "access_token");
                ret.accessTokenExpire = getLong(cursor, "access_token_expire");
                ret.refreshToken = text(cursor, "refresh_token");
                ret.refreshTokenExpire = getLong(cursor, "refresh_token_expire");
                ret.pf = text(cursor, "pf");
                ret.pf_key = text(cursor, "pf_key");
                ret.setRegChannel(text(cursor, "regc"));
                ret.setUserType(cursor.getInt(cursor.getColumnIndex("user_type")));
                ret.nickName = text(cursor, "nickname");
                ret.create_timestamp = getLong(cursor, "create_at");
                ret.update_timestamp = getLong(cursor, "update_at");
            }
        } catch (Exception e) {
            // An error while reading the fields is logged, and the record goes back filled up to
            // the column that failed.
            Logger.error("YSDK_USER_WX", e);
        } finally {
            cursor.close();
        }
        return ret;
    }

    /**
     * The decrypted column, "" for NULL (a row that holds only a profile has no tokens).
     */
    private static String text(Cursor cursor, String column) {
        String value = getDecryptedString(cursor, column);
        return value == null ? "" : value;
    }

    /**
     * Deletes every row; returns how many there were.
     */
    public static int deleteAll() {
        return Database.getInstance().delete(TABLE, null, null);
    }

    /**
     * Inserts or updates the profile columns of the person's row.
     */
    public static void savePersonInfo(PersonAvatarInfo info) {
        // No create_at or update_at is set here, so refreshing a profile does not move the row in
        // readLastRecord's order. nickname is also written by save, and the later of the two
        // writers wins.
        ContentValues cv = new ContentValues();
        putString(cv, "open_id", info.openId);
        putEncrypted(cv, "nickname", info.nickName);
        putEncrypted(cv, "gender", info.gender);
        putEncrypted(cv, "pictureUrl", info.pictureUrl);
        putEncrypted(cv, "country", info.country);
        putEncrypted(cv, "province", info.province);
        putEncrypted(cv, "city", info.city);
        // A profile for an open_id with no login yet inserts a row with NULL token columns, which
        // text() later reads as "".
        if (Database.getInstance().update(TABLE, cv, " `open_id` = ? ", new String[] {info.openId}) == 0) {
            Database.getInstance().insert(TABLE, null, cv);
        }
    }

    /**
     * The stored profile, or a blank one (openId "") when the person has no row.
     */
    public static PersonAvatarInfo queryPersonInfo(String openId) {
        QueryArgs args = new QueryArgs();
        args.setTable(TABLE);
        args.setSelection(" `open_id` = ? ");
        args.setSelectionArgs(new String[] {openId});
        args.setLimit("1");
        PersonAvatarInfo info = new PersonAvatarInfo();
        Cursor cursor = Database.getInstance().query(args);
        if (cursor == null) {
            return info;
        }
        try {
            if (cursor.moveToFirst()) {
                info.openId = getString(cursor, "open_id");
                info.nickName = text(cursor, "nickname");
                info.gender = text(cursor, "gender");
                // Only one picture URL is stored; it goes to setPictures tagged as WX.
                info.setPictures(ePlatform.WX, text(cursor, "pictureUrl"));
                info.country = text(cursor, "country");
                info.province = text(cursor, "province");
                info.city = text(cursor, "city");
            }
        } catch (Exception e) {
            Logger.error("YSDK_USER_WX", e);
        } finally {
            cursor.close();
        }
        return info;
    }
}
