/*
 * Checks how RKStorageCenter keeps the signed-in account and the card feed in its database, using
 * the singleton storage centre on a freshly initialised library in each test. Saving a second user
 * replaces the first, clearing a user keeps the id but blanks the token, and a user without a
 * token is not stored. The card test first saves a user and has RKAccountCenter take it up, so
 * saved cards carry that user's id as their master id. Cards then come back newest first in pages
 * of 25, each page starting below a given id.
 */
package com.qualerix.mobile.lib.xbase.account;

import android.app.Application;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.database.entity.CardInfo;
import com.qualerix.mobile.lib.database.entity.User;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The storage centre over its greenDAO database: the signed-in account and the card feed. (In the
 * account package, so a stored user is taken up the way a login does, by refreshCacheUser.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RKStorageCenterTest {

    /**
     * One shared singleton, so rows written in one test are still there in the next unless a test
     * deletes them first.
     */
    private final RKStorageCenter storage = RKStorageCenter.getInstance();

    @Before
    public void setUp() {
        BaseLibrary.initialize(RuntimeEnvironment.getApplication(), true);
    }

    /**
     * The refresh token is derived from the access token, so "token-b" gives "refresh-token-b",
     * which the first test reads back.
     */
    static User user(String userId, String userName, String accessToken) {
        User user = new User();
        user.setUserId(userId);
        user.setUserName(userName);
        user.setPassWord("e14fcd72fc01736928c70c08a0328de5");
        user.setAccessToken(accessToken);
        user.setRefreshToken("refresh-" + accessToken);
        user.setExpiresIn(1893456000000L);
        return user;
    }

    @Test
    public void aUserIsStoredAndReadBackAsTheOnlyAccount() {
        storage.save(user("u-1", "13800000001", "token-a"));
        storage.save(user("u-2", "13800000002", "token-b"));

        User stored = storage.getUser();
        // Two saves but one stored account: the later save, u-2, is the one read back.
        assertEquals("u-2", stored.getUserId());
        assertEquals("13800000002", stored.getUserName());
        assertEquals("token-b", stored.getAccessToken());
        assertEquals("refresh-token-b", stored.getRefreshToken());
        assertEquals(1893456000000L, stored.getExpiresIn());
        // The JSON form of the user must leave the access token out.
        assertFalse(stored.toJson().contains("token-b"));

        storage.clearUserInfo();
        User cleared = storage.getUser();
        // Clearing keeps the row and its user id but sets the access token to "", which is what
        // makes the user invalid.
        assertEquals("u-2", cleared.getUserId());
        assertEquals("", cleared.getAccessToken());
        assertTrue(cleared.isInValid());
    }

    @Test
    public void aUserWithoutATokenIsNotStored() {
        // Starts from an empty user table, so the null below can only mean the token-less user was
        // refused.
        storage.deleteAllUser();
        storage.save(user("u-3", "13800000003", ""));
        assertNull(storage.getUser());
    }

    @Test
    public void cardsComeBackNewestFirstAPageBelowTheLastId() {
        storage.save(user("u-1", "13800000001", "token-a"));
        // The account centre caches u-1 here; saveCard stamps each card with that cached user id.
        RKAccountCenter.getInstance().refreshCacheUser();
        String masterId = RKAccountCenter.getInstance().getUserId();
        assertEquals("u-1", masterId);
        storage.deleteALlCard();
        for (int i = 1; i <= 30; i++) {
            storage.saveCard("{\"card\":" + i + "}", 1000L + i);
        }

        // Long.MAX_VALUE lies above every id, so this asks for the first page: 30 cards give 25
        // rows, cards 30 down to 6.
        List<CardInfo> first = storage.queryCardByLastId(Long.MAX_VALUE);
        assertEquals(25, first.size());
        assertEquals("{\"card\":30}", first.get(0).getCardInfo());
        assertEquals("{\"card\":6}", first.get(24).getCardInfo());
        assertEquals(masterId, first.get(0).getMasterId());
        assertEquals(Long.valueOf(1030L), first.get(0).getOperTimestamp());

        // The id of the last row on the first page (card 6) gives the next page, the 5 cards below
        // it (5 down to 1); this relies on ids rising in insertion order.
        List<CardInfo> second = storage.queryCardByLastId(first.get(24).getId());
        assertEquals(5, second.size());
        assertEquals("{\"card\":5}", second.get(0).getCardInfo());
        assertEquals("{\"card\":1}", second.get(4).getCardInfo());
    }
}
