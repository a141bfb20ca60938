package com.tencent.ysdk.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * All helpers are synchronized on this instance and swallow exceptions: they return 0 rows for
 * update and delete, -1 for insert, and null for query.
 */
public abstract class DatabaseHelper
  extends SQLiteOpenHelper
{
  public DatabaseHelper(Context paramContext, String paramString, int paramInt)
  {
    // A null factory makes queries return the default cursor type.
    super(paramContext, paramString, null, paramInt);
  }
  
  public synchronized int update(String paramString1, ContentValues paramContentValues, String paramString2, String[] paramArrayOfString)
  {
    int i = 0;
    try
    {
      SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
      i = localSQLiteDatabase.update(paramString1, paramContentValues, paramString2, paramArrayOfString);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return i;
  }
  
  public synchronized int delete(String paramString1, String paramString2, String[] paramArrayOfString)
  {
    int i = 0;
    try
    {
      SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
      i = localSQLiteDatabase.delete(paramString1, paramString2, paramArrayOfString);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return i;
  }
  
  public synchronized long insert(String paramString1, String paramString2, ContentValues paramContentValues)
  {
    long l = -1L;
    try
    {
      SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
      // -1 is also what SQLiteDatabase.insert returns when the row cannot be inserted, so callers
      // get a single failure value.
      l = localSQLiteDatabase.insert(paramString1, paramString2, paramContentValues);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return l;
  }
  
  /**
   * The caller owns the returned cursor and must close it. It is null if opening the database or
   * running the query failed.
   */
  public synchronized Cursor query(QueryArgs paramQueryArgs)
  {
    Cursor localCursor = null;
    try
    {
      SQLiteDatabase localSQLiteDatabase = getReadableDatabase();
      localCursor = localSQLiteDatabase.query(paramQueryArgs.getTable(), paramQueryArgs.getColumns(), paramQueryArgs.getSelection(), paramQueryArgs.getSelectionArgs(), paramQueryArgs.getGroupBy(), paramQueryArgs.getHaving(), paramQueryArgs.getOrderBy(), paramQueryArgs.getLimit());
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localCursor;
  }
}
