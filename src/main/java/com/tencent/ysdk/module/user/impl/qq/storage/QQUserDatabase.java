/*
 * Holds the single SQLite helper for the QQUser database, version 4, which keeps one qq_user_info
 * row per open id. Any version change, up or down, drops the table and recreates it, so stored
 * logins and profiles are discarded rather than migrated.
 */
package com.tencent.ysdk.module.user.impl.qq.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.framework.YsdkCore;
import com.tencent.ysdk.framework.db.DatabaseHelper;

public class QQUserDatabase extends DatabaseHelper {

	private static volatile QQUserDatabase instance;

	private QQUserDatabase(Context context, String db_name, int db_version) {
		super(context, db_name, db_version);
	}


	/**
	 * Double-checked locking on the volatile field gives one instance across threads; the Context
	 * is taken from YsdkCore on the first call.
	 */
	public static QQUserDatabase getInstance() {
		if (instance == null) {
			synchronized (QQUserDatabase.class) {
				if (instance == null) {
					instance = new QQUserDatabase(YsdkCore.getInstance().getContext(), "QQUser", 4);
				}
			}
		}
		return instance;
	}

	@Override
    public void onCreate(SQLiteDatabase db) {
    	try {
			// open_id is UNIQUE NOT NULL, so QQUserTableModel updates an existing row rather than
			// inserting a second one; update_at has a default, but the model writes it itself as
			// milliseconds.
			db.execSQL("CREATE TABLE IF NOT EXISTS [qq_user_info] ([open_id] NVARCHAR(128)  UNIQUE NOT NULL,[user_id] NVARCHAR(128)  NULL,[access_token_expire] REAL  NULL,[access_token] VARCHAR(256)  NULL,[pay_token] VARCHAR(256)  NULL,[pay_token_expire] REAL  NULL,[pf] NVARCHAR(64)  NULL,[pf_key] NVARCHAR(128)  NULL,[regc] NVARCHAR(64)  NULL,[qq] REAL  NULL,[nickname] NVARCHAR(64)  NULL,[age] INTEGER  NULL,[pictureUrl] VARCHAR(256)  NULL,[gender] NVARCHAR(16)  NULL,[country] NVARCHAR(64)  NULL,[province] NVARCHAR(64)  NULL,[city] NVARCHAR(64)  NULL,[is_active] BOOLEAN  NULL,[create_at] TIMESTAMP  NULL,[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)");
    	}catch (Exception e){
    		e.printStackTrace();
		}
    }

    @Override
    @SuppressLint("Override")
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");
            onCreate(db);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");

            onCreate(db);
        }catch (Exception e){

            e.printStackTrace();
        }
    }

}
