/*
 * Stores and loads UraclePushMsg objects in one flat uracleMsg table, spreading the nested
 * Aps/Alert and Mps/Ext objects over 27 columns. The constructor builds three reusable statements
 * on the shared __db: an insert-or-replace, an update matched by uid, and a delete of rows whose
 * senddate sorts below a cutoff. The write methods run those statements inside a transaction. The
 * two read methods rebuild the nested objects from each row, and they treat a nested object as
 * absent when all of its columns are NULL. Every method blocks the calling thread until the
 * database work finishes.
 */
package com.landerex.fm.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Column order must agree in four places: the insert column list, both binders (parameters 1–27),
 * and the name lookups in both readers. Adding or renaming an entity field means editing every one
 * of them together, or values land in the wrong column.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UraclePushMsgDao_Impl implements UraclePushMsgDao {
  // The single database that compiles every statement here and whose transactions the write
  // methods open and close.
  private final RoomDatabase __db;

  // Holds the compiled INSERT OR REPLACE and the binder that flattens one UraclePushMsg into its
  // 27 parameters.
  private final EntityInsertionAdapter<UraclePushMsg> __insertionAdapterOfUraclePushMsg;

  // Holds the compiled UPDATE. Its binder fills 28 parameters: the 27 SET values, then uid once
  // more for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<UraclePushMsg> __updateAdapterOfUraclePushMsg;

  // Shared DELETE used by delete7DaysMsg. acquire hands out the compiled statement, and release
  // must hand it back so later calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDelete7DaysMsg;

  // Builds the three statement holders around __db. Each holder supplies its SQL through
  // createQuery and, for the two adapters, its parameter binding through bind.
  public UraclePushMsgDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUraclePushMsg = new EntityInsertionAdapter<UraclePushMsg>(__db) {
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @Nullable final UraclePushMsg value) {
        // A null uid binds SQL NULL. Otherwise the Integer is unboxed and widened to long, so 42
        // is bound as 42L.
        if (value.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getUid());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0. The readers turn any non-zero value back into true.
        _tmp = value.getRead() ? 1 : 0;
        statement.bindLong(2, _tmp);
        // With no Aps, parameters 3–6 are all NULL. An Aps whose sound and badge are null and
        // whose Alert is null writes the same four NULLs, so after a round trip both cases read
        // back as a null Aps.
        final Aps _tmpAps = value.getAps();
        if (_tmpAps != null) {
          if (_tmpAps.getSound() == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, _tmpAps.getSound());
          }
          if (_tmpAps.getBadge() == null) {
            statement.bindNull(4);
          } else {
            statement.bindString(4, _tmpAps.getBadge());
          }
          // With no Alert, title and body (5 and 6) become NULL, while sound and badge still carry
          // the Aps values.
          final Alert _tmpAlert = _tmpAps.getAlert();
          if (_tmpAlert != null) {
            if (_tmpAlert.getTitle() == null) {
              statement.bindNull(5);
            } else {
              statement.bindString(5, _tmpAlert.getTitle());
            }
            if (_tmpAlert.getBody() == null) {
              statement.bindNull(6);
            } else {
              statement.bindString(6, _tmpAlert.getBody());
            }
          } else {
            statement.bindNull(5);
            statement.bindNull(6);
          }
        } else {
          statement.bindNull(3);
          statement.bindNull(4);
          statement.bindNull(5);
          statement.bindNull(6);
        }
        // Mps fills parameters 7–14, and its nested Ext fills 15–27. A null Mps therefore clears
        // all 21 of those columns.
        final Mps _tmpMps = value.getMps();
        if (_tmpMps != null) {
          if (_tmpMps.getDb_in() == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, _tmpMps.getDb_in());
          }
          if (_tmpMps.getCuid() == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, _tmpMps.getCuid());
          }
          if (_tmpMps.getSms() == null) {
            statement.bindNull(9);
          } else {
            statement.bindString(9, _tmpMps.getSms());
          }
          if (_tmpMps.getPushkey() == null) {
            statement.bindNull(10);
          } else {
            statement.bindString(10, _tmpMps.getPushkey());
          }
          if (_tmpMps.getSeqno() == null) {
            statement.bindNull(11);
          } else {
            statement.bindString(11, _tmpMps.getSeqno());
          }
          if (_tmpMps.getSenddate() == null) {
            statement.bindNull(12);
          } else {
            statement.bindString(12, _tmpMps.getSenddate());
          }
          if (_tmpMps.getSender() == null) {
            statement.bindNull(13);
          } else {
            statement.bindString(13, _tmpMps.getSender());
          }
          if (_tmpMps.getPsid() == null) {
            statement.bindNull(14);
          } else {
            statement.bindString(14, _tmpMps.getPsid());
          }
          // The 13 Ext values sit directly after the 8 Mps values, in the same order as the Ext
          // constructor the readers call.
          final Ext _tmpExt = _tmpMps.getExt();
          if (_tmpExt != null) {
            if (_tmpExt.getPopupNo() == null) {
              statement.bindNull(15);
            } else {
              statement.bindString(15, _tmpExt.getPopupNo());
            }
            if (_tmpExt.getPopupBtnName() == null) {
              statement.bindNull(16);
            } else {
              statement.bindString(16, _tmpExt.getPopupBtnName());
            }
            if (_tmpExt.getDisplayYn() == null) {
              statement.bindNull(17);
            } else {
              statement.bindString(17, _tmpExt.getDisplayYn());
            }
            if (_tmpExt.getImageUrl() == null) {
              statement.bindNull(18);
            } else {
              statement.bindString(18, _tmpExt.getImageUrl());
            }
            if (_tmpExt.getProductDisplayinfo() == null) {
              statement.bindNull(19);
            } else {
              statement.bindString(19, _tmpExt.getProductDisplayinfo());
            }
            if (_tmpExt.getMessageid() == null) {
              statement.bindNull(20);
            } else {
              statement.bindString(20, _tmpExt.getMessageid());
            }
            if (_tmpExt.getMessage() == null) {
              statement.bindNull(21);
            } else {
              statement.bindString(21, _tmpExt.getMessage());
            }
            if (_tmpExt.getProductinfo() == null) {
              statement.bindNull(22);
            } else {
              statement.bindString(22, _tmpExt.getProductinfo());
            }
            if (_tmpExt.getTargetUrl() == null) {
              statement.bindNull(23);
            } else {
              statement.bindString(23, _tmpExt.getTargetUrl());
            }
            if (_tmpExt.getPopupLinkURL() == null) {
              statement.bindNull(24);
            } else {
              statement.bindString(24, _tmpExt.getPopupLinkURL());
            }
            if (_tmpExt.getRejectText() == null) {
              statement.bindNull(25);
            } else {
              statement.bindString(25, _tmpExt.getRejectText());
            }
            if (_tmpExt.getPopupid() == null) {
              statement.bindNull(26);
            } else {
              statement.bindString(26, _tmpExt.getPopupid());
            }
            if (_tmpExt.getMlcYn() == null) {
              statement.bindNull(27);
            } else {
              statement.bindString(27, _tmpExt.getMlcYn());
            }
          } else {
            // Ext is null but Mps is not, so only the Ext range 15–27 is cleared and the Mps
            // values bound above are kept.
            statement.bindNull(15);
            statement.bindNull(16);
            statement.bindNull(17);
            statement.bindNull(18);
            statement.bindNull(19);
            statement.bindNull(20);
            statement.bindNull(21);
            statement.bindNull(22);
            statement.bindNull(23);
            statement.bindNull(24);
            statement.bindNull(25);
            statement.bindNull(26);
            statement.bindNull(27);
          }
        } else {
          // Without an Mps there is no Ext either, so every placeholder from 7 through 27 gets
          // NULL. On each branch of this binder, all 27 placeholders receive a value.
          statement.bindNull(7);
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
          statement.bindNull(11);
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
          statement.bindNull(17);
          statement.bindNull(18);
          statement.bindNull(19);
          statement.bindNull(20);
          statement.bindNull(21);
          statement.bindNull(22);
          statement.bindNull(23);
          statement.bindNull(24);
          statement.bindNull(25);
          statement.bindNull(26);
          statement.bindNull(27);
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // If the new row clashes with a UNIQUE or PRIMARY KEY constraint, SQLite deletes the
        // clashing row and writes this one, so the insert does not fail. The column list order is
        // the order of parameters 1–27 bound above.
        return "INSERT OR REPLACE INTO `uracleMsg` (`uid`,`read`,`sound`,`badge`,`title`,`body`,`db_in`,`cuid`,`sms`,`pushkey`,`seqno`,`senddate`,`sender`,`psid`,`popupNo`,`popupBtnName`,`displayYn`,`imageUrl`,`productDisplayinfo`,`messageid`,`message`,`productinfo`,`targetUrl`,`popupLinkURL`,`rejectText`,`popupid`,`mlcYn`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__updateAdapterOfUraclePushMsg = new EntityDeletionOrUpdateAdapter<UraclePushMsg>(__db) {
      // Parameters 1–27 follow the same nesting rules as the insert binder. Updating with a null
      // Aps, Alert, Mps or Ext therefore clears the matching columns of the stored row; it does
      // not leave their old values.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @Nullable final UraclePushMsg value) {
        // The first binding of uid feeds `SET uid = ?`. It writes the row's key back unchanged,
        // because the same value is bound at 28 to select the row.
        if (value.getUid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getUid());
        }
        final int _tmp;
        _tmp = value.getRead() ? 1 : 0;
        statement.bindLong(2, _tmp);
        final Aps _tmpAps = value.getAps();
        if (_tmpAps != null) {
          if (_tmpAps.getSound() == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, _tmpAps.getSound());
          }
          if (_tmpAps.getBadge() == null) {
            statement.bindNull(4);
          } else {
            statement.bindString(4, _tmpAps.getBadge());
          }
          final Alert _tmpAlert = _tmpAps.getAlert();
          if (_tmpAlert != null) {
            if (_tmpAlert.getTitle() == null) {
              statement.bindNull(5);
            } else {
              statement.bindString(5, _tmpAlert.getTitle());
            }
            if (_tmpAlert.getBody() == null) {
              statement.bindNull(6);
            } else {
              statement.bindString(6, _tmpAlert.getBody());
            }
          } else {
            statement.bindNull(5);
            statement.bindNull(6);
          }
        } else {
          statement.bindNull(3);
          statement.bindNull(4);
          statement.bindNull(5);
          statement.bindNull(6);
        }
        final Mps _tmpMps = value.getMps();
        if (_tmpMps != null) {
          if (_tmpMps.getDb_in() == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, _tmpMps.getDb_in());
          }
          if (_tmpMps.getCuid() == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, _tmpMps.getCuid());
          }
          if (_tmpMps.getSms() == null) {
            statement.bindNull(9);
          } else {
            statement.bindString(9, _tmpMps.getSms());
          }
          if (_tmpMps.getPushkey() == null) {
            statement.bindNull(10);
          } else {
            statement.bindString(10, _tmpMps.getPushkey());
          }
          if (_tmpMps.getSeqno() == null) {
            statement.bindNull(11);
          } else {
            statement.bindString(11, _tmpMps.getSeqno());
          }
          if (_tmpMps.getSenddate() == null) {
            statement.bindNull(12);
          } else {
            statement.bindString(12, _tmpMps.getSenddate());
          }
          if (_tmpMps.getSender() == null) {
            statement.bindNull(13);
          } else {
            statement.bindString(13, _tmpMps.getSender());
          }
          if (_tmpMps.getPsid() == null) {
            statement.bindNull(14);
          } else {
            statement.bindString(14, _tmpMps.getPsid());
          }
          final Ext _tmpExt = _tmpMps.getExt();
          if (_tmpExt != null) {
            if (_tmpExt.getPopupNo() == null) {
              statement.bindNull(15);
            } else {
              statement.bindString(15, _tmpExt.getPopupNo());
            }
            if (_tmpExt.getPopupBtnName() == null) {
              statement.bindNull(16);
            } else {
              statement.bindString(16, _tmpExt.getPopupBtnName());
            }
            if (_tmpExt.getDisplayYn() == null) {
              statement.bindNull(17);
            } else {
              statement.bindString(17, _tmpExt.getDisplayYn());
            }
            if (_tmpExt.getImageUrl() == null) {
              statement.bindNull(18);
            } else {
              statement.bindString(18, _tmpExt.getImageUrl());
            }
            if (_tmpExt.getProductDisplayinfo() == null) {
              statement.bindNull(19);
            } else {
              statement.bindString(19, _tmpExt.getProductDisplayinfo());
            }
            if (_tmpExt.getMessageid() == null) {
              statement.bindNull(20);
            } else {
              statement.bindString(20, _tmpExt.getMessageid());
            }
            if (_tmpExt.getMessage() == null) {
              statement.bindNull(21);
            } else {
              statement.bindString(21, _tmpExt.getMessage());
            }
            if (_tmpExt.getProductinfo() == null) {
              statement.bindNull(22);
            } else {
              statement.bindString(22, _tmpExt.getProductinfo());
            }
            if (_tmpExt.getTargetUrl() == null) {
              statement.bindNull(23);
            } else {
              statement.bindString(23, _tmpExt.getTargetUrl());
            }
            if (_tmpExt.getPopupLinkURL() == null) {
              statement.bindNull(24);
            } else {
              statement.bindString(24, _tmpExt.getPopupLinkURL());
            }
            if (_tmpExt.getRejectText() == null) {
              statement.bindNull(25);
            } else {
              statement.bindString(25, _tmpExt.getRejectText());
            }
            if (_tmpExt.getPopupid() == null) {
              statement.bindNull(26);
            } else {
              statement.bindString(26, _tmpExt.getPopupid());
            }
            if (_tmpExt.getMlcYn() == null) {
              statement.bindNull(27);
            } else {
              statement.bindString(27, _tmpExt.getMlcYn());
            }
          } else {
            statement.bindNull(15);
            statement.bindNull(16);
            statement.bindNull(17);
            statement.bindNull(18);
            statement.bindNull(19);
            statement.bindNull(20);
            statement.bindNull(21);
            statement.bindNull(22);
            statement.bindNull(23);
            statement.bindNull(24);
            statement.bindNull(25);
            statement.bindNull(26);
            statement.bindNull(27);
          }
        } else {
          statement.bindNull(7);
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
          statement.bindNull(11);
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
          statement.bindNull(17);
          statement.bindNull(18);
          statement.bindNull(19);
          statement.bindNull(20);
          statement.bindNull(21);
          statement.bindNull(22);
          statement.bindNull(23);
          statement.bindNull(24);
          statement.bindNull(25);
          statement.bindNull(26);
          statement.bindNull(27);
        }
        // Parameter 28 is the WHERE key. A null uid binds NULL, and `uid = NULL` is never true in
        // SQL, so that message changes no row and raises no error.
        if (value.getUid() == null) {
          statement.bindNull(28);
        } else {
          statement.bindLong(28, value.getUid());
        }
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation stop this statement and throw. The caller's
        // transaction in updateMsgs then ends unsuccessfully.
        return "UPDATE OR ABORT `uracleMsg` SET `uid` = ?,`read` = ?,`sound` = ?,`badge` = ?,`title` = ?,`body` = ?,`db_in` = ?,`cuid` = ?,`sms` = ?,`pushkey` = ?,`seqno` = ?,`senddate` = ?,`sender` = ?,`psid` = ?,`popupNo` = ?,`popupBtnName` = ?,`displayYn` = ?,`imageUrl` = ?,`productDisplayinfo` = ?,`messageid` = ?,`message` = ?,`productinfo` = ?,`targetUrl` = ?,`popupLinkURL` = ?,`rejectText` = ?,`popupid` = ?,`mlcYn` = ? WHERE `uid` = ?";
      }
    };
    this.__preparedStmtOfDelete7DaysMsg = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The comparison is strict, so a row whose senddate equals the cutoff survives. A row with
        // a NULL senddate never satisfies `<` and is kept as well.
        final String _query = "DELETE FROM uracleMsg WHERE senddate < ?";
        return _query;
      }
    };
  }

  // Returns an empty list, since every column maps directly to String, Integer or boolean with no
  // type converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Writes one message inside its own transaction. If the insert throws, setTransactionSuccessful
  // is skipped and endTransaction rolls the change back. The new row id is not returned.
  @Override
  public void insert(final UraclePushMsg msg) {
    // Fails fast when called from inside a suspending (coroutine) transaction, where this blocking
    // call must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter acquires its statement, runs bind for msg, executes the insert and releases
      // the statement before returning.
      __insertionAdapterOfUraclePushMsg.insert(msg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Applies every update in msgs within one transaction. If any element throws, for example
  // through OR ABORT, endTransaction runs without the success mark and none of the list's updates
  // are kept. Elements whose uid matches no row are skipped without error. The count of changed
  // rows is discarded.
  @Override
  public void updateMsgs(final ArrayList<UraclePushMsg> msgs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once per element, rebinding all 28 parameters each time.
      __updateAdapterOfUraclePushMsg.handleMultiple(msgs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete7DaysMsg(final String lastDate) {
    __db.assertNotSuspendingTransaction();
    // Parameters are bound before the transaction opens. Any failure after this point still
    // reaches the release in the outer finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete7DaysMsg.acquire();
    int _argIndex = 1;
    // A null lastDate binds NULL. `senddate < NULL` is never true, so the call then deletes
    // nothing.
    if (lastDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastDate);
    }
    // The try blocks are nested so that endTransaction runs whenever the transaction began, and
    // the statement is released even if beginTransaction itself throws.
    try {
      __db.beginTransaction();
      try {
        // Returns the number of deleted rows, which this method discards.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete7DaysMsg.release(_stmt);
    }
  }

  @Override
  public List<UraclePushMsg> getMsgAll() {
    final String _sql = "SELECT * FROM uracleMsg";
    // Takes a pooled query object sized for zero arguments. It must be released after use, which
    // the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means the query cannot be
    // cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up once by column name before the loop, so the order of columns in
      // SELECT * does not matter. A missing column throws here, before any row is read.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
      final int _cursorIndexOfBadge = CursorUtil.getColumnIndexOrThrow(_cursor, "badge");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfDbIn = CursorUtil.getColumnIndexOrThrow(_cursor, "db_in");
      final int _cursorIndexOfCuid = CursorUtil.getColumnIndexOrThrow(_cursor, "cuid");
      final int _cursorIndexOfSms = CursorUtil.getColumnIndexOrThrow(_cursor, "sms");
      final int _cursorIndexOfPushkey = CursorUtil.getColumnIndexOrThrow(_cursor, "pushkey");
      final int _cursorIndexOfSeqno = CursorUtil.getColumnIndexOrThrow(_cursor, "seqno");
      final int _cursorIndexOfSenddate = CursorUtil.getColumnIndexOrThrow(_cursor, "senddate");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfPsid = CursorUtil.getColumnIndexOrThrow(_cursor, "psid");
      final int _cursorIndexOfPopupNo = CursorUtil.getColumnIndexOrThrow(_cursor, "popupNo");
      final int _cursorIndexOfPopupBtnName = CursorUtil.getColumnIndexOrThrow(_cursor, "popupBtnName");
      final int _cursorIndexOfDisplayYn = CursorUtil.getColumnIndexOrThrow(_cursor, "displayYn");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfProductDisplayinfo = CursorUtil.getColumnIndexOrThrow(_cursor, "productDisplayinfo");
      final int _cursorIndexOfMessageid = CursorUtil.getColumnIndexOrThrow(_cursor, "messageid");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfProductinfo = CursorUtil.getColumnIndexOrThrow(_cursor, "productinfo");
      final int _cursorIndexOfTargetUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "targetUrl");
      final int _cursorIndexOfPopupLinkURL = CursorUtil.getColumnIndexOrThrow(_cursor, "popupLinkURL");
      final int _cursorIndexOfRejectText = CursorUtil.getColumnIndexOrThrow(_cursor, "rejectText");
      final int _cursorIndexOfPopupid = CursorUtil.getColumnIndexOrThrow(_cursor, "popupid");
      final int _cursorIndexOfMlcYn = CursorUtil.getColumnIndexOrThrow(_cursor, "mlcYn");
      // getCount only sets the starting capacity. The loop below adds exactly one object per row.
      final List<UraclePushMsg> _result = new ArrayList<UraclePushMsg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UraclePushMsg _item;
        final Integer _tmpUid;
        // isNull is checked first because getInt has no null result. A NULL uid comes back as a
        // null Integer instead of a number.
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        }
        final boolean _tmpRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfRead);
        // Any non-zero value counts as read, so both 1 and 2 read as true and only 0 reads as
        // false.
        _tmpRead = _tmp != 0;
        final Aps _tmpAps;
        // An Aps is rebuilt when at least one of its four columns is non-NULL. Example: sound set
        // to x with badge, title and body NULL gives an Aps with sound x, badge null and a null
        // Alert.
        if (_cursor.isNull(_cursorIndexOfSound) && _cursor.isNull(_cursorIndexOfBadge) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfBody)) {
          _tmpAps = null;
        } else {
          final String _tmpSound;
          if (_cursor.isNull(_cursorIndexOfSound)) {
            _tmpSound = null;
          } else {
            _tmpSound = _cursor.getString(_cursorIndexOfSound);
          }
          final String _tmpBadge;
          if (_cursor.isNull(_cursorIndexOfBadge)) {
            _tmpBadge = null;
          } else {
            _tmpBadge = _cursor.getString(_cursorIndexOfBadge);
          }
          final Alert _tmpAlert;
          // The Alert is rebuilt only when title or body is non-NULL. This lets an Aps exist while
          // its Alert is null.
          if (_cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfBody)) {
            _tmpAlert = null;
          } else {
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            _tmpAlert = new Alert(_tmpTitle,_tmpBody);
          }
          // The constructor takes alert first and then sound and badge, which differs from the
          // table's column order.
          _tmpAps = new Aps(_tmpAlert,_tmpSound,_tmpBadge);
        }
        final Mps _tmpMps;
        // An Mps is null only when all 21 columns from db_in through mlcYn are NULL, and that
        // range includes the 13 Ext columns. So a row with only popupNo set still yields an Mps
        // whose eight own fields are null, holding a non-null Ext.
        if (_cursor.isNull(_cursorIndexOfDbIn) && _cursor.isNull(_cursorIndexOfCuid) && _cursor.isNull(_cursorIndexOfSms) && _cursor.isNull(_cursorIndexOfPushkey) && _cursor.isNull(_cursorIndexOfSeqno) && _cursor.isNull(_cursorIndexOfSenddate) && _cursor.isNull(_cursorIndexOfSender) && _cursor.isNull(_cursorIndexOfPsid) && _cursor.isNull(_cursorIndexOfPopupNo) && _cursor.isNull(_cursorIndexOfPopupBtnName) && _cursor.isNull(_cursorIndexOfDisplayYn) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfProductDisplayinfo) && _cursor.isNull(_cursorIndexOfMessageid) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfProductinfo) && _cursor.isNull(_cursorIndexOfTargetUrl) && _cursor.isNull(_cursorIndexOfPopupLinkURL) && _cursor.isNull(_cursorIndexOfRejectText) && _cursor.isNull(_cursorIndexOfPopupid) && _cursor.isNull(_cursorIndexOfMlcYn)) {
          _tmpMps = null;
        } else {
          final String _tmpDb_in;
          if (_cursor.isNull(_cursorIndexOfDbIn)) {
            _tmpDb_in = null;
          } else {
            _tmpDb_in = _cursor.getString(_cursorIndexOfDbIn);
          }
          final String _tmpCuid;
          if (_cursor.isNull(_cursorIndexOfCuid)) {
            _tmpCuid = null;
          } else {
            _tmpCuid = _cursor.getString(_cursorIndexOfCuid);
          }
          final String _tmpSms;
          if (_cursor.isNull(_cursorIndexOfSms)) {
            _tmpSms = null;
          } else {
            _tmpSms = _cursor.getString(_cursorIndexOfSms);
          }
          final String _tmpPushkey;
          if (_cursor.isNull(_cursorIndexOfPushkey)) {
            _tmpPushkey = null;
          } else {
            _tmpPushkey = _cursor.getString(_cursorIndexOfPushkey);
          }
          final String _tmpSeqno;
          if (_cursor.isNull(_cursorIndexOfSeqno)) {
            _tmpSeqno = null;
          } else {
            _tmpSeqno = _cursor.getString(_cursorIndexOfSeqno);
          }
          // senddate is the column that delete7DaysMsg and getMsgAll7Day filter on. The readers
          // bring it back unchanged as the Mps senddate string.
          final String _tmpSenddate;
          if (_cursor.isNull(_cursorIndexOfSenddate)) {
            _tmpSenddate = null;
          } else {
            _tmpSenddate = _cursor.getString(_cursorIndexOfSenddate);
          }
          final String _tmpSender;
          if (_cursor.isNull(_cursorIndexOfSender)) {
            _tmpSender = null;
          } else {
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
          }
          final String _tmpPsid;
          if (_cursor.isNull(_cursorIndexOfPsid)) {
            _tmpPsid = null;
          } else {
            _tmpPsid = _cursor.getString(_cursorIndexOfPsid);
          }
          final Ext _tmpExt;
          // Ext is null only when all 13 of its columns are NULL. Any single non-NULL value among
          // them produces an Ext whose other fields stay null.
          if (_cursor.isNull(_cursorIndexOfPopupNo) && _cursor.isNull(_cursorIndexOfPopupBtnName) && _cursor.isNull(_cursorIndexOfDisplayYn) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfProductDisplayinfo) && _cursor.isNull(_cursorIndexOfMessageid) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfProductinfo) && _cursor.isNull(_cursorIndexOfTargetUrl) && _cursor.isNull(_cursorIndexOfPopupLinkURL) && _cursor.isNull(_cursorIndexOfRejectText) && _cursor.isNull(_cursorIndexOfPopupid) && _cursor.isNull(_cursorIndexOfMlcYn)) {
            _tmpExt = null;
          } else {
            final String _tmpPopupNo;
            if (_cursor.isNull(_cursorIndexOfPopupNo)) {
              _tmpPopupNo = null;
            } else {
              _tmpPopupNo = _cursor.getString(_cursorIndexOfPopupNo);
            }
            final String _tmpPopupBtnName;
            if (_cursor.isNull(_cursorIndexOfPopupBtnName)) {
              _tmpPopupBtnName = null;
            } else {
              _tmpPopupBtnName = _cursor.getString(_cursorIndexOfPopupBtnName);
            }
            final String _tmpDisplayYn;
            if (_cursor.isNull(_cursorIndexOfDisplayYn)) {
              _tmpDisplayYn = null;
            } else {
              _tmpDisplayYn = _cursor.getString(_cursorIndexOfDisplayYn);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpProductDisplayinfo;
            if (_cursor.isNull(_cursorIndexOfProductDisplayinfo)) {
              _tmpProductDisplayinfo = null;
            } else {
              _tmpProductDisplayinfo = _cursor.getString(_cursorIndexOfProductDisplayinfo);
            }
            final String _tmpMessageid;
            if (_cursor.isNull(_cursorIndexOfMessageid)) {
              _tmpMessageid = null;
            } else {
              _tmpMessageid = _cursor.getString(_cursorIndexOfMessageid);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpProductinfo;
            if (_cursor.isNull(_cursorIndexOfProductinfo)) {
              _tmpProductinfo = null;
            } else {
              _tmpProductinfo = _cursor.getString(_cursorIndexOfProductinfo);
            }
            final String _tmpTargetUrl;
            if (_cursor.isNull(_cursorIndexOfTargetUrl)) {
              _tmpTargetUrl = null;
            } else {
              _tmpTargetUrl = _cursor.getString(_cursorIndexOfTargetUrl);
            }
            final String _tmpPopupLinkURL;
            if (_cursor.isNull(_cursorIndexOfPopupLinkURL)) {
              _tmpPopupLinkURL = null;
            } else {
              _tmpPopupLinkURL = _cursor.getString(_cursorIndexOfPopupLinkURL);
            }
            final String _tmpRejectText;
            if (_cursor.isNull(_cursorIndexOfRejectText)) {
              _tmpRejectText = null;
            } else {
              _tmpRejectText = _cursor.getString(_cursorIndexOfRejectText);
            }
            final String _tmpPopupid;
            if (_cursor.isNull(_cursorIndexOfPopupid)) {
              _tmpPopupid = null;
            } else {
              _tmpPopupid = _cursor.getString(_cursorIndexOfPopupid);
            }
            final String _tmpMlcYn;
            if (_cursor.isNull(_cursorIndexOfMlcYn)) {
              _tmpMlcYn = null;
            } else {
              _tmpMlcYn = _cursor.getString(_cursorIndexOfMlcYn);
            }
            // Constructor arguments follow the column order popupNo through mlcYn, the same order
            // the binders use for parameters 15–27.
            _tmpExt = new Ext(_tmpPopupNo,_tmpPopupBtnName,_tmpDisplayYn,_tmpImageUrl,_tmpProductDisplayinfo,_tmpMessageid,_tmpMessage,_tmpProductinfo,_tmpTargetUrl,_tmpPopupLinkURL,_tmpRejectText,_tmpPopupid,_tmpMlcYn);
          }
          // The eight Mps strings come before the Ext, in the same order as parameters 7–14
          // followed by the nested object.
          _tmpMps = new Mps(_tmpDb_in,_tmpCuid,_tmpSms,_tmpPushkey,_tmpSeqno,_tmpSenddate,_tmpSender,_tmpPsid,_tmpExt);
        }
        // The read flag is passed last here, although it is the second column in the table.
        _item = new UraclePushMsg(_tmpUid,_tmpAps,_tmpMps,_tmpRead);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool. Both steps sit in
      // finally, so a missing column or a failing constructor still frees them.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UraclePushMsg> getMsgAll7Day(final String lastDate) {
    final String _sql = "SELECT * FROM uracleMsg WHERE  senddate >= ? ORDER BY senddate DESC";
    // The pooled query is sized for one argument, matching the single `?` in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null lastDate binds NULL. `senddate >= NULL` is never true, so the result is then an empty
    // list.
    if (lastDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lastDate);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column lookup and row decoding below repeat getMsgAll step for step. A change to the
      // entity's columns must be made in both readers.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
      final int _cursorIndexOfBadge = CursorUtil.getColumnIndexOrThrow(_cursor, "badge");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfDbIn = CursorUtil.getColumnIndexOrThrow(_cursor, "db_in");
      final int _cursorIndexOfCuid = CursorUtil.getColumnIndexOrThrow(_cursor, "cuid");
      final int _cursorIndexOfSms = CursorUtil.getColumnIndexOrThrow(_cursor, "sms");
      final int _cursorIndexOfPushkey = CursorUtil.getColumnIndexOrThrow(_cursor, "pushkey");
      final int _cursorIndexOfSeqno = CursorUtil.getColumnIndexOrThrow(_cursor, "seqno");
      final int _cursorIndexOfSenddate = CursorUtil.getColumnIndexOrThrow(_cursor, "senddate");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfPsid = CursorUtil.getColumnIndexOrThrow(_cursor, "psid");
      final int _cursorIndexOfPopupNo = CursorUtil.getColumnIndexOrThrow(_cursor, "popupNo");
      final int _cursorIndexOfPopupBtnName = CursorUtil.getColumnIndexOrThrow(_cursor, "popupBtnName");
      final int _cursorIndexOfDisplayYn = CursorUtil.getColumnIndexOrThrow(_cursor, "displayYn");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfProductDisplayinfo = CursorUtil.getColumnIndexOrThrow(_cursor, "productDisplayinfo");
      final int _cursorIndexOfMessageid = CursorUtil.getColumnIndexOrThrow(_cursor, "messageid");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfProductinfo = CursorUtil.getColumnIndexOrThrow(_cursor, "productinfo");
      final int _cursorIndexOfTargetUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "targetUrl");
      final int _cursorIndexOfPopupLinkURL = CursorUtil.getColumnIndexOrThrow(_cursor, "popupLinkURL");
      final int _cursorIndexOfRejectText = CursorUtil.getColumnIndexOrThrow(_cursor, "rejectText");
      final int _cursorIndexOfPopupid = CursorUtil.getColumnIndexOrThrow(_cursor, "popupid");
      final int _cursorIndexOfMlcYn = CursorUtil.getColumnIndexOrThrow(_cursor, "mlcYn");
      final List<UraclePushMsg> _result = new ArrayList<UraclePushMsg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UraclePushMsg _item;
        final Integer _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        }
        final boolean _tmpRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfRead);
        // Any non-zero read value maps to true, as in getMsgAll.
        _tmpRead = _tmp != 0;
        final Aps _tmpAps;
        // Aps and Alert are rebuilt under the same all-NULL rules as in getMsgAll.
        if (_cursor.isNull(_cursorIndexOfSound) && _cursor.isNull(_cursorIndexOfBadge) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfBody)) {
          _tmpAps = null;
        } else {
          final String _tmpSound;
          if (_cursor.isNull(_cursorIndexOfSound)) {
            _tmpSound = null;
          } else {
            _tmpSound = _cursor.getString(_cursorIndexOfSound);
          }
          final String _tmpBadge;
          if (_cursor.isNull(_cursorIndexOfBadge)) {
            _tmpBadge = null;
          } else {
            _tmpBadge = _cursor.getString(_cursorIndexOfBadge);
          }
          final Alert _tmpAlert;
          if (_cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfBody)) {
            _tmpAlert = null;
          } else {
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            _tmpAlert = new Alert(_tmpTitle,_tmpBody);
          }
          _tmpAps = new Aps(_tmpAlert,_tmpSound,_tmpBadge);
        }
        final Mps _tmpMps;
        // Every row here passed `senddate >= ?`, so its senddate is non-NULL. This test therefore
        // always fails, and each message this method returns has a non-null Mps.
        if (_cursor.isNull(_cursorIndexOfDbIn) && _cursor.isNull(_cursorIndexOfCuid) && _cursor.isNull(_cursorIndexOfSms) && _cursor.isNull(_cursorIndexOfPushkey) && _cursor.isNull(_cursorIndexOfSeqno) && _cursor.isNull(_cursorIndexOfSenddate) && _cursor.isNull(_cursorIndexOfSender) && _cursor.isNull(_cursorIndexOfPsid) && _cursor.isNull(_cursorIndexOfPopupNo) && _cursor.isNull(_cursorIndexOfPopupBtnName) && _cursor.isNull(_cursorIndexOfDisplayYn) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfProductDisplayinfo) && _cursor.isNull(_cursorIndexOfMessageid) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfProductinfo) && _cursor.isNull(_cursorIndexOfTargetUrl) && _cursor.isNull(_cursorIndexOfPopupLinkURL) && _cursor.isNull(_cursorIndexOfRejectText) && _cursor.isNull(_cursorIndexOfPopupid) && _cursor.isNull(_cursorIndexOfMlcYn)) {
          _tmpMps = null;
        } else {
          final String _tmpDb_in;
          if (_cursor.isNull(_cursorIndexOfDbIn)) {
            _tmpDb_in = null;
          } else {
            _tmpDb_in = _cursor.getString(_cursorIndexOfDbIn);
          }
          final String _tmpCuid;
          if (_cursor.isNull(_cursorIndexOfCuid)) {
            _tmpCuid = null;
          } else {
            _tmpCuid = _cursor.getString(_cursorIndexOfCuid);
          }
          final String _tmpSms;
          if (_cursor.isNull(_cursorIndexOfSms)) {
            _tmpSms = null;
          } else {
            _tmpSms = _cursor.getString(_cursorIndexOfSms);
          }
          final String _tmpPushkey;
          if (_cursor.isNull(_cursorIndexOfPushkey)) {
            _tmpPushkey = null;
          } else {
            _tmpPushkey = _cursor.getString(_cursorIndexOfPushkey);
          }
          final String _tmpSeqno;
          if (_cursor.isNull(_cursorIndexOfSeqno)) {
            _tmpSeqno = null;
          } else {
            _tmpSeqno = _cursor.getString(_cursorIndexOfSeqno);
          }
          final String _tmpSenddate;
          if (_cursor.isNull(_cursorIndexOfSenddate)) {
            _tmpSenddate = null;
          } else {
            // Always reached with a non-NULL value in this method, for the same reason as the Mps
            // check above.
            _tmpSenddate = _cursor.getString(_cursorIndexOfSenddate);
          }
          final String _tmpSender;
          if (_cursor.isNull(_cursorIndexOfSender)) {
            _tmpSender = null;
          } else {
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
          }
          final String _tmpPsid;
          if (_cursor.isNull(_cursorIndexOfPsid)) {
            _tmpPsid = null;
          } else {
            _tmpPsid = _cursor.getString(_cursorIndexOfPsid);
          }
          final Ext _tmpExt;
          // Ext can still be null here, because the WHERE clause constrains only senddate, which
          // is an Mps column and not an Ext column.
          if (_cursor.isNull(_cursorIndexOfPopupNo) && _cursor.isNull(_cursorIndexOfPopupBtnName) && _cursor.isNull(_cursorIndexOfDisplayYn) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfProductDisplayinfo) && _cursor.isNull(_cursorIndexOfMessageid) && _cursor.isNull(_cursorIndexOfMessage) && _cursor.isNull(_cursorIndexOfProductinfo) && _cursor.isNull(_cursorIndexOfTargetUrl) && _cursor.isNull(_cursorIndexOfPopupLinkURL) && _cursor.isNull(_cursorIndexOfRejectText) && _cursor.isNull(_cursorIndexOfPopupid) && _cursor.isNull(_cursorIndexOfMlcYn)) {
            _tmpExt = null;
          } else {
            final String _tmpPopupNo;
            if (_cursor.isNull(_cursorIndexOfPopupNo)) {
              _tmpPopupNo = null;
            } else {
              _tmpPopupNo = _cursor.getString(_cursorIndexOfPopupNo);
            }
            final String _tmpPopupBtnName;
            if (_cursor.isNull(_cursorIndexOfPopupBtnName)) {
              _tmpPopupBtnName = null;
            } else {
              _tmpPopupBtnName = _cursor.getString(_cursorIndexOfPopupBtnName);
            }
            final String _tmpDisplayYn;
            if (_cursor.isNull(_cursorIndexOfDisplayYn)) {
              _tmpDisplayYn = null;
            } else {
              _tmpDisplayYn = _cursor.getString(_cursorIndexOfDisplayYn);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpProductDisplayinfo;
            if (_cursor.isNull(_cursorIndexOfProductDisplayinfo)) {
              _tmpProductDisplayinfo = null;
            } else {
              _tmpProductDisplayinfo = _cursor.getString(_cursorIndexOfProductDisplayinfo);
            }
            final String _tmpMessageid;
            if (_cursor.isNull(_cursorIndexOfMessageid)) {
              _tmpMessageid = null;
            } else {
              _tmpMessageid = _cursor.getString(_cursorIndexOfMessageid);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpProductinfo;
            if (_cursor.isNull(_cursorIndexOfProductinfo)) {
              _tmpProductinfo = null;
            } else {
              _tmpProductinfo = _cursor.getString(_cursorIndexOfProductinfo);
            }
            final String _tmpTargetUrl;
            if (_cursor.isNull(_cursorIndexOfTargetUrl)) {
              _tmpTargetUrl = null;
            } else {
              _tmpTargetUrl = _cursor.getString(_cursorIndexOfTargetUrl);
            }
            final String _tmpPopupLinkURL;
            if (_cursor.isNull(_cursorIndexOfPopupLinkURL)) {
              _tmpPopupLinkURL = null;
            } else {
              _tmpPopupLinkURL = _cursor.getString(_cursorIndexOfPopupLinkURL);
            }
            final String _tmpRejectText;
            if (_cursor.isNull(_cursorIndexOfRejectText)) {
              _tmpRejectText = null;
            } else {
              _tmpRejectText = _cursor.getString(_cursorIndexOfRejectText);
            }
            final String _tmpPopupid;
            if (_cursor.isNull(_cursorIndexOfPopupid)) {
              _tmpPopupid = null;
            } else {
              _tmpPopupid = _cursor.getString(_cursorIndexOfPopupid);
            }
            final String _tmpMlcYn;
            if (_cursor.isNull(_cursorIndexOfMlcYn)) {
              _tmpMlcYn = null;
            } else {
              _tmpMlcYn = _cursor.getString(_cursorIndexOfMlcYn);
            }
            _tmpExt = new Ext(_tmpPopupNo,_tmpPopupBtnName,_tmpDisplayYn,_tmpImageUrl,_tmpProductDisplayinfo,_tmpMessageid,_tmpMessage,_tmpProductinfo,_tmpTargetUrl,_tmpPopupLinkURL,_tmpRejectText,_tmpPopupid,_tmpMlcYn);
          }
          // The Mps built here always carries the senddate that satisfied the cutoff.
          _tmpMps = new Mps(_tmpDb_in,_tmpCuid,_tmpSms,_tmpPushkey,_tmpSeqno,_tmpSenddate,_tmpSender,_tmpPsid,_tmpExt);
        }
        // Objects are appended in cursor order, so the list keeps the descending senddate order
        // from ORDER BY.
        _item = new UraclePushMsg(_tmpUid,_tmpAps,_tmpMps,_tmpRead);
        _result.add(_item);
      }
      // An empty match gives an empty list, never null.
      return _result;
    } finally {
      // Same cleanup order as getMsgAll. The cursor is closed first, then the query is returned to
      // the pool, even when decoding throws.
      _cursor.close();
      _statement.release();
    }
  }
}
