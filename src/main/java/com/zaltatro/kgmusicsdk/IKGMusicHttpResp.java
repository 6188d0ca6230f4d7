package com.zaltatro.kgmusicsdk;

import org.json.JSONObject;

/**
 * The answer of a music-service call, delivered on the worker thread that made it.
 */
public interface IKGMusicHttpResp {

    void onSuccess(JSONObject resp);

    void onFail(String error);
}
