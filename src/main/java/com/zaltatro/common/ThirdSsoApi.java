/*
 * Wraps a remote sign-on and music service behind one shared object. Most public methods start a
 * new Thread that fills a parameter map, signs it with buildSignature, sends a POST through OkHttp
 * to a fixed HTTPS endpoint and reports the result through an IKGMusicHttpResp callback on that
 * worker thread. Credentials (app id, app key, uuid, user id, token) live on the object returned
 * by getInstance; every setter and getter goes through it, so they must be set before requests are
 * made. Usually the same signed map becomes both the JSON body and the HTTP headers. getPrivilege,
 * searchSingleSong, activatePrivilege, addCloudSong and deleteCloudSong instead send a separate
 * body. Token logins cache parsed login details in loginInfo for getCachedLogin, and
 * cancelCollectSong and searchAndDownloadLyric chain several requests through nested callbacks.
 */
package com.zaltatro.common;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.zaltatro.common.util.KeyProvider;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSsoApi {
    /**
     * Lazily created shared object. Every setter and getter below reads or writes the fields of
     * this object rather than those of the object the method is called on, so all callers see one
     * configuration.
     */
    public static ThirdSsoApi instance = null;
    /**
     * App id, app key and uuid start empty and change only through the setters. No response
     * handler in this class writes them, so the caller has to configure them before the first
     * request.
     */
    private String appId = "";
    private String appKey = "";
    private String uuid = "";
    /**
     * User id and token are also written only by setUserId and setToken. Neither loginByVerifyCode
     * nor loginByToken stores the userid or token it receives, so the caller must copy them in
     * after a login for the user-scoped fetches to send them.
     */
    private String userId = "";
    private String token = "";
    /**
     * Parsed login details from the last HTTP-successful loginByToken or getThirdToken response.
     * Those request threads write it and getCachedLogin reads it. It stays null until one such
     * response arrives.
     */
    private JSONObject loginInfo = null;

    /**
     * Double-checked creation. The unlocked null test skips the lock once the object exists. The
     * second test inside the lock stops two threads that both saw null from each creating an
     * object.
     */
    public static ThirdSsoApi getInstance() {
        if (instance == null) {
            synchronized (ThirdSsoApi.class) {
                if (instance == null) {
                    instance = new ThirdSsoApi();
                }
            }
        }
        return instance;
    }

    /**
     * 通过验证码登录
     *
     * @param mobile
     * @param code
     */
    public void loginByVerifyCode(Context context, final String mobile, final String code, final IKGMusicHttpResp resp) {
        // The request runs on a new thread, so resp is called from that thread and not from the
        // caller's. On an HTTP success it reports the parsed result first. Then, when status is 1,
        // it starts a token login with the returned userid and token. Because that follow-up runs
        // later on its own thread, a getCachedLogin call made inside resp.onSuccess can still see
        // the previous loginInfo.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("mobile", mobile);
                args.put("code", code);
                args.put("clientver", "101");
                // mid carries the same string as uuid, because getMid returns getUuid.
                args.put("mid", getMid());
                // The signature is computed before it is put into args, so it never covers itself.
                // Inside buildSignature it also folds in appkey and a fresh copy of the base
                // fields, which these args entries then override.
                String signature = buildSignature(args);
                args.put("signature", signature);

                // Body and headers come from the same map, so every field, the signature included,
                // travels both in the JSON body and as an HTTP header through buildHeaders.
                String jsonContent = new Gson().toJson(args);
                final Headers headers = buildHeaders(args);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/login_by_verifycode").headers(headers).post(body).build();
                try {
                    // execute blocks this worker thread until a response arrives or an IOException
                    // is thrown.
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        // string() reads the whole body and closes it, which is why only the
                        // failure branch closes the response explicitly.
                        final String respString = response.body().string();
                        // When parseLogin returns null, the else branch passes the generic
                        // parseResponse result to onSuccess. A body the login parser does not
                        // accept is therefore still delivered as a success.
                        final JSONObject respJson = ResponseParser.parseLogin(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: login success -> " + respJson);

                            // The cast needs status to be held as an Integer in the JSON object.
                            // Only the value 1 leads to the follow-up token login; any other
                            // status ends the method after onSuccess.
                            int status = (int) respJson.get("status");
                            if (status == 1) {
                                // data is re-parsed from its string form. This works whether the
                                // field holds a nested JSONObject or a JSON text string.
                                final JSONObject data = new JSONObject(respJson.get("data").toString());
                                String userid = data.getString("userid");
                                String token = data.getString("token");
                                // login by token
                                loginByToken(userid, token, new IKGMusicHttpResp() {
                                    @Override
                                    public void onSuccess(JSONObject resp) {
                                    }

                                    @Override
                                    public void onFail(String e) {
                                    }
                                });
                            }
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        // A non-2xx status becomes onFail with the text of the network response,
                        // and then the response is closed.
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    resp.onFail(e.toString());
                } catch (JSONException e) {
                    // A JSONException raised while reading status or data is only printed. resp
                    // has already received onSuccess, so it gets no second callback.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 发送验证码
     *
     * @param mobile
     */
    public void requestVerifyCode(final String mobile, final IKGMusicHttpResp resp) {
        // Asks the server to send a code to mobile. The explicit empty userid and token override
        // the stored values that buildSignature's base map would otherwise contribute, so the
        // signature and headers carry empty strings for both.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", "");
                args.put("token", "");
                args.put("mobile", mobile);
                args.put("clientver", "101");
                args.put("mid", getMid());
                String signature = buildSignature(args);
                args.put("signature", signature);

                String jsonContent = new Gson().toJson(args);
                final Headers headers = buildHeaders(args);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/send_mobile_code").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        // Unlike the login calls, a null parse result here goes to onFail with the
                        // raw body text instead of a fallback onSuccess.
                        final JSONObject respJson = ResponseParser.parseResponse(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: requestVerifyCode success -> " + respJson);
                        } else {
                            resp.onFail(respString);
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Network errors are printed and then passed to onFail as the exception's
                    // text.
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 用户通过token登录
     *
     * @param userId
     * @param token
     */
    public void loginByToken(final String userId, final String token, final IKGMusicHttpResp resp) {
        // Signs in with the userid and token passed in rather than the stored ones; these args
        // entries replace the stored values inside buildSignature. It does not call setUserId or
        // setToken, so later fetches still send whatever the setters last stored.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("clientver", "101");
                args.put("mid", getMid());
                args.put("userid", userId);
                args.put("token", token);
                String signature = buildSignature(args);
                args.put("signature", signature);
                // Only the key names are logged, leaving the values out of the log.
                Log.d("SDK_DAO", "run: " + args.keySet());

                String jsonContent = new Gson().toJson(args);
                final Headers headers = buildHeaders(args);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/login_by_token").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseLogin(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: login success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                        // loginInfo is replaced on every HTTP-successful response, after
                        // resp.onSuccess has already run, and without checking any status inside
                        // the body.
                        loginInfo = ResponseParser.parseLoginInfo(respString);
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 第三方应用获取通用登录状态
     *
     * @param p
     * @param thirdContent
     * @param resp
     */
    public void getThirdToken(final String p, final String thirdContent, final String clientVer, final String key, final String timestamp, final String userId, final IKGMusicHttpResp resp) {
        // Differs from the other calls. appid is a fixed literal instead of getAppId. The
        // timestamp, client version and key come from the caller. The signature is built by
        // buildSignatureWithFixedKey rather than with the stored app key.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                args.put("appid", "YOUR_APP_ID");
                args.put("uuid", getUuid());
                // The caller's timestamp is signed and sent as given. buildSignatureWithFixedKey
                // seeds its own timestamp first, but this args entry overwrites it.
                args.put("timestamp", timestamp);
                args.put("nonce", getNonce());
                args.put("userid", userId);
                args.put("p", p);
                args.put("third_content", thirdContent);
                args.put("mid", getMid());
                args.put("clientver", clientVer);
                // key is sent in the JSON body and, through buildHeaders, as a header as well.
                args.put("key", key);
                // This signature does not include the stored app id, user id or token unless args
                // holds them. Here args holds appid and userid but no token.
                String signature = buildSignatureWithFixedKey(args);
                args.put("signature", signature);
                Log.d("SDK_DAO", "run: " + args.keySet());

                String jsonContent = new Gson().toJson(args);
                final Headers headers = buildHeaders(args);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/get_third_token").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseLogin(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: login success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                        // Shares loginInfo with loginByToken, so whichever of the two responses
                        // arrives last decides what getCachedLogin returns.
                        loginInfo = ResponseParser.parseLoginInfo(respString);
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 获取会员有效期
     */
    public void getPrivilege(final IKGMusicHttpResp resp) {
        // Sends an empty JSON body. The base fields and the signature travel only as headers.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");
                Map<String, String> hb = buildBaseParams();
                // args is just a copy of the base map. The signature therefore covers the base
                // fields plus the appkey that buildSignature adds.
                args.putAll(hb);
                String signature = buildSignature(args);
                // The signature goes into hb, not args, because hb is the map turned into headers.
                hb.put("signature", signature);
                Headers headers = buildHeaders((Map) hb);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/get_privilege").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseResponse(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: privilegeQuery success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (Exception e) {
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 获取云盘歌单列表
     */
    public void fetchCloudList(final IKGMusicHttpResp resp) {
        // Lists the cloud lists of the user given by the stored userid and token. clienttime comes
        // from a second getTimestamp call, so it can be one second later than timestamp if the
        // clock ticks between the two calls.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", getUserId());
                args.put("token", getToken());
                args.put("clientver", "101");
                args.put("clienttime", getTimestamp());
                String signature = buildSignature(args);
                args.put("signature", signature);

                String jsonContent = new Gson().toJson(args);
                final Headers headers = buildHeaders(args);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/cloudlist_get_list").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        // cancelCollectSong expects the object passed to onSuccess to hold
                        // data.info entries with collection_id and count.
                        final JSONObject respJson = ResponseParser.parseCloudList(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: fetchCloudList success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 获取云盘歌单详情（身份校验方案）
     */
    public void fetchCloudListDetail(final int listID, final int urlExpire, final int page, final int pageSize, final IKGMusicHttpResp resp) {
        // Requests the songs of one cloud list. urlExpire is sent under the key type. The ints are
        // sent as decimal strings; for example, listID 2, page 1 and pageSize 12 become "2", "1"
        // and "12".
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", getUserId());
                args.put("token", getToken());
                args.put("clientver", "101");
                args.put("clienttime", getTimestamp());
                args.put("listid", String.valueOf(listID));
                args.put("type", String.valueOf(urlExpire));
                args.put("page", String.valueOf(page));
                args.put("pagesize", String.valueOf(pageSize));
                String signature = buildSignature(args);
                args.put("signature", signature);

                String jsonContent = new Gson().toJson(args);
                final Headers headers = buildHeaders(args);

                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/cloudlist_get_list_all_file").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        // cancelCollectSong expects the object passed to onSuccess here to hold
                        // data.info entries with hash and fileid.
                        final JSONObject respJson = ResponseParser.parseCloudListDetail(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: fetchCloudListDetail success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 根据搜索关键字搜索单曲列表
     *
     * @param keyword
     */
    public void searchSingleSong(final String keyword, final IKGMusicHttpResp resp) {
        // Builds the body and the signed headers from different maps. The body holds only the
        // search fields. The headers hold the base fields and a signature that covers both.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                // Unlike the other searches, keyword is sent unencoded. It is signed but never
                // placed in a header, since the headers are built from hb alone.
                args.put("keyword", keyword);
                // First page of 30 results, with fixed platform and privilege filter values.
                args.put("page", "1");
                args.put("pagesize", "30");
                args.put("platform", "AndroidFilter");
                args.put("PrivilegeFilter", "1");
                // The body is serialized here, before the base fields are merged into args, so it
                // carries only the five search fields. Moving this line below putAll would add the
                // auth fields to the body.
                String jsonContent = new Gson().toJson(args);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                Map<String, String> hb = buildBaseParams();
                args.putAll(hb);
                // args now holds the search fields and the base fields, so the signature covers
                // both even though the headers carry only the base fields and the signature.
                String signature = buildSignature(args);
                hb.put("signature", signature);
                Headers headers = buildHeaders(hb);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/search/song_search").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseSongSearch(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: searchSingleSong success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (Exception e) {
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 根据歌曲hash拉取歌曲信息
     *
     * @param hash
     */
    public void fetchSongInfo(final String hash, final IKGMusicHttpResp resp) {
        // Looks up one song by its hash. This request sends neither clientver nor mid.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", getUserId());
                args.put("token", getToken());
                args.put("hash", hash);
                String signature = buildSignature(args);
                args.put("signature", signature);

                String jsonContent = new Gson().toJson(args);
                final Headers headers = buildHeaders(args);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/song/info").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseSongInfo(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: fetchSongInfo success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 根据搜索关键字搜索专辑列表
     *
     * @param keyword
     */
    public void searchAlbum(final String keyword, final IKGMusicHttpResp resp) {
        // Searches albums by keyword. Only the first page with three entries is requested, so at
        // most three results are asked for.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", getUserId());
                args.put("token", getToken());
                try {
                    // The keyword is URL-encoded before signing, so the signature, body and header
                    // all carry the encoded form; for example, "a b" becomes "a+b". OkHttp's
                    // Headers.Builder rejects values with characters outside printable ASCII, and
                    // buildHeaders copies this value into a header.
                    args.put("keyword", URLEncoder.encode(keyword, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this catch is not expected to
                    // run. If it did, args would have no keyword entry.
                    e.printStackTrace();
                }
                args.put("page", "1");
                args.put("pagesize", "3");
                args.put("platform", "AndroidFilter");
                String signature = buildSignature(args);
                args.put("signature", signature);

                String jsonContent = new Gson().toJson(args);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                final Headers headers = buildHeaders(args);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/search/album_search").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseAlbumSearch(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: searchAlbum success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 通过专辑ID拉取专辑歌曲列表
     *
     * @param albumID
     */
    public void fetchAlbumSongs(final int albumID, final int page, final int pageSize, final IKGMusicHttpResp resp) {
        // Fetches one page of an album's songs. page and pageSize are passed through unchecked, so
        // zero or negative values reach the server as given.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", getUserId());
                args.put("token", getToken());
                args.put("albumid", String.valueOf(albumID));
                args.put("page", String.valueOf(page));
                args.put("pagesize", String.valueOf(pageSize));
                String signature = buildSignature(args);
                args.put("signature", signature);

                String jsonContent = new Gson().toJson(args);
                final Headers headers = buildHeaders(args);

                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/album/song").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseAlbumSongs(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: fetchAlbumDetail success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 拉取专辑信息
     *
     * @param albumID
     */
    public void fetchAlbumInfo(final int albumID, final IKGMusicHttpResp resp) {
        // Fetches album details for a single albumID, sent as a decimal string.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", getUserId());
                args.put("token", getToken());
                args.put("albumid", String.valueOf(albumID));
                String signature = buildSignature(args);
                args.put("signature", signature);

                String jsonContent = new Gson().toJson(args);
                final Headers headers = buildHeaders(args);

                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/album/info").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseAlbumInfo(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: fetchAlbumInfo success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 分页拉取热门歌单列表
     *
     * @param page
     * @param pageSize
     * @param resp
     */
    public void fetchHotSpecialWithPage(final int page, final int pageSize, final IKGMusicHttpResp resp) {
        // Pages through playlists using a fixed sort value together with the caller's page and
        // pageSize.
        new Thread() {
            @Override
            public void run() {
                super.run();
                HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", getUserId());
                args.put("token", getToken());
                args.put("page", String.valueOf(page));
                args.put("pagesize", String.valueOf(pageSize));
                args.put("sort", "3");
                String signature = buildSignature(args);
                args.put("signature", signature);
                String jsonContent = new Gson().toJson(args);
                OkHttpClient client = new OkHttpClient();
                Headers headers = buildHeaders(args);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/category/special").headers(headers).post(requestBody).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String respString = response.body().string();
                        // When the hot-list parser returns null, the generic parseResponse result
                        // is passed to onSuccess instead.
                        final JSONObject respJson = ResponseParser.parseHotSpecial(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: fetchHotSpecialWithPage success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 搜索歌单列表
     *
     * @param keyword
     * @param resp
     */
    public void searchSpecial(final String keyword, final IKGMusicHttpResp resp) {
        // Searches playlists by keyword, with the same URL-encoding and fixed first page of three
        // results as searchAlbum.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", getUserId());
                args.put("token", getToken());
                try {
                    args.put("keyword", URLEncoder.encode(keyword, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                args.put("page", "1");
                args.put("pagesize", "3");
                args.put("platform", "AndroidFilter");
                String signature = buildSignature(args);
                args.put("signature", signature);

                String jsonContent = new Gson().toJson(args);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                final Headers headers = buildHeaders(args);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/search/special_search").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseSpecialSearch(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: searchSpecial success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 根据歌单specialID查询歌单
     *
     * @param specialID
     * @param page
     * @param pageSize
     * @param resp
     */
    public void fetchHotSpecialDetailWithSpecialID(final int specialID, final int page, final int pageSize, final IKGMusicHttpResp resp) {
        // Fetches one page of the songs in the playlist specialID, with the same signed body and
        // header scheme as the other fetches.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", getUserId());
                args.put("token", getToken());
                args.put("page", String.valueOf(page));
                args.put("pagesize", String.valueOf(pageSize));
                args.put("specialid", String.valueOf(specialID));
                String signature = buildSignature(args);
                args.put("signature", signature);
                String jsonContent = new Gson().toJson(args);
                final Headers headers = buildHeaders(args);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/special/song").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseSpecialSongs(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: fetchHotSpecialDetailWithSpecialID success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 搜索歌词列表
     *
     * @param keyword
     * @param resp
     */
    public void searchLyric(final String keyword, final IKGMusicHttpResp resp) {
        // Returns lyric search results only. searchAndDownloadLyric uses a different endpoint and
        // then downloads the first hit.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", getUserId());
                args.put("token", getToken());
                try {
                    // Encoded for the same reason as in searchAlbum: the keyword also becomes a
                    // header value.
                    args.put("keyword", URLEncoder.encode(keyword, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                args.put("page", "1");
                args.put("pagesize", "3");
                args.put("platform", "AndroidFilter");
                String signature = buildSignature(args);
                args.put("signature", signature);

                String jsonContent = new Gson().toJson(args);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                final Headers headers = buildHeaders(args);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/search/lyric_search").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseLyricSearch(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: searchLyric success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 添加歌曲到云盘歌单列表
     */
    public void addCloudSong(final String name, final String hash, final IKGMusicHttpResp resp) {
        // Adds one song to the user's cloud list. The signature and headers cover only the auth
        // fields, while name and hash go in a separately built body.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", getUserId());
                args.put("token", getToken());
                args.put("clientver", "101");
                args.put("clienttime", getTimestamp());
                String signature = buildSignature(args);
                args.put("signature", signature);
                // The headers are built before the body map, so none of the song fields appear in
                // a header or in the signature.
                final Headers headers = buildHeaders(args);

                // A raw map lets String and Integer values share one map. Gson writes size,
                // timelen and bitrate as the JSON number 0.
                Map infoMap = new HashMap();
                infoMap.put("name", name);
                infoMap.put("hash", hash);
                infoMap.put("size", 0);
                infoMap.put("timelen", 0);
                infoMap.put("bitrate", 0);
                infoMap.put("album_id", "");
                List infoList = new ArrayList();
                // The song sits in a one-element list, so the endpoint receives a batch of one
                // entry under data.
                infoList.add(infoMap);

                Map dataMap = new HashMap();
                dataMap.put("clientver", "101");
                // clienttime in the body comes from a fresh getTimestamp call and can differ from
                // the signed clienttime by a second.
                dataMap.put("clienttime", getTimestamp());
                dataMap.put("data", infoList);

                String jsonContent = new Gson().toJson(dataMap);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/cloudlist_add_song").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseCloudListAddSong(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: cloudlistAddSong success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 删除云盘歌曲
     *
     * @param fileID
     * @param resp
     */
    public void deleteCloudSong(final int fileID, final IKGMusicHttpResp resp) {
        // Removes one song from the cloud list by its file id, using the same split between signed
        // auth headers and a separate body as addCloudSong.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", getUserId());
                args.put("token", getToken());
                args.put("clientver", "101");
                args.put("clienttime", getTimestamp());
                String signature = buildSignature(args);
                args.put("signature", signature);
                final Headers headers = buildHeaders(args);

                Map infoMap = new HashMap();
                // fileID is stored as an Integer, so Gson writes it as a JSON number, unlike the
                // string fields of the signed map.
                infoMap.put("fileid", fileID);
                List infoList = new ArrayList();
                infoList.add(infoMap);

                Map dataMap = new HashMap();
                dataMap.put("clientver", "101");
                dataMap.put("clienttime", getTimestamp());
                dataMap.put("data", infoList);

                String jsonContent = new Gson().toJson(dataMap);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/cloudlist_del_song").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseCloudListDelSong(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: cloudlistDelSong success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 取消收藏歌曲
     *
     * @param hash
     * @param resp
     */
    public void cancelCollectSong(final String hash, final IKGMusicHttpResp resp) {
        // Chains three requests, each on its own worker thread. It fetches the cloud lists, then
        // fetches the songs of the list whose collection_id is 2, then deletes the entry whose
        // hash matches. Any failed step ends the chain with resp.onFail, and only the delete
        // step's success reaches resp.onSuccess.
        fetchCloudList(new IKGMusicHttpResp() {
            @Override
            public void onSuccess(JSONObject jobj) {
                Log.d("SDK_DAO", "cloudlistDelSong onSuccess: " + jobj);
                // count stays 0 when no entry has collection_id 2 or when parsing fails. The
                // detail request is still made, then with a page size of 0.
                int count = 0;
                try {
                    JSONObject data = jobj.getJSONObject("data");
                    JSONArray dataArray = new JSONArray(data.get("info").toString());
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject info = dataArray.getJSONObject(i);
                        // Only the list with collection_id 2 is searched. For example, info
                        // [{collection_id:1,count:5},{collection_id:2,count:12}] gives count 12,
                        // which then becomes the page size.
                        if (info.getInt("collection_id") == 2) {
                            // hit!!
                            count = info.getInt("count");
                            break;
                        } else {
                            Log.d("SDK_DAO", "jobj: " + info);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Arguments are listID 2, urlExpire 0, page 1 and pageSize count, so a single page
                // can hold every song of that list.
                fetchCloudListDetail(2, 0, 1, count, new IKGMusicHttpResp() {
                    @Override
                    public void onSuccess(JSONObject jobj) {
                        Log.d("SDK_DAO", "fetchCloudListDetail onSuccess: " + jobj);

                        // -1 marks "no match"; any fileid at or above 0 from the server counts as
                        // found.
                        int fileid = -1;
                        try {
                            JSONObject data = jobj.getJSONObject("data");
                            JSONArray dataArray = new JSONArray(data.get("info").toString());
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject info = dataArray.getJSONObject(i);
                                String hash_ret = info.getString("hash");
                                // hash must not be null, since hash.equals is called on it. The
                                // first entry whose hash matches wins, and later duplicates stay
                                // in the list.
                                if (hash.equals(hash_ret)) {
                                    fileid = info.getInt("fileid");
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (fileid >= 0) {
                            deleteCloudSong(fileid, new IKGMusicHttpResp() {
                                @Override
                                public void onSuccess(JSONObject jobj) {
                                    Log.d("SDK_DAO", "cloudlistDelSong onSuccess: " + jobj);
                                    resp.onSuccess(jobj);
                                }

                                @Override
                                public void onFail(String info) {
                                    Log.d("SDK_DAO", "cloudlistDelSong onFail: " + info);
                                    resp.onFail(info);
                                }
                            });
                        } else {//can't find this song
                            // Reached both when no entry matches and when the detail response
                            // could not be parsed.
                            resp.onFail("cancel collect song error: can't find the song with the hash!");
                        }
                    }

                    @Override
                    public void onFail(String info) {
                        Log.d("SDK_DAO", "fetchCloudListDetail onFail: " + info);
                        resp.onFail(info);
                    }
                });
            }

            @Override
            public void onFail(String info) {
                Log.d("SDK_DAO", "cloudlistDelSong onFail: " + info);
                resp.onFail(info);
            }
        });
    }

    /**
     * 搜索并下载歌词(取搜索结果的第一个)
     *
     * @param keyword  关键字
     * @param duration 时长
     * @param hash     歌曲hash
     * @param resp
     */
    public void searchAndDownloadLyric(String keyword, int duration, String hash, final IKGMusicHttpResp resp) {
        // Searches lyrics for keyword, duration and hash, then downloads the first candidate.
        // Every way of finding no lyric ends in onFail with the same fixed text.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", getUserId());
                args.put("token", getToken());
                try {
                    // Encoded as in searchAlbum because the value is also copied into a header.
                    // duration is sent as a decimal string, for example 215 becomes "215".
                    args.put("keyword", URLEncoder.encode(keyword, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                args.put("duration", String.valueOf(duration));
                args.put("hash", hash);
                String signature = buildSignature(args);
                args.put("signature", signature);

                String jsonContent = new Gson().toJson(args);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                final Headers headers = buildHeaders(args);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/lyric/search").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseResponse(respString);
                        // respJson is used without a null check. A null result or a missing field
                        // throws inside the try and reaches onFail through the catch of Exception
                        // with the exception text.
                        if (respJson.getInt("status") == 1) {
                            boolean hit = false;
                            final JSONObject data = respJson.getJSONObject("data");
                            JSONArray candidates = data.getJSONArray("candidates");
                            // Only the first candidate is used. With an empty candidates array,
                            // hit stays false and the call ends in onFail.
                            if (candidates.length() > 0) {
                                // download the first lyric in candidates
                                JSONObject lyric = candidates.getJSONObject(0);
                                int id = lyric.getInt("id");
                                String accesskey = lyric.getString("accesskey");
                                downloadLyric(id, accesskey, new IKGMusicHttpResp() {
                                    @Override
                                    public void onSuccess(JSONObject lyricContent) {
                                        resp.onSuccess(lyricContent);
                                    }

                                    @Override
                                    public void onFail(String info) {
                                        // A download failure is reported with the same text as an
                                        // empty search, so the caller cannot tell the two apart.
                                        resp.onFail("none lyric!");
                                    }
                                });
                                // hit is set as soon as downloadLyric has started its thread, not
                                // after it finishes, so it only records that a candidate existed.
                                hit = true;
                            }
                            if (!hit) {
                                resp.onFail("none lyric!");
                            }
                        } else {
                            resp.onFail("none lyric!");
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (Exception e) {
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 下载歌词信息(根据ID和accesskey查询)
     *
     * @param id        歌词ID
     * @param accesskey 口令key
     * @param resp
     */
    private void downloadLyric(final int id, final String accesskey, final IKGMusicHttpResp resp) {
        // Fetches one lyric by id and accesskey, with fixed fmt and charset values added to the
        // signed map.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", getUserId());
                args.put("token", getToken());
                args.put("id", String.valueOf(id));
                args.put("accesskey", accesskey);
                args.put("fmt", "lrc");
                args.put("charset", "utf8");
                String signature = buildSignature(args);
                args.put("signature", signature);

                String jsonContent = new Gson().toJson(args);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                final Headers headers = buildHeaders(args);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/lyric/download").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseLyric(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: downLyric success -> " + respJson);
                        } else {
                            // Unlike most fetches, a null parse result is reported through onFail,
                            // carrying the network response text even though the HTTP status was
                            // successful.
                            resp.onFail(response.networkResponse().toString());
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (Exception e) {
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 激活会员
     *
     * @param devType
     * @param resp
     */
    public void activatePrivilege(final String devType, final IKGMusicHttpResp resp) {
        // The body holds only devtype. The headers carry the base fields and a signature over
        // devtype plus the base fields and appkey, which buildSignature adds itself.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final HashMap<String, String> args = new HashMap<>();
                args.put("devtype", devType);
                String jsonContent = new Gson().toJson(args);

                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                Map<String, String> hb = buildBaseParams();
                // hb is passed to buildHeaders, so devtype appears in the signature and the body
                // but not as a header.
                String signature = buildSignature(args);
                hb.put("signature", signature);
                Headers headers = buildHeaders((Map) hb);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/activate").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseResponse(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: activatePrivilege success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (Exception e) {
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 缓存登录
     *
     * @param userid
     * @param token
     * @param resp
     */
    public void getCachedLogin(String userid, String token, IKGMusicHttpResp resp) {
        // Answers synchronously on the caller's thread, with no network request. The result is the
        // loginInfo cached by the last loginByToken or getThirdToken response, or onFail when none
        // has arrived yet.
        if (loginInfo != null) {
            resp.onSuccess(loginInfo);
        } else {
            resp.onFail("no login!");
        }
    }

    /**
     * 获取推荐FM
     *
     * @param resp
     */
    public void fetchRecommendRadio(final IKGMusicHttpResp resp) {
        // Fetches the recommended radio list with only the signed base fields in both the body and
        // the headers.
        new Thread() {
            @Override
            public void run() {
                super.run();
                HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", getUserId());
                args.put("token", getToken());
                String signature = buildSignature(args);
                args.put("signature", signature);
                String jsonContent = new Gson().toJson(args);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                final Headers headers = buildHeaders(args);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/recommend/fm_list").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseRecommendRadio(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: fetchRecommendRadio success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 每日推荐
     *
     * @param resp
     */
    public void fetchEverydaySong(final IKGMusicHttpResp resp) {
        // Refuses to start when the stored user id is an empty string, calling onFail
        // synchronously on the caller's thread. Any other value, including null, goes on to the
        // request.
        if ("".equals(getUserId())) {
            resp.onFail("userid is empty!");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", getUserId());
                args.put("token", getToken());
                // This is one of the few fetches that also sends mid, which equals the stored
                // uuid.
                args.put("mid", getMid());
                String signature = buildSignature(args);
                args.put("signature", signature);
                String jsonContent = new Gson().toJson(args);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                final Headers headers = buildHeaders(args);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/recommend/everyday_song").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseEverydaySongs(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: fetchCloudListDetail success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 获取榜单歌曲列表
     *
     * @param rankid
     * @param rankType
     * @param page
     * @param pageSize
     * @param resp
     */
    public void fetchRankSpecialDetail(final int rankid, final int rankType, final int page, final int pageSize, final IKGMusicHttpResp resp) {
        // Fetches one page of a ranking's songs. rankid, rankType, page and pageSize are all sent
        // as decimal strings, in the body and as headers.
        new Thread() {
            @Override
            public void run() {
                super.run();
                HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", getUserId());
                args.put("token", getToken());
                args.put("rankid", String.valueOf(rankid));
                args.put("ranktype", String.valueOf(rankType));
                args.put("page", String.valueOf(page));
                args.put("pagesize", String.valueOf(pageSize));
                String signature = buildSignature(args);
                args.put("signature", signature);
                String jsonContent = new Gson().toJson(args);
                final Headers headers = buildHeaders(args);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/rank/song").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseRankSongs(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: privilegeQuery success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * 获取榜单类别列表
     *
     * @param resp
     */
    public void fetchRankList(final IKGMusicHttpResp resp) {
        // Fetches the list of rankings with only the signed base fields.
        new Thread() {
            @Override
            public void run() {
                super.run();
                HashMap<String, String> args = new HashMap<>();
                args.put("appid", getAppId());
                args.put("uuid", getUuid());
                args.put("timestamp", getTimestamp());
                args.put("nonce", getNonce());
                args.put("userid", getUserId());
                args.put("token", getToken());
                String signature = buildSignature(args);
                args.put("signature", signature);
                String jsonContent = new Gson().toJson(args);
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
                final Headers headers = buildHeaders(args);
                Request request = new Request.Builder().url("https://thirdsso.zaltatro.com/v1/rank/list").headers(headers).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        final String respString = response.body().string();
                        final JSONObject respJson = ResponseParser.parseRankList(respString);
                        if (respJson != null) {
                            resp.onSuccess(respJson);
                            Log.d("SDK_DAO", "run: fetchRankList success -> " + respJson);
                        } else {
                            resp.onSuccess(ResponseParser.parseResponse(respString));
                        }
                    } else {
                        resp.onFail(response.networkResponse().toString());
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    resp.onFail(e.toString());
                }
            }
        }.start();
    }

    /**
     * Signs a request from values only. It seeds the base fields and appkey, copies args over
     * them, sorts the entries by value and joins the values with no separator. The joined text
     * goes to KeyProvider's md5 with the charset name UTF-8. Every value must be non-null, since
     * compareTo on a null value throws NullPointerException.
     */
    private String buildSignature(HashMap<String, String> args) {
        Map<String, String> sortedParamMap = buildBaseParams();
        sortedParamMap.put("appkey", getAppKey());
        // Entries from args overwrite base entries with the same key. A caller-supplied userid or
        // token, as in loginByToken, therefore replaces the stored one in the signed text.
        for (Map.Entry<String, String> entry : args.entrySet()) {
            sortedParamMap.put(entry.getKey(), entry.getValue());
        }
        List<Map.Entry<String, String>> paramMapEntries = new ArrayList<Map.Entry<String, String>>(
                sortedParamMap.entrySet());

        // sort the parameters by value before concatenating them
        Collections.sort(paramMapEntries, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> obj1, Map.Entry<String, String> obj2) {
                // String.compareTo orders by UTF-16 code unit, so digits sort before letters. For
                // example, the values "a1", "9123" and "9" sort as "9", "9123", "a1".
                return obj1.getValue().compareTo(obj2.getValue());
            }
        });

        // Keys play no part in the joined string. Values "9", "9123" and "a1" give "99123a1"
        // whichever keys hold them.
        String strSign = "";
        for (int i = 0; i < paramMapEntries.size(); ++i) {
            strSign += paramMapEntries.get(i).getValue();
        }

        // The md5 result is both logged and returned, and callers put it into args or hb under the
        // key signature.
        String strSignMd5 = new KeyProvider().md5(strSign, "UTF-8");
        Log.d("SDK_DAO", "run strSignMd5 : " + strSignMd5);
        return strSignMd5;
    }

    /**
     * Uses the same value-sorted scheme as buildSignature, but appkey is a fixed literal and only
     * uuid, timestamp and nonce are seeded before args. appid, userid and token enter only when
     * args holds them.
     */
    private String buildSignatureWithFixedKey(HashMap<String, String> args) {
        Map<String, String> sortedParamMap = new HashMap<>();
        sortedParamMap.put("appkey", "YOUR_APP_KEY");
        sortedParamMap.put("uuid", getUuid());
        sortedParamMap.put("timestamp", getTimestamp());
        sortedParamMap.put("nonce", getNonce());
        // getThirdToken's own timestamp and nonce replace the seeded ones here, because args is
        // copied in after them.
        for (Map.Entry<String, String> entry : args.entrySet()) {
            sortedParamMap.put(entry.getKey(), entry.getValue());
        }
        List<Map.Entry<String, String>> paramMapEntries = new ArrayList<Map.Entry<String, String>>(
                sortedParamMap.entrySet());

        Collections.sort(paramMapEntries, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> obj1, Map.Entry<String, String> obj2) {
                return obj1.getValue().compareTo(obj2.getValue());
            }
        });

        String strSign = "";
        for (int i = 0; i < paramMapEntries.size(); ++i) {
            strSign += paramMapEntries.get(i).getValue();
        }

        String strSignMd5 = new KeyProvider().md5(strSign, "UTF-8");
        Log.d("SDK_DAO", "run strSignMd5 : " + strSignMd5);
        return strSignMd5;
    }

    // public ===========================================================
    public void setUuid(String str) {
        // Writes to the shared object's field even when called on another instance, so every
        // caller sees the new uuid, which also becomes mid.
        getInstance().uuid = str;
    }

    public void setAppKey(String str) {
        // The stored app key enters only buildSignature. buildSignatureWithFixedKey does not read
        // it.
        getInstance().appKey = str;
    }

    public void setAppId(String str) {
        // Sent as appid in most requests and in buildBaseParams. getThirdToken sends a fixed
        // literal instead.
        getInstance().appId = str;
    }

    public void setUserId(String str) {
        // Must be set for the user-scoped calls. fetchEverydaySong fails fast while it is an empty
        // string, and no login response writes it.
        getInstance().userId = str;
    }

    public void setToken(String str) {
        // The stored token is what buildBaseParams and the fetch calls send. loginByToken sends
        // its own argument and does not write here.
        getInstance().token = str;
    }

    /**
     * Static, so the static getMid can call it; it reads the shared object's uuid.
     */
    private static String getUuid() {
        return getInstance().uuid;
    }

    public String getAppKey() {
        return getInstance().appKey;
    }

    public String getAppId() {
        return getInstance().appId;
    }

    public String getUserId() {
        return getInstance().userId;
    }

    public String getToken() {
        return getInstance().token;
    }

    private static String getTimestamp() {
        // Seconds since the epoch as an int. For example, 1234567890123 ms becomes 1234567890 and
        // then the string "1234567890".
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        return timestamp + "";
    }

    private static String getNonce() {
        // The current second followed by the fixed suffix 123, e.g. "1234567890123". Two calls
        // within the same second return the same nonce.
        return getTimestamp() + "123";
    }

    private static String getMid() {
        // mid is the uuid value itself.
        return getUuid();
    }

    private HashMap<String, String> buildBaseParams() {
        // A new map on each call, so callers may add to it freely. timestamp and nonce are
        // regenerated each time, and userid and token come from the stored fields, not from any
        // login response.
        HashMap<String, String> args = new HashMap<>();
        args.put("appid", getAppId());
        args.put("uuid", getUuid());
        args.put("timestamp", getTimestamp());
        args.put("nonce", getNonce());
        args.put("userid", getUserId());
        args.put("token", getToken());
        return args;
    }


    /////////////////////////////////////////////////////////////////////////
    // 帮助函数
    /////////////////////////////////////////////////////////////////////////
    private Headers buildHeaders(Map<String, String> header) {
        // Each map entry becomes one header named after its key, added in HashMap order. A null
        // map yields empty headers. OkHttp's Headers.Builder.add throws on a null value or on
        // characters outside printable ASCII, so every value must be non-null ASCII text.
        Headers.Builder builder = new Headers.Builder();
        if (header != null) {
            for (Object item : header.keySet()) {
                String key = item.toString();
                builder.add(key, header.get(key));
                // Only header names are logged, so values such as the token and signature stay out
                // of the log.
                Log.d("get http", "get_headers===" + key);
            }
        }

        return builder.build();
    }
}
