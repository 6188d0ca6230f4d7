/*
 * Wraps two app-service calls about media favorites: fetching the favorite guide for a device and
 * media type, and marking or unmarking a media item as a favorite. Each public method checks its
 * string arguments in a fixed order. The first empty one is reported through the callback with
 * code "-1", and no request is sent. Otherwise a request is enqueued asynchronously and its result
 * is delivered on the UI thread. collectMedia turns its boolean into an intent string and hands
 * off to submitMediaCollect, which builds a flat JSON body with KVMapParamsUtils and POSTs it.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaControlsData;
import com.qualerix.mobile.lib.xbase.appserver.bean.MediaCollectionGuideBean;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetCollectCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetMediaCollectionGuideCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

public class MediaCollectionHelper {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile MediaCollectionHelper instance;

    /**
     * The unlocked null check is the fast path; the re-check inside the lock keeps two racing
     * threads from both creating an instance.
     */
    static MediaCollectionHelper getInstance() {
        if (instance == null) {
            synchronized (MediaCollectionHelper.class) {
                if (instance == null) {
                    instance = new MediaCollectionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either value fails a check. Only the first
     * empty argument is reported: with both deviceTypeId and mediaType empty, the callback gets
     * "deviceTypeId is empty". The callback is called without a null check and must be non-null.
     */
    public void getMediaCollectionGuide(String deviceId, String deviceTypeId, String mediaType, final IGetMediaCollectionGuideCallback callback) {
        if (TextUtils.isEmpty(deviceId)) {
            callback.onGetMediaCollectionGuideFailed("-1", "deviceId is empty");
            return;
        }

        if (TextUtils.isEmpty(deviceTypeId)) {
            callback.onGetMediaCollectionGuideFailed("-1", "deviceTypeId is empty");
            return;
        }

        if (TextUtils.isEmpty(mediaType)) {
            callback.onGetMediaCollectionGuideFailed("-1", "mediaType is empty");
            return;
        }

        // All three values are sent as query parameters on a GET, not as a JSON body like the
        // favorite POST below.
        HttpRequest.get()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/guide/favorite/music")
                .param("deviceId", deviceId)
                .param("deviceTypeId", deviceTypeId)
                .param("mediaType", mediaType)
                .callbackOnUiThread()
                .build()
                .enqueue(MediaCollectionGuideBean.class,
                        new HttpCallback<MediaCollectionGuideBean>() {
                            @Override
                            public void onSucceed(MediaCollectionGuideBean data) {
                                Logger.d("checkMediaCollection success data = " + data);
                                callback.onGetMediaCollectionGuideSucceed(data);
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMsg) {
                                Logger.e("checkMediaCollection failed ErrorCode: " + errorCode + " ;ErrorMag: " + errorMsg);
                                callback.onGetMediaCollectionGuideFailed(errorCode, errorMsg);
                            }
                        });
    }

    /**
     * The log line runs before validation, so rejected calls are logged too. Arguments are checked
     * in the order deviceId, deviceTypeId, mediaId, groupId, mediaType. For example, with mediaId
     * and mediaType both empty the caller receives "mediaId is empty".
     */
    public void collectMedia(String deviceId, String deviceTypeId, String mediaId, String groupId, boolean isLike, String mediaType, IGetCollectCallback callback) {
        Logger.d("collectOrNotMedia mediaId = " + mediaId + ", groupId = " + groupId + ", isLike = " + isLike);

        if (TextUtils.isEmpty(deviceId)) {
            callback.onGetCollectFailed("-1", "deviceId is empty");
            return;
        }

        if (TextUtils.isEmpty(deviceTypeId)) {
            callback.onGetCollectFailed("-1", "deviceTypeId is empty");
            return;
        }

        if (TextUtils.isEmpty(mediaId)) {
            callback.onGetCollectFailed("-1", "mediaId is empty");
            return;
        }

        if (TextUtils.isEmpty(groupId)) {
            callback.onGetCollectFailed("-1", "groupId is empty");
            return;
        }

        // isLike true gives "like" and false gives "cancel_like". One endpoint handles both
        // directions, and this value is sent as the "intent" field.
        String intent;
        if (isLike) {
            intent = "like";
        } else {
            intent = "cancel_like";
        }

        if (TextUtils.isEmpty(mediaType)) {
            callback.onGetCollectFailed("-1", "mediaType is empty");
            return;
        }

        // Reached only when all five string arguments are non-empty.
        submitMediaCollect(deviceId, deviceTypeId, mediaId, groupId, intent, mediaType, callback);
    }

    /**
     * 收藏或取消收藏
     */
    private void submitMediaCollect(String deviceId, String deviceTypeId, String mediaId, String groupId, String intent, String mediaType, final IGetCollectCallback callback) {
        // mediaId goes out under the key "id", not "mediaId". The other keys match their parameter
        // names.
        String kvMapStr = KVMapParamsUtils.buildKvMap()
                .addStringParams("deviceId", deviceId)
                .addStringParams("deviceTypeId", deviceTypeId)
                .addStringParams("id", mediaId)
                .addStringParams("groupId", groupId)
                .addStringParams("intent", intent)
                .addStringParams("mediaType", mediaType)
                .build();
        // A successful response is parsed as MediaControlsData and handed to
        // onGetCollectGuideSucceed. On failure, the server's code and message are passed on
        // unchanged.
        HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/media/favorite")
                .jsonStr(kvMapStr)
                .callbackOnUiThread()
                .build()
                .enqueue(MediaControlsData.class,
                        new HttpCallback<MediaControlsData>() {
                            @Override
                            public void onSucceed(MediaControlsData controlsBean) {
                                Logger.d("collectOrNotMedia success data = " + controlsBean);
                                callback.onGetCollectGuideSucceed(controlsBean);
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMsg) {
                                Logger.e("collectOrNotMedia failed ErrorCode: " + errorCode + " ;ErrorMag: " + errorMsg);
                                callback.onGetCollectFailed(errorCode, errorMsg);
                            }
                        });
    }
}
