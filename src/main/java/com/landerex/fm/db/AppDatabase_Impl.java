/*
 * Room database for a single table, uracleMsg, at schema version 5. createOpenHelper wires up a
 * RoomOpenHelper delegate that creates, drops and validates that table and passes create, open and
 * destructive-migration events on to the registered callbacks. onOpen also stores the database and
 * starts the invalidation tracker, which watches only uracleMsg. clearAllTables empties the table
 * in a transaction, then checkpoints the log and vacuums. The DAO is built lazily, once per
 * instance.
 */
package com.landerex.fm.db;

import androidx.annotation.NonNull;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so the unlocked first read in uraclePushMsgDao sees either null or a fully built
     * DAO; it stays null until that method is first called.
     */
    private volatile com.landerex.fm.db.UraclePushMsgDao _uraclePushMsgDao;

    @Override
    public void clearAllTables() {
        // Fails on the main thread unless the database was built to allow main-thread queries,
        // because the delete and vacuum below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction runs through super so Room's own bookkeeping sees it; rows are
            // deleted but the table itself stays.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `uracleMsg`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction commits only if setTransactionSuccessful was reached; otherwise the
            // delete rolls back, and the checkpoint and vacuum still run.
            super.endTransaction();
            // A FULL checkpoint moves the write-ahead log into the main file so VACUUM can reclaim
            // the freed pages; the cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so when the caller holds an outer
            // transaction the vacuum is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    protected androidx.room.InvalidationTracker createInvalidationTracker() {
        // With no shadow tables and no views, the tracker watches only the one real table,
        // uracleMsg.
        final java.util.HashMap<String, String> _shadowTablesMap = new java.util.HashMap<String, String>(0);
        final java.util.HashMap<String, java.util.Set<String>> _viewTables = new java.util.HashMap<String, java.util.Set<String>>(0);
        return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "uracleMsg");
    }

    @NonNull
    @Override
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(@NonNull final androidx.room.DatabaseConfiguration config) {
        // Delegate(5) fixes the schema version at 5. The first hash passed after the delegate must
        // equal the identity_hash written in createAllTables, because RoomOpenHelper compares the
        // two to detect a schema that does not match.
        final androidx.room.RoomOpenHelper _openCallback = new androidx.room.RoomOpenHelper(config, new androidx.room.RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // uid is a nullable INTEGER PRIMARY KEY, which SQLite treats as the rowid, so a
                // row inserted with a null uid gets the next rowid; read is the only NOT NULL
                // column, and the other 25 columns are nullable TEXT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `uracleMsg` (`uid` INTEGER, `read` INTEGER NOT NULL, `sound` TEXT, `badge` TEXT, `title` TEXT, `body` TEXT, `db_in` TEXT, `cuid` TEXT, `sms` TEXT, `pushkey` TEXT, `seqno` TEXT, `senddate` TEXT, `sender` TEXT, `psid` TEXT, `popupNo` TEXT, `popupBtnName` TEXT, `displayYn` TEXT, `imageUrl` TEXT, `productDisplayinfo` TEXT, `messageid` TEXT, `message` TEXT, `productinfo` TEXT, `targetUrl` TEXT, `popupLinkURL` TEXT, `rejectText` TEXT, `popupid` TEXT, `mlcYn` TEXT, PRIMARY KEY(`uid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 with INSERT OR REPLACE keeps a single row, so running creation
                // again overwrites the stored hash instead of adding a second row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7b05ddc68407db2ecf9d15fbbe223a68')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Runs when Room wipes the schema instead of migrating it; callbacks are notified
                // only after the table is gone.
                db.execSQL("DROP TABLE IF EXISTS `uracleMsg`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                // Runs for a brand-new database after createAllTables, so callbacks already find
                // the table in place.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // The database is stored and the tracker is set up before user callbacks run, so
                // any query a callback makes finds a ready database and is tracked.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                // Removes Room's FTS sync triggers before the migration steps change any tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
                // no-op
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Holds the expected columns, 27 entries to match the capacity. The arguments are
                // name, affinity, NOT NULL flag, primary-key position and default, so only uid has
                // position 1 and only read is NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsUracleMsg = new HashMap<String, TableInfo.Column>(27);
                _columnsUracleMsg.put("uid", new TableInfo.Column("uid", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("sound", new TableInfo.Column("sound", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("badge", new TableInfo.Column("badge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("db_in", new TableInfo.Column("db_in", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("cuid", new TableInfo.Column("cuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("sms", new TableInfo.Column("sms", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("pushkey", new TableInfo.Column("pushkey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("seqno", new TableInfo.Column("seqno", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("senddate", new TableInfo.Column("senddate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("sender", new TableInfo.Column("sender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("psid", new TableInfo.Column("psid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("popupNo", new TableInfo.Column("popupNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("popupBtnName", new TableInfo.Column("popupBtnName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("displayYn", new TableInfo.Column("displayYn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("productDisplayinfo", new TableInfo.Column("productDisplayinfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("messageid", new TableInfo.Column("messageid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("productinfo", new TableInfo.Column("productinfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("targetUrl", new TableInfo.Column("targetUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("popupLinkURL", new TableInfo.Column("popupLinkURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("rejectText", new TableInfo.Column("rejectText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("popupid", new TableInfo.Column("popupid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUracleMsg.put("mlcYn", new TableInfo.Column("mlcYn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUracleMsg = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUracleMsg = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUracleMsg = new TableInfo("uracleMsg", _columnsUracleMsg, _foreignKeysUracleMsg, _indicesUracleMsg);
                // Reads the table as it exists on disk. Any difference in columns, foreign keys or
                // indices fails validation, and the message prints both forms.
                final TableInfo _existing = TableInfo.read(db, "uracleMsg");
                if (!_infoUracleMsg.equals(_existing)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "uracleMsg(com.landerex.fm.db.UraclePushMsg).\n Expected:\n" + _infoUracleMsg + "\n Found:\n" + _existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "7b05ddc68407db2ecf9d15fbbe223a68", "a069adcb78a7a5539a8ccbf139d25cab");
        // Configures the helper with the database name and the RoomOpenHelper above as its
        // callback, then builds it with the factory that the configuration supplies.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
        // Returns an empty list because no auto-migrations are declared, so the spec map is not
        // used.
        return new java.util.ArrayList<Migration>();
    }

    @NonNull
    @Override
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty, to match getAutoMigrations: no AutoMigrationSpec classes need to be supplied.
        return new java.util.HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    }

    @NonNull
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Lists the converter classes the DAO implementation needs, so Room can confirm they were
        // registered on the builder.
        _typeConvertersMap.put(UraclePushMsgDao.class, UraclePushMsgDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public UraclePushMsgDao uraclePushMsgDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the null
        // check inside the lock stops two racing threads from each building a DAO.
        if (_uraclePushMsgDao != null) return _uraclePushMsgDao;
        synchronized (this) {
            if (_uraclePushMsgDao == null) _uraclePushMsgDao = new UraclePushMsgDao_Impl(this);
            return _uraclePushMsgDao;
        }
    }
}
