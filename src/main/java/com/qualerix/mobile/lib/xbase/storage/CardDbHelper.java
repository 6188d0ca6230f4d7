/*
 * Stores card JSON rows tagged with the signed-in user's id, pages through them by id, and keeps a
 * per-user flag in preferences through RKStorageCenter. Insert and paging use the shared
 * DaoSession from DatabaseHelper and need a non-empty user id from RKAccountCenter. If the
 * session, DAO or user is missing, insert returns false and the page query returns null rather
 * than an empty list. deleteAllCards does not filter by user.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.database.CardInfoDao;
import com.qualerix.mobile.lib.database.DaoSession;
import com.qualerix.mobile.lib.database.entity.CardInfo;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;

import java.util.List;

/**
 * Class function: CardInfo API.
 */

class CardDbHelper {

    static boolean insertCard(@NonNull String cardInfo, Long operTimestamp) {
        // A null operTimestamp throws NullPointerException here, before any database check.
        Logger.d("Add the Card info to DB. cardJson: " + cardInfo + "Date=" + operTimestamp.toString());
        DaoSession daoSession = DatabaseHelper.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("daoSession is null do nothing.");
            return false;
        }
        CardInfoDao cardInfoDao = daoSession.getCardInfoDao();
        if (cardInfoDao == null) {
            Logger.w("CardInfoDao is null do nothing.");
            return false;
        }
        // The master id stored on the row is what queryCardsByLastId later filters on, so a card
        // cannot be saved without a signed-in user.
        String masterId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(masterId)) {
            Logger.w("userId is null do nothing.");
            return false;
        }
        Long id = cardInfoDao.insert(new CardInfo(masterId, cardInfo, operTimestamp));
        // A negative row id from the insert is reported as failure.
        if (id < 0) {
            Logger.w("Insert DB error.");
            return false;
        }
        return true;
    }

    /**
     * Each page's smallest id, passed back as lastId, yields the next older page. Because the
     * filter is strict, lastId 0 returns nothing, so a first page needs a value above the largest
     * id. Callers must handle a null result.
     */
    static List<CardInfo> queryCardsByLastId(@IntRange(from = 0) long lastId) {
        Logger.d("Get Card data list. lastId: " + lastId);
        DaoSession daoSession = DatabaseHelper.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("daoSession is null do nothing.");
            return null;
        }
        CardInfoDao cardInfoDao = daoSession.getCardInfoDao();

        if (cardInfoDao == null) {
            Logger.w("CardInfoDao is null do nothing.");
            return null;
        }
        String masterId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(masterId)) {
            Logger.w("masterId is null do nothing.");
            return null;
        }
        // Returns ids strictly below lastId, newest first, at most 25, for the current user only.
        // For example, lastId 100 gives ids 99 down to 75 when they all match.
        return cardInfoDao.queryBuilder().orderDesc(CardInfoDao.Properties.Id)
                .limit(25)
                .where(CardInfoDao.Properties.Id.lt(lastId),
                        CardInfoDao.Properties.MasterId.eq(masterId))
                .build().list();
    }

    /**
     * deleteAll removes the cards of every user, not only the current one.
     */
    static void deleteAllCards() {
        Logger.i("Start to delete all card.");
        DaoSession daoSession = DatabaseHelper.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.w("daoSession is null do nothing.");
            return;
        }
        CardInfoDao cardInfoDao = daoSession.getCardInfoDao();

        if (cardInfoDao == null) {
            Logger.w("CardInfoDao is null do nothing.");
            return;
        }
        cardInfoDao.deleteAll();
    }

    /**
     * Whether it is a new card user.
     * @return Whether the native novice card is used.
     */
    static boolean isUseNativeNoviceCard() {
        // The key joins the user id and a suffix; user "42" gives "42_NativeNovice". With no user,
        // the concatenation gives "null_NativeNovice".
        String key = RKAccountCenter.getInstance().getUserId() + "_NativeNovice";
        return RKStorageCenter.getInstance().getBoolean(key, false);
    }

    /**
     * Set up a new card user.
     * @param isShow Whether a new card has been show.
     * @return Is save success.
     */
    static boolean setUseNativeNoviceCard(boolean isShow) {
        // Uses the same key as isUseNativeNoviceCard so the flag stays per user. It returns
        // whatever the preferences save reports.
        String key = RKAccountCenter.getInstance().getUserId() + "_NativeNovice";
        return RKStorageCenter.getInstance().save(key, isShow);
    }

}
