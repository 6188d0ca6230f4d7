/*
 * Keeps the signed-in account in the shared database. insertUser replaces all rows with one, and
 * queryUser and clearUserPassword read the first row. updateUser and clearUserPassword write a row
 * back by its primary key. Each database method fetches the session from DatabaseHelper and its
 * UserDao first. If either is null it logs a warning and gives up, returning false or null.
 * getCountryPhoneCode reads a bundled asset instead of the database.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.database.DaoSession;
import com.qualerix.mobile.lib.database.UserDao;
import com.qualerix.mobile.lib.database.entity.User;

import org.greenrobot.greendao.query.Query;

import java.util.List;

/**
 * Class function：User account API.
 *
 * <p>Operate the API for user storage. </p>
 */

class UserDbHelper {

    /**
     * Read only through readAssetFile, so a local file saved under the same name is never used
     * here.
     */
    private static final String COUNTRY_FILE_NAME = "country.json";

    private UserDbHelper() {

    }

    /**
     * Save login info.
     *
     * @param user user account.
     * @return Is save user success.
     */
    static boolean insertUser(@NonNull User user) {
        // Invalid users are rejected before the session is fetched, so this path never opens the
        // database.
        if (user.isInValid()) {
            Logger.w("insertUser2DB phoneNum or pwd is empty do nothing");
            return false;
        }

        Logger.d("insertUser2DB UserName: " + user.getUserName() + " ,UserId: " + user.getUserId()
                + " ,ExpiresIn: " + user.getExpiresIn());
        DaoSession daoSession = DatabaseHelper.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("insertUser2DB daoSession ==null do nothing");
            return false;
        }

        UserDao userDao = daoSession.getUserDao();
        if (userDao == null) {
            Logger.w("insertUser2DB userDao ==null do nothing");
            return false;
        }

        // Deleting first leaves the new account as the only row, which is what lets queryUser and
        // clearUserPassword take the first row as the current account.
        userDao.deleteAll();
        userDao.insert(user);
        return true;
    }

    /**
     * Update user info.
     *
     * @param user user account.
     * @return Is save user success.
     */
    static boolean updateUser(@NonNull User user) {
        if (user.isInValid()) {
            Logger.w("insertUser2DB phoneNum or pwd is empty do nothing");
            return false;
        }

        Logger.d("insertUser2DB UserName: " + user.getUserName() + " ,UserId: " + user.getUserId()
                + " ,ExpiresIn: " + user.getExpiresIn());
        DaoSession daoSession = DatabaseHelper.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("insertUser2DB daoSession ==null do nothing");
            return false;
        }

        UserDao userDao = daoSession.getUserDao();
        if (userDao == null) {
            Logger.w("insertUser2DB userDao ==null do nothing");
            return false;
        }

        // greenDAO matches the row by the entity's primary key, so the user passed in must carry
        // the key of a stored row. The method returns true once the update call returns.
        userDao.update(user);
        return true;
    }

    /**
     * Delete all user accounts.
     */
    static void deleteAllUsers() {
        Logger.d("Start to clear user DB.");
        DaoSession daoSession = DatabaseHelper.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("insertUser2DB daoSession ==null do nothing");
            return;
        }

        UserDao userDao = daoSession.getUserDao();
        if (userDao == null) {
            Logger.w("insertUser2DB userDao ==null do nothing");
            return;
        }

        // Empties the table, after which queryUser returns null and clearUserPassword returns
        // false.
        userDao.deleteAll();
    }

    /**
     * Get user info.
     *
     * @return user acount.
     */
    static User queryUser() {
        DaoSession daoSession = DatabaseHelper.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("AccountHelper getUserName daoSession == null do nothing");
            return null;
        }

        UserDao userDao = daoSession.getUserDao();
        if (userDao == null) {
            Logger.w("AccountHelper getUserName  userDao == null do nothing");
            return null;
        }

        // The query has no filter or order, so it relies on insertUser keeping a single row. The
        // null checks below cover an empty table.
        Query<User> userQuery = userDao.queryBuilder().build();

        List<User> userList = userQuery.list();
        if (userList == null || userList.isEmpty() || userList.get(0) == null) {
            Logger.w("AccountHelper userList is empty ");
            return null;
        }

        User user = userList.get(0);
        Logger.d("AccountHelper userName: " + user.getUserName() + " ,userId: " + user.getUserId());
        return user;

    }

    /**
     * Clear the login password and token.
     *
     * @return Clear is success.
     */
    static boolean clearUserPassword() {
        Logger.i("clearUserInfo is called ");
        DaoSession daoSession = DatabaseHelper.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("clearUserPwd daoSession ==null do nothing");
            return false;
        }

        UserDao userDao = daoSession.getUserDao();
        if (userDao == null) {
            Logger.w("clearUserPwd userDao ==null do nothing");
            return false;
        }

        // Loads the stored entity, with its primary key set, so the update below can find the row.
        Query<User> userQuery = userDao.queryBuilder().build();
        List<User> userList = userQuery.list();
        if (CollectionUtils.isEmpty(userList) || userList.get(0) == null) {
            Logger.w("The user is empty.");
            return false;
        }

        User user = userList.get(0);
        // Only the credentials are reset: password and both tokens become empty and the expiry
        // becomes 0. The row itself stays, so queryUser still returns this user afterwards.
        user.setPassWord("");
        user.setAccessToken("");
        user.setRefreshToken("");
        user.setExpiresIn(0L);
        // Writes the cleared fields back to the same row, matched by the key loaded above.
        userDao.update(user);

        Logger.d("clear pwd is success userName: " + user.getUserName() + " ,userId: " + user.getUserId() + " , userPwd:"
                + user.getPassWord());
        return true;
    }

    /**
     * Read the country list from the JSON asset file.
     *
     * @return The country list JSON.
     */
    static String getCountryPhoneCode() {
        // Returns an empty string when the asset cannot be opened, because readAssetFile catches
        // the IOException.
        return JsonFileHelper.readAssetFile(COUNTRY_FILE_NAME);
    }
}
