/*
 * A stored account: ids, name, password, tokens and expiry, with accessors. isInValid rejects an
 * account that lacks its user id or access token. toJson gives a JSON view for logs that holds
 * only userId, userName and expiresIn.
 */
package com.qualerix.mobile.lib.database.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity mapped to table "USER".
 */
public class User {

    private Long id;
    private String userId;
    private String userName;
    private String passWord;
    private String accessToken;
    private String refreshToken;
    /**
     * Primitive long, so it defaults to 0 rather than null, unlike the boxed id.
     */
    private long expiresIn;

    public User() {
    }

    public User(Long id) {
        this.id = id;
    }

    public User(Long id, String userId, String userName, String passWord, String accessToken, String refreshToken, long expiresIn) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.passWord = passWord;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    /**
     * A stored account needs its id and access token; without them it cannot be used.
     */
    public boolean isInValid() {
        // TextUtils.isEmpty treats null and "" alike, so either field missing makes the account
        // invalid; the name, password and refresh token are not checked.
        return TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken);
    }

    /**
     * The account for logs: no password or tokens.
     */
    public String toJson() {
        // Only three fields are written, so the password and both tokens never reach this JSON;
        // JSONObject.put with a null userId or userName leaves that key out.
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("userName", userName);
            json.put("expiresIn", expiresIn);
        } catch (JSONException e) {
            // Any put failure yields an empty object instead of a partial one.
            return "{}";
        }
        return json.toString();
    }

}
