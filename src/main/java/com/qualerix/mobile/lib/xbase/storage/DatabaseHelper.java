/*
 * Opens one SQLite database per environment and exposes the greenDAO session that the other
 * storage helpers share. The first getInstance call runs initDatabase synchronously: a
 * MigrationHelper open helper opens a writable database and a session is created from it. Later
 * calls return the same session.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.database.sqlite.SQLiteDatabase;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.database.DaoMaster;
import com.qualerix.mobile.lib.database.DaoSession;
import com.qualerix.mobile.lib.database.MigrationHelper;

/**
 * Class function: Database manager.
 */

class DatabaseHelper {

    /**
     * %s takes the environment suffix. For example, "_dev" gives "qualerix_dev.db", so each
     * environment keeps a separate file.
     */
    private static final String DB_NAME_FORMAT = "qualerix%s.db";

    private static volatile DatabaseHelper instance;
    /**
     * Static and assigned only in initDatabase. If opening throws, instance stays null and the
     * next getInstance call tries again.
     */
    private static DaoSession daoSession;

    private DatabaseHelper() {
        Logger.d("Init the DBHelper");
        initDatabase();
    }

    public static DatabaseHelper getInstance() {
        if (instance == null) {// NOSONAR
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper();
                }
            }
        }

        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    private void initDatabase() {
        Logger.d("Init the default database.");
        Logger.d("The is MigrationHelper ");
        DaoMaster.OpenHelper mHelper = new MigrationHelper(BaseLibrary.getInstance().getContext(),
                String.format(DB_NAME_FORMAT, RKStorageCenter.getInstance().getEnvSuffix()), null);
        // Creating or upgrading the file happens here on first open, on whichever thread first
        // calls getInstance.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

}
