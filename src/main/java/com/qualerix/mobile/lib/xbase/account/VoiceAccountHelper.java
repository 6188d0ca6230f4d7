/*
 * Manages a user's voiceprint accounts through HTTP gateway calls and keeps a cached list of them
 * in a process-wide singleton. getVoiceAccountInfoList fills the cache with only the entries whose
 * status is "1" and records the user id the server returns. Updates, deletes and local additions
 * then edit that cache in place, and isRepeatVoiceAccount checks new names against it. Enrollment
 * and lock changes are pushed to devices through the channel service: startVoice sends to one
 * device, and a lock switch goes to each cached device that is online, carrying the cached list
 * and user id. Results come back through per-operation callbacks, which these methods call
 * directly.
 */
package com.qualerix.mobile.lib.xbase.account;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.account.GetVoiceAccountInfoListResponse;
import com.qualerix.mobile.lib.entity.bean.account.VoiceAccountInfo;
import com.qualerix.mobile.lib.entity.bean.account.VoiceNameBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.account.callback.IDelVoiceAccountInfoCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IGetVoiceAccountInfoListCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ISwitchVoiceLockCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IUpdateVoiceNameCallback;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWRequest;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWResponse;
import com.qualerix.mobile.lib.xbase.httpgw.StatusBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VoiceAccountHelper {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile VoiceAccountHelper mInstance;

    /**
     * Null until the first successful fetch or addVoiceInfo, and set back to null by release.
     */
    private List<VoiceAccountInfo> voiceAccountInfoList;
    /**
     * User id taken from the last successful list fetch, used only in the lock notification sent
     * to devices.
     */
    private String mUserId;

    /**
     * Only stored and read here; release resets it to false.
     */
    private boolean pendingLock;

    public static VoiceAccountHelper getInstance() {
        if (mInstance == null) {
            synchronized (VoiceAccountHelper.class) {
                if (mInstance == null) {
                    mInstance = new VoiceAccountHelper();
                }
            }
        }
        return mInstance;
    }

    public boolean isPendingLock() {
        return pendingLock;
    }

    public void setPendingLock(boolean pendingLock) {
        this.pendingLock = pendingLock;
    }

    //判断该声纹用户是重复用户
    public boolean isRepeatVoiceAccount(String voiceName) {
        // A blank name, or an empty or unfetched cache, never counts as a repeat.
        if (TextUtils.isEmpty(voiceName)) {
            return false;
        }
        if (CollectionUtils.isEmpty(voiceAccountInfoList)) {
            return false;
        }

        for (VoiceAccountInfo voiceAccountInfo : voiceAccountInfoList) {
            if (voiceName.equals(voiceAccountInfo.getVoiceName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 声纹录制开始
     */
    public void startVoice(VoiceAccountInfo voiceAccountInfo, String deviceId, IChannelPublishCallback callback) {
        // The callback is used without a null check, so callers must pass one for these early
        // failures.
        if (voiceAccountInfo == null) {
            Logger.e("startVoice voiceName is null");
            callback.onFailed();
            return;
        }

        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("startVoice deviceId is null ");
            callback.onFailed();
            return;
        }

        if (TextUtils.isEmpty(voiceAccountInfo.getVoiceName())) {
            Logger.e("startVoice voiceName is null ");
            callback.onFailed();
            return;
        }

        // Only the voice name is sent with the create_voice_account message, not the rest of the
        // account info.
        VoiceNameBean voiceNameBean = new VoiceNameBean();
        voiceNameBean.setName(voiceAccountInfo.getVoiceName());
        ChannelCenter.getInstance()
                .publish(deviceId, "create_voice_account", voiceNameBean, callback);
    }

    ///////////////////////////////声纹锁定////////////////////////////////////////////////////////////////////
    //向设备端推送声纹锁定通知
    private void notifyDeviceLockAction(boolean switchAction) {

        // Devices come from the device center's cache, so only devices already loaded there are
        // notified.
        List<RKDevice> cachedDevices = RKDeviceCenter.getInstance().getCachedDeviceList();

        if (CollectionUtils.isEmpty(cachedDevices)) {
            return;
        }
        // The payload carries the current cached voice list, the switch as 1 for on and 0 for off,
        // and the user id from the last fetch.
        GetVoiceAccountInfoListResponse voiceAccountLock = GetVoiceAccountInfoListResponse.builder()
                .voiceAccountInfo(voiceAccountInfoList)
                .voiceSwitch(switchAction ? 1 : 0)
                .userId(mUserId)
                .build();

        for (RKDevice device : cachedDevices) {
            // Offline devices are skipped, and publishing passes no callback, so delivery results
            // are not reported.
            if (device.isOnline()) {
                ChannelCenter.getInstance()
                        .publish(device.getId(), "voice_account_lock", voiceAccountLock, null);
            }
        }
    }

    /**
     * 声纹锁定和解锁
     */
    public void switchVoiceLock(boolean on, final ISwitchVoiceLockCallback callback) {
        // Without a callback the call does nothing at all, and no request is sent.
        if (callback == null) {
            return;
        }

        // The user id only guards against a signed-out state; the request itself carries just the
        // switch value.
        final String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.e("switchVoiceLock userId  is null");
            callback.onSwitchFailed("-1", "userId is empty");

            return;
        }

        HttpGWRequest httpGWRequest = HttpGWRequest.newBuilder()
                .addParam("switch", on ? 1 : 0)
                .build();
        String httpGWString = httpGWRequest.toJson();

        HttpRequest.post()
                .url(RKEnvManager.app().getHttpGWUrl() + "/v1/voiceaccount/VoiceAccount/voiceAccountLock")
                .jsonStr(httpGWString)
                .build()
                .enqueue(GetVoiceAccountInfoListResponse.class,
                        new HttpCallback() {
                            @Override
                            public void onSucceed(Object data) {
                                GetVoiceAccountInfoListResponse response = (GetVoiceAccountInfoListResponse) data;

                                StatusBean statusBean = response.getStatus();
                                // A reply with no status block counts as a failure with code "-1"
                                // even though the HTTP call succeeded.
                                if (statusBean == null) {
                                    callback.onSwitchFailed("-1", "status null");
                                    return;
                                }
                                if (!statusBean.isSuccess()) {
                                    callback.onSwitchFailed(statusBean.getCode(), statusBean.getMsg());
                                    return;
                                }

                                // Devices are told about the new lock state only after the server
                                // confirms it, and after the caller has been told.
                                callback.onSwitchSucceed();
                                notifyDeviceLockAction(on);
                            }

                            @Override
                            public void onFailed(String code, String msg) {
                                callback.onSwitchFailed(code, msg);
                            }
                        }
                );
    }

    ///////////////////////////////声纹信息获取////////////////////////////////////////////////////////////////////
    //获取声纹信息
    public void getVoiceAccountInfoList(final IGetVoiceAccountInfoListCallback callback) {
        if (callback == null) {
            return;
        }

        final String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.e("startVoice userId  is null");
            callback.onGetFailed("-1", "userId is empty");

            return;
        }

        // The request is built with no parameters, so the gateway works out which user's list to
        // return.
        HttpGWRequest httpGWRequest = HttpGWRequest.newBuilder()
                .build();
        String httpGWString = httpGWRequest.toJson();

        HttpRequest.post()
                .url(RKEnvManager.app().getHttpGWUrl() + "/v1/voiceaccount/VoiceAccount/getVoiceAccountInfoList")
                .jsonStr(httpGWString)
                .build()
                .enqueue(GetVoiceAccountInfoListResponse.class,
                        new HttpCallback() {
                            @Override
                            public void onSucceed(Object data) {
                                GetVoiceAccountInfoListResponse response = (GetVoiceAccountInfoListResponse) data;

                                StatusBean statusBean = response.getStatus();
                                if (statusBean == null) {
                                    callback.onGetFailed("-1", "status null");
                                    return;
                                }
                                if (!statusBean.isSuccess()) {
                                    callback.onGetFailed(statusBean.getCode(), statusBean.getMsg());
                                    return;
                                }
                                Logger.d("getVoiceAccountInfoList success, data = " + data);
                                mUserId = response.getUserId();

                                List<VoiceAccountInfo> voiceAccountList = response.getVoiceAccountInfo();
                                // The cache is replaced with a new list on every successful fetch,
                                // so entries added locally since the last fetch are dropped.
                                voiceAccountInfoList = new ArrayList<>();
                                // Only entries with status "1" are kept. For example, server
                                // statuses "1", "0", "1" leave two entries. When the server list
                                // is empty, the cache is an empty list and the response is passed
                                // on unchanged.
                                if (CollectionUtils.isNotEmpty(voiceAccountList)) {
                                    for (final VoiceAccountInfo infoResponse : voiceAccountList) {
                                        if ("1".equals(infoResponse.getStatus())) {
                                            voiceAccountInfoList.add(infoResponse);
                                        }
                                    }

                                    // The caller sees the same filtered list object that is now
                                    // cached.
                                    response.setVoiceAccountInfo(voiceAccountInfoList);
                                }
                                callback.onGetSucceed(response);
                            }

                            @Override
                            public void onFailed(String code, String msg) {
                                callback.onGetFailed(code, msg);
                            }
                        }
                );
    }


    ////////////////////////////修改声纹信息///////////////////////////////////////////////////////

    /**
     * 编辑用户信息
     */
    public void updateVoiceInfo(final VoiceAccountInfo voiceAccountInfo, final IUpdateVoiceNameCallback callback) {
        // The callback is used without a null check, so it must be non-null for the validation
        // failures below.
        Logger.d("updateVoiceInfo is called voiceAccountInfo =" + voiceAccountInfo);
        final String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.e("updateVoiceInfo userId  is null");
            callback.onUpdateFailed("-1", "userId is empty");

            return;
        }

        if (voiceAccountInfo == null) {
            Logger.e("updateVoiceInfo voiceAccountInfo is null");
            callback.onUpdateFailed("-1", "voiceAccountInfo is null");

            return;
        }

        // Both the account id and the name are required: the id picks the record on the server and
        // in the cache, and the name is the value being changed.
        if (TextUtils.isEmpty(voiceAccountInfo.getVoiceAccountId()) ||
                TextUtils.isEmpty(voiceAccountInfo.getVoiceName())) {
            Logger.e("updateVoiceInfo voiceAccountId  or voiceName is null");
            callback.onUpdateFailed("-1", "voiceAccountId or voiceName is null");

            return;
        }

        HttpGWRequest httpGWRequest = HttpGWRequest.newBuilder()
                .addParam("voiceAccountId", voiceAccountInfo.getVoiceAccountId())
                .addParam("voiceName", voiceAccountInfo.getVoiceName())
                .addParam("childMode", voiceAccountInfo.getChildMode())
                .addParam("childVoice", voiceAccountInfo.getChildVoice())
                .addParam("childVoice", voiceAccountInfo.getChildVoice())
                .addParam("birthYear", voiceAccountInfo.getBirthYear())
                .addParam("gender", voiceAccountInfo.getGender())
                .build();

        String httpGWString = httpGWRequest.toJson();

        HttpRequest.post()
                .url(RKEnvManager.app().getHttpGWUrl() + "/v1/voiceaccount/VoiceAccount/updateVoiceName")
                .jsonStr(httpGWString)
                .build()
                .enqueue(HttpGWResponse.class,
                        new HttpCallback() {
                            @Override
                            public void onSucceed(Object data) {
                                HttpGWResponse response = (HttpGWResponse) data;

                                StatusBean statusBean = response.getStatus();
                                if (statusBean == null) {
                                    callback.onUpdateFailed("-1", "status null");
                                    return;
                                }
                                if (!statusBean.isSuccess()) {
                                    callback.onUpdateFailed(statusBean.getCode(), statusBean.getMsg());
                                    return;
                                }

                                // The cached entry is swapped only after the server confirms the
                                // change, so a failed update leaves the cache as it was.
                                updateCacheVoiceInfo(voiceAccountInfo);
                                callback.onUpdateSucceed();
                            }

                            @Override
                            public void onFailed(String code, String msg) {
                                callback.onUpdateFailed(code, msg);
                            }
                        }
                );
    }

    public void delVoiceAccountInfo(final String voiceAccountId, final IDelVoiceAccountInfoCallback callback) {
        Logger.d("delVoiceAccountInfo is called voiceAccountId=" + voiceAccountId);
        final String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.e("delVoiceAccountInfo userId  is null");
            callback.onDelFailed("-1", "userId is empty");

            return;
        }

        // Checked after the user id, so with both missing the caller gets the "userId is empty"
        // error.
        if (TextUtils.isEmpty(voiceAccountId)) {
            Logger.e("updateVoiceInfo voiceAccountId  is null");
            callback.onDelFailed("-1", "voiceAccountId is null");

            return;
        }

        HttpGWRequest httpGWRequest = HttpGWRequest.newBuilder()
                .addParam("voiceAccountId", voiceAccountId)
                .build();

        String httpGWString = httpGWRequest.toJson();

        HttpRequest.post()
                .url(RKEnvManager.app().getHttpGWUrl() + "/v1/voiceaccount/VoiceAccount/delVoiceAccountInfo")
                .jsonStr(httpGWString)
                .build()
                .enqueue(HttpGWResponse.class,
                        new HttpCallback() {
                            @Override
                            public void onSucceed(Object data) {
                                HttpGWResponse response = (HttpGWResponse) data;

                                StatusBean statusBean = response.getStatus();
                                if (statusBean == null) {
                                    callback.onDelFailed("-1", "status null");
                                    return;
                                }
                                if (!statusBean.isSuccess()) {
                                    callback.onDelFailed(statusBean.getCode(), statusBean.getMsg());
                                    return;
                                }

                                // As with updates, the cache changes only on a confirmed server
                                // success.
                                delCacheVoiceAccount(voiceAccountId);
                                callback.onDelSucceed();
                            }

                            @Override
                            public void onFailed(String code, String msg) {
                                callback.onDelFailed(code, msg);
                            }
                        }
                );

    }

    /**
     * Clears the cached list and the pending-lock flag; mUserId is left as it is.
     */
    void release() {
        Logger.d("VoiceAccountHelper release is called ");
        voiceAccountInfoList = null;
        pendingLock = false;
    }

    /**
     * Replaces only the first entry whose id matches, with the caller's object itself; an empty
     * cache or no match leaves the list unchanged.
     */
    void updateCacheVoiceInfo(VoiceAccountInfo voiceAccounInfo) {
        if (CollectionUtils.isNotEmpty(voiceAccountInfoList)) {
            for (int i = 0; i < voiceAccountInfoList.size(); i++) {
                if (voiceAccounInfo.getVoiceAccountId().equals(voiceAccountInfoList.get(i).getVoiceAccountId())) {
                    voiceAccountInfoList.set(i, voiceAccounInfo);
                    return;
                }
            }
        }
    }

    void delCacheVoiceAccount(String voiceAccountId) {
        if (TextUtils.isEmpty(voiceAccountId) || voiceAccountInfoList == null) {
            return;
        }

        // Removes through the iterator so entries can be dropped while walking the list; every
        // entry with that id goes, not just the first.
        Iterator<VoiceAccountInfo> iterator = voiceAccountInfoList.iterator();
        while (iterator.hasNext()) {
            VoiceAccountInfo infoResponse = iterator.next();
            if (voiceAccountId.equals(infoResponse.getVoiceAccountId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Adds an entry to the local cache only, with no server call, skipping it when an entry with
     * the same voice name is already present.
     */
    public void addVoiceInfo(VoiceAccountInfo voiceAccountInfo) {
        if (voiceAccountInfo == null) {
            return;
        }
        // A new list replaces an empty cache as well as a null one.
        if (CollectionUtils.isEmpty(voiceAccountInfoList)) {
            voiceAccountInfoList = new ArrayList<>();
        }
        boolean isAdd = true;
        for (final VoiceAccountInfo infoResponse : voiceAccountInfoList) {
            // The new entry's voice name must be non-null, since equals is called on it.
            if (voiceAccountInfo.getVoiceName().equals(infoResponse.getVoiceName())) {
                isAdd = false;
                break;
            }
        }

        if (isAdd) {
            voiceAccountInfoList.add(voiceAccountInfo);
        }
    }


}
