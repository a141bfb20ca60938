/*
 * Stores and reads guest accounts in guest_user_info through the shared GuestUserDBHelper
 * instance. save queries for the open_id and then either updates or inserts; both paths build the
 * row with toContentValues, which encrypts pf, pf_key and regc and stamps the times. loadLatest
 * reads back the row with the greatest update_at, and parseCursor decrypts it into a
 * GuestUserInfo. clearLoginState blanks the login fields of every row at once. Read errors are
 * printed and swallowed rather than thrown, and the query methods close their cursors after
 * reading.
 */
package com.tencent.ysdk.module.user.impl.guest.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.db.DatabaseUtils;
import com.tencent.ysdk.framework.db.QueryArgs;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtils;
import com.tencent.ysdk.module.user.impl.guest.GuestUserInfo;

public class GuestUserDao extends DatabaseUtils{
    /**
     * Reads only the first row. For a null or empty cursor, or when reading throws, it returns a
     * fresh GuestUserInfo holding only the fields set before the failure, and never returns null.
     */
    private static GuestUserInfo parseCursor(Cursor cursor)
    {
        GuestUserInfo guestUser = new GuestUserInfo();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String regc = getDecryptedString(cursor, "regc");
                // An empty or missing stored channel, such as the "" written by clearLoginState,
                // falls back to the fixed "00000000" value instead of an empty string.
                if(StringUtils.isEmpty(regc))
                    regc = "00000000";
                guestUser.setRegChannel(regc);

                // open_id is read without decryption, matching toContentValues, which stores it
                // with putString rather than putEncrypted.
                String openId = getString(cursor, "open_id");
                if (openId == null) openId = "";
                guestUser.open_id = openId;

                String pf = getDecryptedString(cursor, "pf");
                if (pf == null) pf = "";
                guestUser.pf = pf;

                String pfKey = getDecryptedString(cursor, "pf_key");
                if (pfKey == null) pfKey = "";
                guestUser.pf_key = pfKey;

                long createTime = getLong(cursor, "create_at");
                guestUser.create_timestamp = createTime;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return guestUser;
    }

    /**
     * A null user or a null open_id returns false before the database is touched, because open_id
     * is the key for both the existence check and the update's where clause.
     */
    public static boolean save(GuestUserInfo guestUser) {
        if (guestUser == null || guestUser.open_id == null)
            return false;

        return exists(guestUser.open_id) ? update(guestUser) : insert(guestUser);
    }

    /**
     * Only non-empty pf and pf_key are written, so saving an empty value leaves the stored column
     * unchanged on update instead of clearing it.
     */
    private static ContentValues toContentValues(GuestUserInfo guestUser) {
        ContentValues contentValues = new ContentValues();

        // 游客的唯一ID
        putString(contentValues, "open_id", guestUser.open_id);

        if (!StringUtils.isEmpty(guestUser.pf)) {
            // 平台信息
            putEncrypted(contentValues, "pf", guestUser.pf);
        }

        if (!StringUtils.isEmpty(guestUser.pf_key)) {
            // 校验信息
            putEncrypted(contentValues, "pf_key", guestUser.pf_key);
        }

        // regc is written only when YsdkCore reports the channel as not supported. Otherwise the
        // column is left untouched on update and stays null on insert.
        if (!YsdkCore.getInstance().isSupported(guestUser.getRegChannel())) {
            putEncrypted(contentValues, "regc", guestUser.getRegChannel());
        }

        // 创建时间
        long create_at = guestUser.create_timestamp;
        // A zero create_timestamp counts as no recorded creation time, so the current time is
        // used. On update, this value overwrites the stored create_at.
        if (create_at == 0) {
            create_at = System.currentTimeMillis();
        }
        putLong(contentValues, "create_at", create_at);

        // 更新时间
        putLong(contentValues, "update_at", System.currentTimeMillis());

        // is_active
        putInt(contentValues, "is_active", 1);

        // Every saved row carries is_active 1 and an update_at of the current time; loadLatest
        // sorts on update_at to find the most recently saved guest.
        return contentValues;
    }

    /**
     * A null cursor counts as not existing. The cursor is closed even when getCount throws,
     * because the exception is caught before the close.
     */
    private static boolean exists(String open_id) {
        QueryArgs args = new QueryArgs();
        args.setTable("guest_user_info");
        args.setSelection(" open_id = ? ");
        args.setSelectionArgs(new String[]{open_id});
        Cursor cursor = GuestUserDBHelper.getInstance().query(args);
        boolean exists = false;
        try {
            exists = cursor != null && cursor.getCount() > 0;
        }catch (Exception e){
            e.printStackTrace();
        }

        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }

    /**
     * Sorting by update_at descending with a limit of 1 picks the most recently saved or cleared
     * row. An empty table gives an empty GuestUserInfo from parseCursor.
     */
    public static GuestUserInfo loadLatest() {
        QueryArgs args = new QueryArgs();
        args.setTable("guest_user_info");
        args.setOrderBy(" `update_at` DESC ");
        args.setLimit("1");
        Cursor cursor = GuestUserDBHelper.getInstance().query(args);
        GuestUserInfo guestUserInfo = parseCursor(cursor);

        if (cursor != null) {
            cursor.close();
        }
        return guestUserInfo;
    }

    private static boolean insert(GuestUserInfo guestUser) {
        ContentValues contentValues = toContentValues(guestUser);
        // A result of -1 is treated as failure, for example when the UNIQUE open_id is already
        // present.
        return GuestUserDBHelper.getInstance().insert("guest_user_info", null, contentValues) != -1L;
    }

    /**
     * No where clause is passed, so every guest row changes: pf, pf_key and regc become "",
     * is_active becomes 0 and update_at is refreshed, while open_id and create_at stay. Returns
     * the number of rows changed, which is 0 for an empty table.
     */
    public static int clearLoginState() {
        ContentValues contentValues = new ContentValues();

        contentValues.put("pf", "");
        contentValues.put("pf_key", "");
        contentValues.put("is_active", 0);
        contentValues.put("regc", "");

        contentValues.put("update_at", System.currentTimeMillis());

        int rows = GuestUserDBHelper.getInstance().update("guest_user_info", contentValues, null, null);
        Logger.debug("GuestUserDBHelper", "clearUserLoginRet rows:" + rows);
        return rows;
    }

    private static boolean update(GuestUserInfo user) {
        ContentValues cv = toContentValues(user);
        String where = " `open_id` = ? ";
        String[] selectionArgs = {user.open_id};
        // True only when at least one row with this open_id was changed.
        return GuestUserDBHelper.getInstance().update("guest_user_info", cv, where,selectionArgs) != 0;
    }
}
