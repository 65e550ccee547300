/*
 * Works with one SQLite file named by DB_NAME at schema version 9. DBOpenHelper creates the
 * tables, and DBHelper runs raw SQL strings through execute for writes and through getList or
 * getRow for reads. Rows come back as lists of strings. Each call checks a transacted flag that
 * beginTrasaction sets and close clears, and close does nothing beyond clearing that flag.
 */
package com.seldanex.mod.a11.legacy;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DBHelper {
  
  public static final String DB_NAME = "dbfile";
  /**
   * Static, so all instances share it; every execute, getList and getRow call reassigns it to the
   * database the helper returns.
   */
  private static SQLiteDatabase m_db = null;
  
  private boolean transacted = false;
  public DBOpenHelper m_dbOpenHelper;
  
  public static DBOpenHelper getOpenHelper(Context context) {
    // Builds a fresh helper on each call, with the same file name and version as the constructor
    // uses.
    DBOpenHelper m_dbOpenHelper = new DBOpenHelper(context, DB_NAME, 9);
    return m_dbOpenHelper;
  }
  
  public static class DBOpenHelper extends SQLiteOpenHelper {
    static final String TAG = "SeldanexDBHelper";

    public DBOpenHelper(Context context, String name, int version) {
      super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      try {
      // Creates the five tables the rest of the code uses; IF NOT EXISTS keeps a rerun from
      // failing on tables that already exist.
      db.execSQL("CREATE TABLE IF NOT EXISTS config(id integer primary key autoincrement,name varchar(20), info varchar(500))");
      db.execSQL("CREATE TABLE IF NOT EXISTS pklist(id integer primary key autoincrement, ver varchar(10), orgcode varchar(10), pkey varchar(1000))");
      db.execSQL("CREATE TABLE IF NOT EXISTS couponcheckresult(id integer primary key autoincrement,merchant varchar(40), appno varchar(40), tid varchar(40), price varchar(20), installment varchar(3), item_name varchar(40), pay_date varchar(22), type varchar(2), orgname varchar(40), org_price varchar(20), dis_price varchar(20))");
      db.execSQL("CREATE TABLE IF NOT EXISTS badge(seq integer primary key autoincrement, board_name varchar(20),board_id varchar(10), last_seq varchar(10),dt_year varchar(4),dt_month varchar(2), dt_day varchar(2))");
      System.out.println("## Table setup completed");
      db.execSQL("CREATE TABLE IF NOT EXISTS securedb(sname varchar(255),svalue varchar(255))");
      } catch (Exception e) {
        Log.e("MocaPay", DB_NAME,e  );
      }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // An upgrade adds badge and securedb only when they are absent; existing tables keep their
      // rows and columns.
      try {
        db.execSQL("CREATE TABLE IF NOT EXISTS badge(seq integer primary key autoincrement, board_name varchar(20),board_id varchar(10), last_seq varchar(10),dt_year varchar(4),dt_month varchar(2), dt_day varchar(2))");
        db.execSQL("CREATE TABLE IF NOT EXISTS securedb(sname varchar(255),svalue varchar(255))");  
      } catch (Exception e) {
        Log.e("MocaPay", DB_NAME,e  );
      }
    }
  }
  
  public DBHelper(Context context) {
    m_dbOpenHelper = new DBOpenHelper(context, DB_NAME, 9);
  }
  
  public void beginTrasaction() {
    transacted = true;
  }
  
  public void clearAll() {
    SQLiteDatabase db = m_dbOpenHelper.getWritableDatabase();
    // Deletes every row in the five tables but keeps the tables themselves.
    for (String table : new String[] {"config", "pklist", "couponcheckresult", "badge", "securedb"})
      db.delete(table, null, null);
  }
  
  public void close() {
    transacted = false;
  }
  
  /**
   * Returns 1 on success, or -1 after printing the failure, so no exception reaches the caller.
   */
  public int execute(String sql) {
    try {
      m_db = m_dbOpenHelper.getWritableDatabase();
      m_db.execSQL(sql);
      return 1;
    } catch (Exception e) {
      e.printStackTrace();
      return -1;
    } finally {
      if (!transacted) close();
    }
  }

  public ArrayList<ArrayList<String>> getList(String sql) {
    System.out.println(sql);
    
    ArrayList<ArrayList<String>> m_outdata = new ArrayList<ArrayList<String>>();
    Cursor cursor = null;
    try {
      m_db = m_dbOpenHelper.getReadableDatabase();
      cursor = m_db.rawQuery(sql, null);
    
      // An empty result gives an empty list rather than null, while any failure returns null.
      if (cursor.moveToFirst()) {
        String data;
        data = new String();
        while (true) {
          int cnt = cursor.getColumnCount();
          ArrayList<String> tempArray = new ArrayList<String>();
  
          for (int i = 0; i < cnt; i++) {
            try {
              // A SQL NULL comes back as a null string, so trim throws and the cell becomes "";
              // other values are trimmed, so " abc " becomes "abc".
              data = cursor.getString(i);
              tempArray.add(data.trim());
            } catch (Exception e) {
              tempArray.add("");
            }
          }
          m_outdata.add(tempArray);
          if (!cursor.moveToNext())
            break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        // The cursor is still null if opening or querying failed, and the exception close then
        // throws is ignored.
        cursor.close();  
      } catch (Exception e) {
      }
      if (!transacted) close();  
    }
    return m_outdata;
  }
  
  /**
   * Returns only the first row, untrimmed and with NULLs kept as null; it returns null when no row
   * matches and rethrows any failure as a bare Exception.
   */
  public ArrayList<String> getRow(String sql) throws Exception {
    ArrayList<String> tempArray;
    Cursor cursor = null;
    try {
      m_db = m_dbOpenHelper.getReadableDatabase();
      cursor = m_db.rawQuery(sql, null);
      
      if (cursor.moveToFirst()) {
        tempArray = new ArrayList<String>();
        int cnt = cursor.getColumnCount();
        for (int i = 0; i < cnt; i++) {
          tempArray.add(cursor.getString(i));
        }
        return tempArray;
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new Exception();
    } finally {
      try {
        cursor.close();  
      } catch (Exception e) {
      }
      if (!transacted) close();  
    }
    return null;
  }

  public void removeRecord(String table, String[] column, String[] values) {
    // Values are appended after = exactly as given, so string values must carry their own quotes:
    // column {name, id} with values {'tip', 3} gives delete from config where name = 'tip' and id
    // = 3. An empty column array deletes every row.
    String sql = "delete from " + table;

    for (int i = 0; i < column.length; i++) {
      if (i == 0)
        sql = sql + " where " + column[i] + " = " + values[i];
      else
        sql = sql + " and " + column[i] + " = " + values[i];
    }

    execute(sql);
  }
}
