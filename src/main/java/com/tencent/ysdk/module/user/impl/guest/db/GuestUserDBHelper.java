/*
 * Provides one shared SQLite helper for a database named "GuestUser" at version 1, which holds a
 * single guest_user_info table. getInstance builds the helper lazily from the YsdkCore context.
 * onCreate defines the table. Both version-change callbacks drop the table and call onCreate
 * again, so any version change discards stored guest rows rather than migrating them. Failures in
 * these callbacks are printed and swallowed, so a failed create leaves the table missing and no
 * exception reaches the caller.
 */
package com.tencent.ysdk.module.user.impl.guest.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.db.DatabaseHelper;

public class GuestUserDBHelper extends DatabaseHelper {
    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * helper.
     */
    private volatile static GuestUserDBHelper instance;


    private GuestUserDBHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, dbVersion);
    }

    /**
     * 获取实例对象
     */
    public static GuestUserDBHelper getInstance() {
        // The first null check skips locking once the helper exists. The second check, inside the
        // lock, stops two threads that both saw null from building two helpers.
        if (instance == null) {
            synchronized (GuestUserDBHelper.class) {
                if (instance == null) {
                    instance = new GuestUserDBHelper(YsdkCore.getInstance().getContext(), "GuestUser", 1);
                }
            }
        }

        return instance;
    }


    /**
     * 建表SQL
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // open_id is UNIQUE NOT NULL, so inserting an existing id fails; GuestUserDao checks
            // for the id first and updates instead. IF NOT EXISTS makes a repeat call harmless.
            String guestUserSQL = "CREATE TABLE IF NOT EXISTS [guest_user_info] (" +
                    "[open_id] NVARCHAR(128)  UNIQUE NOT NULL,"+
                    "[pf] NVARCHAR(64)  NULL,"+
                    "[pf_key] NVARCHAR(128)  NULL,"+
                    "[regc] NVARCHAR(64)  NULL,"+
                    "[is_active] BOOLEAN  NULL,"+
                    "[create_at] TIMESTAMP  NULL,"+
                    "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL"+
                    ")";
            db.execSQL(guestUserSQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 版本降级时，如果存在，删掉重建，如果不存在，建表
     */
    @Override
    @SuppressLint("Override")
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // The drop must come before onCreate, because onCreate's IF NOT EXISTS would otherwise
            // keep the old table as it is.
            String sql = "DROP TABLE IF EXISTS " + "guest_user_info";
            db.execSQL(sql);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 版本升级时，如果存在，删表重建，如果不存在，建表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            String sql = "DROP TABLE IF EXISTS " + "guest_user_info";
            db.execSQL(sql);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
