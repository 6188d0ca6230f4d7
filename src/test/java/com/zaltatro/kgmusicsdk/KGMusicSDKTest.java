/*
 * Drives the KGMusicSDK client end to end against the music service that CloudStub starts, turning
 * each callback-based request into a blocking result through answer and json. setUp registers the
 * app with no user before every test, and only the cloud-list test registers again with a
 * signed-in user's id and token, so its later calls act for that user. Code logins always go in
 * the same order: requestVerifyCode, then read the sent code back from MusicStub.smsCode, then
 * loginWithMobile. Quick login is set up by faking the installed music app: its package, its
 * preferences holding the user id, and an AES-encrypted token file on external storage.
 */
package com.zaltatro.kgmusicsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cloudstub.CloudStub;
import cloudstub.MusicStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music-service client as a caller uses it, against the music stand-in: sign-in, the catalogue,
 * and a user's cloud list, daily songs and privileges.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KGMusicSDKTest {
    /**
     * Hash of the catalogue song that a search for "tide" lists first; the lyric, cloud-list and
     * FM checks reuse it.
     */
    private static final String MORNING_TIDE = "a1f0c3e21b7d4c58a9e0f1d2c3b4a501";
    private final KGMusicSDK sdk = KGMusicSDK.sharedInstance();
    /**
     * Set in setUp from the started CloudStub; tests read the SMS code it recorded for a number
     * from here.
     */
    private MusicStub music;

    /** One call's answer: the JSON it succeeded with, or the text it failed with. */
    interface Call {
        /**
         * Must pass answer to the one SDK request being made; answer returns whatever that request
         * reports first.
         */
        void run(IKGMusicHttpResp answer) throws Exception;
    }

    /**
     * Blocks until the request reports: onSuccess completes the future with the JSONObject, onFail
     * with the error String, and any report after the first is ignored by CompletableFuture. If
     * nothing arrives within 20 seconds, get throws TimeoutException and the test fails.
     */
    static Object answer(Call call) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        call.run(new IKGMusicHttpResp() {
            @Override
            public void onSuccess(JSONObject resp) {
                result.complete(resp);
            }

            @Override
            public void onFail(String error) {
                result.complete(error);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    /**
     * Fails the test unless the request succeeded; a failure's text goes into the assertion
     * message.
     */
    static JSONObject json(Call call) throws Exception {
        Object answer = answer(call);
        assertTrue("failed: " + answer, answer instanceof JSONObject);
        return (JSONObject) answer;
    }

    @Before
    public void setUp() {
        // The empty user id and token register the client with nobody signed in; the app id and
        // key are the ones the test-side service accepts.
        music = CloudStub.start().music;
        // As the app does once it has the app id and key from its own service.
        sdk.registerWithAppID("music-app-id", "music-app-key", "0502031835000123", "", "");
    }

    /** Logs in by a code the stand-in sent; returns the login's data (userid, token). */
    private JSONObject codeLogin(String mobile) throws Exception {
        // A status of 1 means a code was sent; the code is then read from MusicStub instead of a
        // phone.
        assertEquals(1, json(a -> sdk.requestVerifyCode(mobile, a)).getInt("status"));
        return json(a -> sdk.loginWithMobile(null, mobile, music.smsCode(mobile), a)).getJSONObject("data");
    }

    @Test
    public void registersAndLogsInByCodeThenByToken() throws Exception {
        String mobile = "13800000001";
        JSONObject sent = json(a -> sdk.requestVerifyCode(mobile, a));
        assertEquals(4, sent.getInt("data")); // codes left today, which the app's screen shows
        String code = music.smsCode(mobile);
        // Picks a code sure to differ from the real one: if the real code is 000000, 000001 is
        // sent instead.
        String wrong = code.equals("000000") ? "000001" : "000000";
        // A wrong code still arrives through onSuccess; the refusal shows only in error_code.
        assertEquals(100103, json(a -> sdk.loginWithMobile(null, mobile, wrong, a)).getInt("error_code"));

        // The first successful code login on an unknown number registers it; the later login keeps
        // that userid but issues a new token.
        JSONObject registered = json(a -> sdk.loginWithMobile(null, mobile, code, a)).getJSONObject("data");
        JSONObject again = codeLogin(mobile);
        assertEquals(registered.getString("userid"), again.getString("userid"));
        assertNotEquals(registered.getString("token"), again.getString("token"));

        String userId = again.getString("userid");
        JSONObject byToken = json(a -> sdk.loginWithToken(userId, again.getString("token"), a));
        assertEquals(userId, byToken.getJSONObject("data").getString("userid"));
        // A token that doesn't match gives status 0, again through onSuccess rather than onFail.
        assertEquals(0, json(a -> sdk.loginWithToken(userId, "stale", a)).getInt("status"));
    }

    @Test
    public void quickLoginThroughTheInstalledMusicApp() throws Exception {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        // With no music app installed, quickLogin returns -1.
        assertEquals(-1, sdk.quickLogin(context, "qualerix://quicklogin", "Qualerix"));

        // The music app: installed with quick-login version 2, but logged out.
        PackageInfo musicApp = new PackageInfo();
        musicApp.packageName = "com.zaltatro.android";
        musicApp.applicationInfo = new ApplicationInfo();
        musicApp.applicationInfo.packageName = musicApp.packageName;
        musicApp.applicationInfo.dataDir = RuntimeEnvironment.getTempDirectory().create(musicApp.packageName).toString();
        musicApp.applicationInfo.metaData = new Bundle();
        musicApp.applicationInfo.metaData.putInt("quick_login_version", 2);
        shadowOf(context.getPackageManager()).installPackage(musicApp);
        // Installed with quick-login version 2 but with no stored user yet, quickLogin returns -2.
        assertEquals(-2, sdk.quickLogin(context, "qualerix://quicklogin", "Qualerix"));

        // Logged in: it keeps the user in its shared preferences and its token in a file, encrypted
        // with the key KeyProvider hands out.
        JSONObject user = codeLogin("13800000002");
        String userId = user.getString("userid");
        // Writes into the music app's own "fanxing" preferences a Base64 JSON carrying kg_userId,
        // the shape the client reads.
        context.createPackageContext(musicApp.packageName, Context.CONTEXT_IGNORE_SECURITY)
                .getSharedPreferences("fanxing", Context.MODE_PRIVATE).edit()
                .putString("fanxing", Base64.encodeToString(("{\"kg_userId\":\"" + userId + "\"}")
                        .getBytes(StandardCharsets.UTF_8), Base64.DEFAULT)).commit();
        String key = "0123456789abcdefFEDCBA9876543210";
        // The same 32-character key is set as the kugou_quick_aes property and used below: its
        // first 16 characters as the AES key and its last 16 as the CBC IV.
        System.setProperty("kugou_quick_aes", key);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key.substring(16).getBytes(StandardCharsets.UTF_8)));
        // The token's ciphertext is written as lowercase hex, two characters per byte; for
        // example, byte 0x0a becomes "0a".
        StringBuilder hex = new StringBuilder();
        for (byte b : aes.doFinal(user.getString("token").getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        File tokenFile = new File(Environment.getExternalStorageDirectory(), "kugou/quicklogin/quicklogin");
        tokenFile.getParentFile().mkdirs();
        Files.write(tokenFile.toPath(), hex.toString().getBytes(StandardCharsets.UTF_8));

        // 0 means quickLogin started the music app; the started intent carries this app's id
        // inside quick_login_third_content.
        assertEquals(0, sdk.quickLogin(context, "qualerix://quicklogin", "Qualerix"));
        Intent launched = shadowOf(context).getNextStartedActivity();
        assertEquals("kugou://start.quicklogin", launched.getDataString());
        String thirdContent = launched.getStringExtra("quick_login_third_content");
        assertEquals("music-app-id", new JSONObject(thirdContent).getString("third_appid"));

        // The music app answers the callback with its session for this app.
        JSONObject tkey = new JSONObject().put("p", user.getString("token")).put("quick_login_third_content", thirdContent)
                .put("clientver", "9108").put("key", "qk").put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // The callback token is NO_WRAP Base64 of JSON holding the user's token as "p", the third
        // content the client sent, a client version, a key and the current Unix time in seconds.
        String encoded = Base64.encodeToString(tkey.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        JSONObject login = json(a -> sdk.loginWithQuickLoginToken(encoded, a));
        assertEquals(userId, login.getJSONObject("data").getString("userid"));
        // Quick login gives the same user a fresh token, not the one handed over.
        assertNotEquals(user.getString("token"), login.getJSONObject("data").getString("token"));
    }

    @Test
    public void searchesTheCatalogue() throws Exception {
        // Two catalogue songs match "tide", with Morning Tide first.
        JSONObject songs = json(a -> sdk.search(KGMusicSearchType.KGMusicSearchTypeSingleSong, "tide", a)).getJSONObject("data");
        assertEquals(2, songs.getInt("total"));
        assertEquals(MORNING_TIDE, songs.getJSONArray("info").getJSONObject(0).getString("hash"));
        JSONObject byLyric = json(a -> sdk.search(KGMusicSearchType.KGMusicSearchTypeLyrics, "knows my name", a));
        assertEquals("Night Train", byLyric.getJSONObject("data").getJSONArray("info").getJSONObject(0).getString("songname"));

        JSONObject lyric = json(a -> sdk.fetchLyricWidthKeyWord("Morning Tide", 0, MORNING_TIDE, a));
        assertTrue(lyric.getJSONObject("data").getString("content").startsWith("[00:01.00]The tide comes in at dawn"));
        // With an empty hash no lyric is found, so onFail's text comes back from answer as a plain
        // String.
        assertEquals("none lyric!", answer(a -> sdk.fetchLyricWidthKeyWord("Small Rain", 0, "", a)));

        // Album 301 has 3 songs in total; the info list returned for these arguments starts with
        // Harbour Lights.
        JSONObject album = json(a -> sdk.fetchAlbumDetail(301, 2, 2, a)).getJSONObject("data");
        assertEquals(3, album.getInt("total"));
        assertEquals("Harbour Lights", album.getJSONArray("info").getJSONObject(0).getString("songname"));

        // The first rank in the media list supplies the rankid and ranktype for its detail
        // request.
        JSONObject rank = json(a -> sdk.requestMedia(KGMusicMediaType.KGMusicMediaTypeRank, a))
                .getJSONObject("data").getJSONArray("info").getJSONObject(0);
        JSONObject rankSongs = json(a -> sdk.requestRankDetailWithRankID(rank.getInt("rankid"), rank.getInt("ranktype"), 1, 3, a))
                .getJSONObject("data");
        assertEquals(4, rankSongs.getInt("total"));
        assertEquals("Tide of Stars", rankSongs.getJSONArray("info").getJSONObject(0).getString("songname"));

        JSONArray fm = json(a -> sdk.requestMedia(KGMusicMediaType.KGMusicMediaTypeRecommendFM, a))
                .getJSONObject("data").getJSONArray("info");
        assertEquals("Easy Morning", fm.getJSONObject(0).getString("fmname"));
        assertEquals(MORNING_TIDE, fm.getJSONObject(0).getJSONArray("songs").getJSONObject(0).getString("hash"));
    }

    @Test
    public void keepsTheUsersCloudListDailySongsAndPrivileges() throws Exception {
        JSONObject user = codeLogin("13800000003");
        String token = user.getString("token");
        // Registers again with this user's id and token, so the collect, cloud-list, daily-songs
        // and privilege calls below act for this user.
        sdk.registerWithAppID("music-app-id", "music-app-key", "0502031835000123", user.getString("userid"), token);

        assertEquals(1, json(a -> sdk.collectSong(MORNING_TIDE, token, a)).getInt("status"));
        JSONArray lists = json(a -> sdk.requestMedia(KGMusicMediaType.KGMusicMediaTypeCloudList, a))
                .getJSONObject("data").getJSONArray("info");
        // The cloud list at index 1 counts the one song just collected.
        assertEquals(1, lists.getJSONObject(1).getInt("count"));
        // List detail with 2, 1, 10 for this user shows the collected hash; after
        // cancelCollectSong the same request reports a total of 0.
        JSONObject liked = json(a -> sdk.fetchCloudListDetail(user.getInt("userid"), 2, 1, 10, a)).getJSONObject("data");
        assertEquals(MORNING_TIDE, liked.getJSONArray("info").getJSONObject(0).getString("hash"));
        assertEquals(1, json(a -> sdk.cancelCollectSong(MORNING_TIDE, a)).getInt("status"));
        assertEquals(0, json(a -> sdk.fetchCloudListDetail(user.getInt("userid"), 2, 1, 10, a))
                .getJSONObject("data").getInt("total"));

        assertEquals(3, json(a -> sdk.requestMedia(KGMusicMediaType.KGMusicMediaTypeDailyRecommend, a))
                .getJSONObject("data").getJSONArray("info").length());

        // Activating the device privilege makes privilegeQuery report is_vip 1, with the device
        // type as the first entry.
        assertEquals(1, json(a -> sdk.activateprivilege("QX-SPEAKER", a)).getInt("status"));
        JSONObject privileges = json(a -> sdk.privilegeQuery(a)).getJSONObject("data");
        assertEquals(1, privileges.getInt("is_vip"));
        assertEquals("QX-SPEAKER", privileges.getJSONArray("info").getJSONObject(0).getString("devtype"));
    }
}
