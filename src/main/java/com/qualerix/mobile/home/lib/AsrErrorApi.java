/*
 * Wraps five gateway calls that create, look up, page through, update and delete text correction
 * rules, each pairing an originText with a targetText, for the signed-in account. Every method
 * except deleteAsrError first reads the user id from RKAccountCenter. Those methods stop with only
 * a log line when that id, or a required text, is empty; the callback is then never invoked. Each
 * method builds a JSON body with HttpGWRequest and posts it to a gateway endpoint, with results
 * delivered on the UI thread. Replies are parsed into RuleResponse, RuleListResponse or
 * RuleStringResponse and routed to the matching callback interface, and no state is kept between
 * calls.
 */
package com.qualerix.mobile.home.lib;

import android.text.TextUtils;

import com.qualerix.mobile.home.lib.callback.IGetAsrErrorCallback;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorListCallback;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorManageCallback;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.home.AsrErrorCorrectBean;
import com.qualerix.mobile.lib.entity.bean.home.RuleListResponse;
import com.qualerix.mobile.lib.entity.bean.home.RuleResponse;
import com.qualerix.mobile.lib.entity.bean.home.RuleStringResponse;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWConstants;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWRequest;

public class AsrErrorApi {
    /**
     * Needs a signed-in account and two non-empty texts; if any check fails the method returns
     * without calling the callback, so a caller waiting for a result must not rely on hearing
     * back.
     */
    public static void createAsrError(String originText, String targetText, final IGetAsrErrorCallback callback) {
        String accountId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(accountId)) {
            Logger.e("createAsrError accountId is empty do nothing");
            return;
        }
        if (TextUtils.isEmpty(originText)) {
            Logger.e("createAsrError originText is empty do nothing");
            return;
        }
        if (TextUtils.isEmpty(targetText)) {
            Logger.e("createAsrError targetText is empty do nothing");
            return;
        }

        HttpGWRequest request = HttpGWRequest.newBuilder()
                .addParam("accountId", accountId)
                .addParam("originText", originText)
                .addParam("targetText", targetText)
                .build();
        // The response class passed to enqueue decides what onSucceed receives, which is why the
        // cast to RuleResponse in onSucceed holds.
        HttpRequest.post().url(HttpGWConstants.Api.CREATE_ASR_ERROR).jsonStr(request.toJson()).callbackOnUiThread().build().enqueue(RuleResponse.class, new HttpCallback() {
            @Override
            public void onSucceed(Object o) {
                handleCreateResponse((RuleResponse) o);
            }

            // A transport-level success is not enough here: the reply must also carry a rule
            // before it counts as created.
            public void handleCreateResponse(RuleResponse mData) {
                Logger.d("createNewAsrError success " + mData.toString());
                if (mData.getRule() == null) {
                    Logger.d("createNewAsrError success but AsrErrorCorrectBean is null so failed");
                    // A reply without a rule is reported as a failure with code "-1", so callers
                    // see one failure path for server errors and empty results alike.
                    callback.onGetAsrErrorFailed("-1", "result is empty");
                    return;
                }
                callback.onGetAsrErrorSucceed(mData.getRule());
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.e("createNewAsrError errorCode=" + errorCode + " ;errorMsg=" + errorMsg);
                callback.onGetAsrErrorFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Looks up the rule for one origin text; it uses the same callback type as createAsrError but
     * treats an empty reply differently.
     */
    public static void findAsrError(String originText, final IGetAsrErrorCallback callback) {
        String accountId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(accountId)) {
            Logger.e("findAsrError accountId is empty do nothing");
            return;
        }
        if (TextUtils.isEmpty(originText)) {
            Logger.e("findAsrError originText is empty do nothing");
            return;
        }

        HttpGWRequest request = HttpGWRequest.newBuilder()
                .addParam("accountId", accountId)
                .addParam("originText", originText)
                .build();
        HttpRequest.post().url(HttpGWConstants.Api.FIND_ASR_ERROR).jsonStr(request.toJson()).callbackOnUiThread().build().enqueue(RuleResponse.class, new HttpCallback() {
            @Override
            public void onSucceed(Object o) {
                handleFindResponse((RuleResponse) o);
            }

            public void handleFindResponse(RuleResponse mData) {
                Logger.d("findAsrError success " + mData.toString());
                // When no rule matches, success is still reported, with a freshly constructed
                // AsrErrorCorrectBean, so callers must inspect the bean's fields to tell "not
                // found" apart from a real match.
                if (mData.getRule() == null) {
                    Logger.d("findAsrError success but result is empty");
                    callback.onGetAsrErrorSucceed(new AsrErrorCorrectBean());
                    return;
                }
                callback.onGetAsrErrorSucceed(mData.getRule());
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.e("findAsrError errorCode=" + errorCode + " ;errorMsg=" + errorMsg);
                callback.onGetAsrErrorFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * page and size are sent as given, with no range checks; a call with page 2 and size 20 puts
     * exactly those two numbers in the body. Only the account id is validated.
     */
    public static void getAsrErrorList(int page, int size, final IGetAsrErrorListCallback callback) {
        String accountId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(accountId)) {
            Logger.e("getAsrErrorList accountId is empty do nothing");
            return;
        }

        HttpGWRequest request = HttpGWRequest.newBuilder()
                .addParam("accountId", accountId)
                .addParam("page", page)
                .addParam("size", size)
                .build();
        HttpRequest.post().url(HttpGWConstants.Api.LIST_ASR_ERROR).jsonStr(request.toJson()).callbackOnUiThread().build().enqueue(RuleListResponse.class, new HttpCallback() {
            @Override
            public void onSucceed(Object o) {
                handleListResponse((RuleListResponse) o);
            }

            public void handleListResponse(RuleListResponse mData) {
                Logger.d("getAsrErrorList success " + mData.toString());
                // The rules list is passed on exactly as getRules returns it, with no null or
                // empty check at this level.
                callback.onGetAsrErrorListSucceed(mData.getRules());
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.e("getAsrErrorList errorCode=" + errorCode + " ;errorMsg=" + errorMsg);
                callback.onGetAsrErrorListFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * ruleId selects which stored rule to overwrite, and both texts are sent in full; the account
     * and text checks match createAsrError.
     */
    public static void updateAsrError(long ruleId, String originText, String targetText, final IGetAsrErrorManageCallback callback) {
        String accountId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(accountId)) {
            Logger.e("updateAsrError accountId is empty do nothing");
            return;
        }
        if (TextUtils.isEmpty(originText)) {
            Logger.e("updateAsrError originText is empty do nothing");
            return;
        }
        if (TextUtils.isEmpty(targetText)) {
            Logger.e("updateAsrError targetText is empty do nothing");
            return;
        }

        HttpGWRequest request = HttpGWRequest.newBuilder()
                .addParam("ruleId", ruleId)
                .addParam("accountId", accountId)
                .addParam("originText", originText)
                .addParam("targetText", targetText)
                .build();
        HttpRequest.post().url(HttpGWConstants.Api.UPDATE_ASR_ERROR).jsonStr(request.toJson()).callbackOnUiThread().build().enqueue(RuleStringResponse.class, new HttpCallback() {
            @Override
            public void onSucceed(Object o) {
                handleUpdateResponse((RuleStringResponse) o);
            }

            // The RuleStringResponse body is not read, so success only means the gateway accepted
            // the request.
            public void handleUpdateResponse(RuleStringResponse mData) {
                Logger.d("updateAsrError success ");
                callback.onGetAsrErrorManageListSucceed();
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.e("updateAsrError errorCode=" + errorCode + " ;errorMsg=" + errorMsg);
                callback.onGetAsrErrorManageFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Sends nothing but ruleId: there is no account lookup and no argument check, so every call
     * goes to the network.
     */
    public static void deleteAsrError(long ruleId, final IGetAsrErrorManageCallback callback) {
        HttpGWRequest request = HttpGWRequest.newBuilder()
                .addParam("ruleId", ruleId)
                .build();
        HttpRequest.post().url(HttpGWConstants.Api.DELETE_ASR_ERROR).jsonStr(request.toJson()).callbackOnUiThread().build().enqueue(RuleStringResponse.class, new HttpCallback() {
            @Override
            public void onSucceed(Object o) {
                handleDeleteResponse((RuleStringResponse) o);
            }

            public void handleDeleteResponse(RuleStringResponse mData) {
                Logger.d("deleteAsrError success ");
                // Uses the same success callback as updateAsrError, so a shared listener cannot
                // tell from the call itself which operation finished.
                callback.onGetAsrErrorManageListSucceed();
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.e("deleteAsrError errorCode=" + errorCode + " ;errorMsg=" + errorMsg);
                callback.onGetAsrErrorManageFailed(errorCode, errorMsg);
            }
        });
    }
}
