/*
 * Opens the greenDAO database and, on a schema upgrade, carries the rows of the listed tables into
 * their new layout. onUpgrade renames each existing listed table to a _TEMP name and lets
 * DaoMaster create all tables again. It then copies back the columns found in both the old and new
 * table and drops the copy. New columns get NULL or their default, and removed columns are lost.
 */
package com.qualerix.mobile.lib.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class function: opens the database and, on a schema upgrade, keeps the rows of every table:
 * each table is set aside, created again, and the columns both versions share are copied back.
 */
public class MigrationHelper extends DaoMaster.OpenHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    /**
     * The tables kept across an upgrade; onUpgrade does not rename or copy a table whose DAO is
     * missing from this list.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends AbstractDao<?, ?>>[] DAO_CLASSES = new Class[]{
            UserDao.class, CardInfoDao.class, SelectDeviceDao.class, AliLogDao.class};

    public MigrationHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Records which tables were renamed, so a table that is new in this version, with nothing
        // to copy, is skipped later.
        List<String> movedTables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : DAO_CLASSES) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (tableExists(db, table)) {
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + TEMP_SUFFIX + "\"");
                movedTables.add(table);
            }
        }
        // true creates a table only if it is missing; every listed table was renamed away, so each
        // is built fresh with the new columns.
        DaoMaster.createAllTables(db, true);
        for (Class<? extends AbstractDao<?, ?>> daoClass : DAO_CLASSES) {
            DaoConfig config = new DaoConfig(db, daoClass);
            if (!movedTables.contains(config.tablename)) {
                continue;
            }
            String temp = config.tablename + TEMP_SUFFIX;
            // The old column names come from an empty query on the temp table; only names in both
            // versions are copied, so old (A,B) and new (A,C) copy A alone.
            List<String> oldColumns = columnsOf(db, temp);
            List<String> shared = new ArrayList<>();
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    shared.add("\"" + column + "\"");
                }
            }
            if (!shared.isEmpty()) {
                String columns = TextUtils.join(",", shared);
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + columns + ") SELECT " + columns
                        + " FROM \"" + temp + "\"");
            }
            // The temp table is dropped even when no column was shared, so its rows are then
            // discarded.
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columnsOf(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return Arrays.asList(cursor.getColumnNames());
        } finally {
            cursor.close();
        }
    }
}
