/*
 * Stores app settings as name/info rows in the config table, device identifiers as sname/svalue
 * rows in securedb, and per-board sequence numbers in badge, all through one DBHelper. Each setter
 * deletes any row with its name and then inserts the new value, so a name written only through
 * these setters has at most one row. Getters read the first matching row through getRow and mostly
 * return null when nothing is stored. Getters without their own try pass getRow's exceptions on to
 * the caller.
 */
package com.seldanex.mod.a11.legacy;

import android.content.Context;

import java.util.ArrayList;

public class MocaDBManager {

  Context m_con;
  DBHelper m_dbHelper;

  public MocaDBManager(Context context) {
    m_con = context;
    m_dbHelper = new DBHelper(m_con);
  }
  
  public static DBHelper getDbHelper(Context context) {
    DBHelper m_dbHelper = new DBHelper(context);
    return m_dbHelper;
  }

  // Doubles single quotes so a value can sit inside an SQL string literal; null stays null.
  private static String escape(String val) {
    return val == null ? null : val.replace("'", "''");
  }
  
  public void clearAll() {
    m_dbHelper.clearAll();
  }

  /**
   * Only clears the helper's transacted flag; it does not close the connection.
   */
  public void close() {
    m_dbHelper.close();
  }

  /**
   * An empty string removes the stored pass without adding a new one; any other value replaces it.
   */
  public void enableLockPass(String val) {
    m_dbHelper.execute("delete from config where name='lockPass'");
    if (val.length() >= 1)
      m_dbHelper.execute(String.format("insert into config(name,info) values ('lockPass','%s')", escape(val)));
  }

  /**
   * The setting is stored as the presence of a row, and getEnableTip checks only whether the row
   * exists, not what info holds.
   */
  public void enableTip(boolean val) {
    if (val) {
      m_dbHelper.execute("delete from config where name='tip'");
      m_dbHelper.execute(String.format("insert into config(name,info) values ('tip','%s')", "true"));
    } else
      m_dbHelper.execute("delete from config where name='tip'");
  }

  public String getCompany() throws Exception {
    ArrayList<String> ret = null;
    // A failed read is printed and becomes a null result instead of an exception.
    try {
      ret = m_dbHelper.getRow("select info from config where name='comp'");
    } catch (Exception e) {
      e.printStackTrace();
      m_dbHelper.close();
    }
    if (null != ret && ret.size() >= 1)
      return ret.get(0);
    else
      return null;
  }
  
  /**
   * Returns an empty string, not null, when nothing is stored or the read fails.
   */
  public String getConveniesTerms() {
    ArrayList<String> ret = null;
    try {
      ret = m_dbHelper.getRow("select info from config where name='conveniesTerms'");
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (null != ret && ret.size() >= 1)
      return ret.get(0);
    else
      return "";
  }

  public boolean getEnableTip() throws Exception {
    ArrayList<String> ret = null;
    ret = m_dbHelper.getRow("select info from config where name='tip'");
    return (null != ret && ret.size() >= 1);
  }

  /**
   * Returns the last_seq stored by setBadge for this board, or null when the board has no row.
   */
  public String getLastSEQ(String board_id) throws Exception {
    ArrayList<String> ret = null;
    ret = m_dbHelper.getRow(String.format("select last_seq from badge where board_id='%s' ", escape(board_id)));
    if (null != ret && ret.size() >= 1)
      return ret.get(0);
    else
      return null;
  }

  public String getLockPass() throws Exception {
    ArrayList<String> ret = null;
    ret = m_dbHelper.getRow("select info from config where name='lockPass'");
    if (null != ret && ret.size() >= 1)
      return ret.get(0);
    else
      return null;
  }

  /**
   * True only when a netalarm row exists and its info is exactly the empty string; a SQL NULL
   * reads back as null and gives false.
   */
  public boolean getNetalarm() throws Exception {
    ArrayList<String> ret = null;
    ret = m_dbHelper.getRow("select info from config where name='netalarm'");
    if (null != ret && ret.size() >= 1 && "".equals(ret.get(0)))
      return true;
    else
      return false;
  }

  /**
   * Returns the milliseconds since the timestamp stored by the previous call, or the current epoch
   * time when none is stored, then stores the current time: a stored 1000 read at 61000 returns
   * 60000. If Long.parseLong rejects the stored value, the exception is thrown before the new time
   * is written.
   */
  public long getPaymentLastTime() throws Exception {
    ArrayList<String> ret = null;
    long time = 0;
    ret = m_dbHelper.getRow("select info from config where name='paymentTime'");
    if (null != ret && ret.size() >= 1)
      time = System.currentTimeMillis() - Long.parseLong(ret.get(0));
    else
      time = System.currentTimeMillis();
    m_dbHelper.execute("delete from config where name='paymentTime'");
    m_dbHelper.execute(String.format("insert into config(name,info) values ('paymentTime','%s')", System.currentTimeMillis()));
    return time;
  }

  public String getPhoneAuthority() throws Exception {
    ArrayList<String> ret = null;
    ret = m_dbHelper.getRow("select info from config where name='pstatus'");
    if (null != ret && ret.size() >= 1)
      return ret.get(0);
    else
      return null;
  }

  public String getPhoneNumber() throws Exception {
    ArrayList<String> ret = null;
    try {
      ret = m_dbHelper.getRow("select info from config where name='mdn'");
    } catch (Exception e) {
      e.printStackTrace();
      m_dbHelper.close();
    }
    if (null != ret && ret.size() >= 1)
      return ret.get(0);
    else
      return null;
  }

  public String getSerialNumber() throws Exception {
    ArrayList<String> ret = null;
    ret = m_dbHelper.getRow("select info from config where name='sn'");
    if (null != ret && ret.size() >= 1)
      return ret.get(0);
    else
      return null;
  }
  
  /**
   * Reads from securedb rather than config, under the same key that setUniqueDeviceID writes.
   */
  public String getUniqueDeviceID() throws Exception {
    ArrayList<String> ret = null;
    ret = m_dbHelper.getRow("select svalue from securedb where sname='uniquedeviceidimei'");
    if (null != ret && ret.size() >= 1)
      return ret.get(0);
    else
      return null;
  }
  
  public String getUniqueDeviceIDState() throws Exception {
    ArrayList<String> ret = null;
    ret = m_dbHelper.getRow("select svalue from securedb where sname='uniquedeviceidstateimei'");
    if (null != ret && ret.size() >= 1)
      return ret.get(0);
    else
      return null;
  }

  /**
   * Compares tid only with the most recently stored one and then stores tid in its place, so calls
   * with A, A return false then true, while A, B, A return false every time.
   */
  public boolean isUsedPaymentTid(String tid) throws Exception {
    ArrayList<String> ret = null;
    ret = m_dbHelper.getRow("select info from config where name='paymentTid'");
    m_dbHelper.execute("delete from config where name='paymentTid'");
    m_dbHelper.execute(String.format("insert into config(name,info) values ('paymentTid','%s')", escape(tid)));
    if (null != ret && ret.size() >= 1 && ret.get(0).equals(tid))
      return true;
    else
      return false;
  }

  /**
   * Passes only when the stored pstatus value is longer than five characters; a failed read is
   * printed and counts as not passed.
   */
  public boolean passedPhoneAuthority() throws Exception {
    ArrayList<String> ret = null;
    try {
      ret = m_dbHelper.getRow("select info from config where name='pstatus'");
    } catch (Exception e) {
      e.printStackTrace();
      m_dbHelper.close();
    }
    if (null != ret && ret.size() >= 1 && ret.get(0).length() > 5)
      return true;
    else
      return false;
  }

  /**
   * Drops every config entry, including lock pass, tip and payment state, and recreates the table
   * with the same columns onCreate uses.
   */
  public void resetConfig() {
    m_dbHelper.execute("DROP TABLE IF EXISTS config");
    m_dbHelper.execute("CREATE TABLE IF NOT EXISTS config(id integer primary key autoincrement,name varchar(20), info varchar(500))");
  }

  // board
  public void setBadge(String board_id, String board_name, String last_seq) throws Exception {
    // Keyed by board_id: an existing row has only its last_seq updated, so board_name stays as
    // first stored, and a new row gets empty date fields.
    ArrayList<String> ret = m_dbHelper.getRow(String.format("select last_seq from badge where board_id='%s' ", escape(board_id)));
    
    if (ret != null && ret.size() >= 1)
      m_dbHelper.execute(String.format("UPDATE badge SET last_seq='%s' WHERE board_id='%s' ", escape(last_seq), escape(board_id)));
    else
      m_dbHelper.execute(String.format("INSERT INTO badge (board_name,board_id,last_seq,dt_year,dt_month,dt_day) values ('%s','%s','%s','','','') ", escape(board_name), escape(board_id), escape(last_seq)));
  }

  public void setCompany(String val) {
    m_dbHelper.execute("delete from config where name='comp'");
    m_dbHelper.execute(String.format("insert into config(name,info) values ('comp','%s')", escape(val)));
  }

  public void setConveniesTerms(String val) {
    m_dbHelper.execute("delete from config where name='conveniesTerms'");
    m_dbHelper.execute(String.format("insert into config(name,info) values ('conveniesTerms','%s')", escape(val)));
  }
  public void setPhoneAuthority(String val) {
    m_dbHelper.execute("delete from config where name='pstatus'");
    m_dbHelper.execute("insert into config(name,info) values ('pstatus','" + escape(val) + "')");
  }

  public void setPhoneNumber(String val) {
    m_dbHelper.execute("delete from config where name='mdn'");
    m_dbHelper.execute(String.format("insert into config(name,info) values ('mdn','%s')", escape(val)));
  }

  public void setSerialNumber(String val) {
    m_dbHelper.execute("delete from config where name='sn'");
    m_dbHelper.execute(String.format("insert into config(name,info) values ('sn','%s')", escape(val)));
  }
  
  public void setUniqueDeviceID(String val) {
    m_dbHelper.execute("delete from securedb where sname='uniquedeviceidimei'");
    m_dbHelper.execute(String.format("insert into securedb(sname,svalue) values ('uniquedeviceidimei','%s')", escape(val)));
  }
  
  public void setUniqueDeviceIDState(String val) {
    m_dbHelper.execute("delete from securedb where sname='uniquedeviceidstateimei'");
    m_dbHelper.execute(String.format("insert into securedb(sname,svalue) values ('uniquedeviceidstateimei','%s')", escape(val)));
  }

}
