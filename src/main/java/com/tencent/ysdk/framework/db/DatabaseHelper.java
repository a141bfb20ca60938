/*
 * Base class for the SDK's SQLite databases. Subclasses supply the schema through
 * SQLiteOpenHelper's onCreate and onUpgrade. The synchronized wrappers open the database on
 * demand, so each helper runs one of these calls at a time. They swallow exceptions and return a
 * neutral value instead.
 */
package com.tencent.ysdk.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper
  extends SQLiteOpenHelper
{
  public DatabaseHelper(Context context, String name, int version)
  {
    // A null CursorFactory makes SQLite use its default cursor type.
    super(context, name, null, version);
  }
  
  /**
   * Returns the affected row count, or 0 when the database cannot be opened or the update throws.
   */
  public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs)
  {
    int rows = 0;
    try
    {
      SQLiteDatabase db = getWritableDatabase();
      rows = db.update(table, values, whereClause, whereArgs);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return rows;
  }
  
  public synchronized int delete(String table, String whereClause, String[] whereArgs)
  {
    int rows = 0;
    try
    {
      SQLiteDatabase db = getWritableDatabase();
      rows = db.delete(table, whereClause, whereArgs);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return rows;
  }
  
  /**
   * Returns the new row id, or -1 when opening or inserting fails; SQLiteDatabase.insert also
   * returns -1 on its own errors.
   */
  public synchronized long insert(String table, String nullColumnHack, ContentValues values)
  {
    long rowId = -1L;
    try
    {
      SQLiteDatabase db = getWritableDatabase();
      rowId = db.insert(table, nullColumnHack, values);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return rowId;
  }
  
  /**
   * Returns null on failure, so callers must check for null and close any cursor they get. Reading
   * the cursor happens after this method returns, outside the lock.
   */
  public synchronized Cursor query(QueryArgs args)
  {
    Cursor cursor = null;
    try
    {
      SQLiteDatabase db = getReadableDatabase();
      cursor = db.query(args.getTable(), args.getColumns(), args.getSelection(), args.getSelectionArgs(), args.getGroupBy(), args.getHaving(), args.getOrderBy(), args.getLimit());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return cursor;
  }
}
