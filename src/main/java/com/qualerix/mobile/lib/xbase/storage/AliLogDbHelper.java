/*
 * Caches log entities in the shared greenDAO session from DatabaseHelper and offers insert,
 * delete, a batch read and a bulk purge. Each method first fetches the session and its log DAO. If
 * either is null it logs a warning and returns, giving an empty list from the query. When an
 * insert fails with SQLiteException, deleteExpiredLogs removes older rows, and that entry is
 * dropped rather than retried. queryAliLogs and deleteExpiredLogs both select rows stamped at or
 * before now, oldest first, so both work from the oldest end of the table.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.database.sqlite.SQLiteException;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.database.AliLogDao;
import com.qualerix.mobile.lib.database.DaoSession;
import com.qualerix.mobile.lib.database.entity.AliLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DbUtils;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;

/**
 * Class function: Alilog cache API.
 */

public class AliLogDbHelper {

    /**
     * Lazily created singleton, volatile so the double-checked locking in getInstance hands other
     * threads a fully built object.
     */
    private static volatile AliLogDbHelper instance;

    /**
     * getInstance only constructs while instance is null, so this throw can fire only on a second
     * construction by some other route, such as reflection, after the singleton exists.
     */
    private AliLogDbHelper() {
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    /**
     * The unsynchronized first check keeps the usual path lock-free. The second check inside the
     * lock stops two threads that both saw null from building two instances.
     */
    public static AliLogDbHelper getInstance() {
        if (instance == null) { // NOSONAR
            synchronized (AliLogDbHelper.class) {
                if (instance == null) {
                    instance = new AliLogDbHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Insert a Alilog.
     *
     * @param entity need to add entity.
     */
    public void insertAliLog(AliLog entity) {
        // Clear old logs when the insert fails.
        try {
            // The first DatabaseHelper.getInstance call opens the database on this thread, so the
            // first insert can include that disk work.
            DaoSession daoSession = DatabaseHelper.getInstance().getDaoSession();
            if (daoSession == null) {
                Logger.w("inserAlilog2DB daoSession ==null do nothing");
                return;
            }
            AliLogDao aliLogDao = daoSession.getAliLogDao();
            if (aliLogDao == null) {
                Logger.w("inserAlilog2DB userDao ==null do nothing");
                return;
            }
            aliLogDao.insert(entity);
        } catch (SQLiteException e) {
            // Only SQLiteException is handled; any other exception from the insert propagates to
            // the caller.
            deleteExpiredLogs();
        }
    }

    /**
     * Delete the Alilog.
     *
     * @param entity need to delete data.
     */
    public void deleteAliLog(AliLog entity) {
        DaoSession daoSession = DatabaseHelper.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("inserAlilog2DB daoSession ==null do nothing");
            return;
        }
        AliLogDao aliLogDao = daoSession.getAliLogDao();
        if (aliLogDao == null) {
            Logger.w("inserAlilog2DB userDao ==null do nothing");
            return;
        }
        aliLogDao.delete(entity);
    }

    /**
     * Query a max size of 30 logs.
     *
     * @return from the database.
     */
    public List<AliLog> queryAliLogs() {
        DaoSession daoSession = DatabaseHelper.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("inserAlilog2DB daoSession ==null do nothing");
            return Collections.emptyList();
        }
        AliLogDao aliLogDao = daoSession.getAliLogDao();
        if (aliLogDao == null) {
            Logger.w("inserAlilog2DB userDao ==null do nothing");
            return Collections.emptyList();
        }

        // Rows stamped in the future are skipped until their time passes, and an empty table gives
        // an empty list.
        Query<AliLog> query = aliLogDao.queryBuilder().where(AliLogDao.Properties.Timestamp
                .le(new Long(new Date().getTime()))).orderAsc(AliLogDao.Properties.Timestamp).limit(30).build();

        return query.list();
    }

    /**
     * Delete a maximum of 2000 logs.
     */
    public void deleteExpiredLogs() {
        DaoSession daoSession = DatabaseHelper.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("inserAlilog2DB daoSession ==null do nothing");
            return;
        }
        AliLogDao aliLogDao = daoSession.getAliLogDao();
        if (aliLogDao == null) {
            Logger.w("inserAlilog2DB userDao ==null do nothing");
            return;
        }

        // Uses the same filter and order as queryAliLogs but with a cap of 2000. For example, with
        // 2500 eligible rows the 2000 oldest are removed and 500 remain.
        Query<AliLog> tableSelectQuery = aliLogDao.queryBuilder().where(AliLogDao.Properties.Timestamp
                .le(new Long(new Date().getTime()))).orderAsc(AliLogDao.Properties.Timestamp).limit(2000).build();
        List<AliLog> records = tableSelectQuery.list();
        // Collects the primary keys of the selected rows so that the removal runs as one IN
        // delete.
        List ids = new ArrayList();
        for (AliLog aliLog : records) {
            ids.add(aliLog.getId());
        }
        DeleteQuery<AliLog> tableDeleteQuery = aliLogDao.queryBuilder().where(AliLogDao.Properties.Id
                .in(ids)).buildDelete();
        // The rows are deleted without detaching their cached entities. The following clear then
        // empties the identity scope of every DAO in the shared session, not just this one, so
        // later reads come from the database.
        tableDeleteQuery.executeDeleteWithoutDetachingEntities();
        daoSession.clear();
        // Clear space, Release space.
        DbUtils.vacuum(daoSession.getDatabase());
    }


}
