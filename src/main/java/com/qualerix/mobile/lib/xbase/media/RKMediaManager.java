/*
 * Keeps the id of the media app that is currently playing and looks up media app beans in the app
 * server's configured media lists. The current id is read and written under a private lock.
 * release clears it to "", after which getCurrentAppBean returns null. The lookups scan
 * getMediaList or getDefaultMediaList, skip null beans, and match by native or cloud app id, by
 * group id, or by id plus data type. The static accessors return the media display, control,
 * volume and AllIn singletons.
 */
package com.qualerix.mobile.lib.xbase.media;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.appserver.RKAppServerManager;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.media.control.RKMediaCompatControl;
import com.qualerix.mobile.lib.xbase.media.control.RKMediaMiddlewareControl;
import com.qualerix.mobile.lib.xbase.media.display.RKMediaAllInHelper;
import com.qualerix.mobile.lib.xbase.media.display.RKMediaDisplayV3;
import com.qualerix.mobile.lib.xbase.media.display.RKMediaMiddlewareDisplay;
import com.qualerix.mobile.lib.xbase.media.helper.RKMediaVolumeHelper;

import java.util.ArrayList;
import java.util.List;

public class RKMediaManager {

    /**
     * The volatile modifier is needed for the double-checked creation in getInstance, so other
     * threads see a fully constructed object.
     */
    private static volatile RKMediaManager instance = null;
    /**
     * Guards only currentPlayerAppId. It is separate from the class monitor that getInstance locks
     * on.
     */
    private final Object lock = new Object();
    private String currentPlayerAppId;

    private RKMediaManager() {

    }

    public static RKMediaManager getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that passed the outer check together from both creating one.
        if (instance == null) {
            synchronized (RKMediaManager.class) {
                if (instance == null) {
                    instance = new RKMediaManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取 MediaDisPlay V3 版协议接口
     *
     * @return
     */
    public static RKMediaDisplayV3 disPlayV3() {
        return RKMediaDisplayV3.getInstance();
    }

    /**
     * 通用 play状态控制
     *
     * @return
     */
    public static RKMediaCompatControl control() {
        return RKMediaCompatControl.getInstance();
    }

    /**
     * 音量工具类接口
     *
     * @return
     */
    public static RKMediaVolumeHelper volume() {
        return RKMediaVolumeHelper.getInstance();
    }

    /**
     * AllIn 工具类接口
     *
     * @return
     */
    public static RKMediaAllInHelper allin() {
        return RKMediaAllInHelper.getInstance();
    }

    public static RKMediaMiddlewareControl middlewareControl() {
        return RKMediaMiddlewareControl.getInstance();
    }

    public static RKMediaMiddlewareDisplay middlewareDisplay() {
        return RKMediaMiddlewareDisplay.getInstance();
    }

    /**
     * Any value is accepted, including null or "". Both are treated as "no current app" by
     * getCurrentAppBean.
     */
    public void setCurrentPlayerAppId(String appId) {
        synchronized (lock) {
            Logger.d("updateCurrentPlayerAppid =" + appId);
            currentPlayerAppId = appId;
        }
    }

    /**
     * 获取当前播放appid
     */
    public String getCurrentPlayAppId() {
        synchronized (lock) {
            return currentPlayerAppId;
        }
    }

    /**
     * 获取当前正在发声的媒体appBean对象
     *
     * @return
     */
    public InternalAppBean getCurrentAppBean() {
        // The id is read under the lock, but the lookup runs outside it. The result matches the id
        // as it was at read time, even if it has changed since.
        String appId = getCurrentPlayAppId();
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return getAppBean(appId);
    }


    /**
     * 获取分组内的媒体appList
     *
     * @param groupId
     * @return
     */
    public static List<InternalAppBean> getGroupMediaList(String groupId) {

        // Returns null for an empty group id or an empty config list, but returns an empty,
        // non-null list when nothing matches. Callers must handle both.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        List<InternalAppBean> proAppList = RKAppServerManager.appConfig().getMediaList();
        if (CollectionUtils.isEmpty(proAppList)) {
            return null;
        }
        List<InternalAppBean> rightList = new ArrayList<>();
        for (InternalAppBean appBean : proAppList) {
            if (appBean == null) {
                continue;
            }
            String gId = appBean.getGroupId();
            // Apps without a group id never match any group.
            if (TextUtils.isEmpty(gId)) {
                continue;
            }
            if (gId.equals(groupId)) {
                rightList.add(appBean);
            }
        }
        return rightList;
    }

    /**
     * 获取分组内的媒体默认appList
     *
     * @param groupId
     * @return
     */
    public static List<InternalAppBean> getDefaultGroupMediaList(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        // This is the same group filter as getGroupMediaList, applied to the default media list.
        List<InternalAppBean> defaultProAppList = RKAppServerManager.appConfig().getDefaultMediaList();
        if (CollectionUtils.isEmpty(defaultProAppList)) {
            return null;
        }

        List<InternalAppBean> rightList = new ArrayList<>();
        for (InternalAppBean appBean : defaultProAppList) {
            if (appBean == null) {
                continue;
            }
            String gId = appBean.getGroupId();
            if (TextUtils.isEmpty(gId)) {
                continue;
            }
            if (gId.equals(groupId)) {
                rightList.add(appBean);
            }
        }
        return rightList;
    }


    /**
     * 获取媒体appbean
     *
     * @param appId
     * @return
     */
    public static InternalAppBean getAppBean(String appId) {
        if (TextUtils.isEmpty(appId)) {
            Logger.e("getAppBean AppId is null");
            return null;
        }
        List<InternalAppBean> mediaLis = RKAppServerManager.appConfig().getMediaList();
        if (CollectionUtils.isEmpty(mediaLis)) {
            Logger.e("getAppBean config mediaList is empty " );
            return null;
        }
        // The first bean in list order whose native or cloud id equals appId wins. For example, if
        // bean A's cloud id is X and a later bean B's native id is X, A is returned.
        for (InternalAppBean appBean : mediaLis) {
            if (appBean == null) {
                continue;
            }
            String nativeAppId = appBean.getNativeAppId();
            if (appId.equals(nativeAppId)) {
                return appBean;
            }
            String cloudAppId = appBean.getCloudAppId();
            if (appId.equals(cloudAppId)) {
                return appBean;
            }
        }
        return null;
    }

    /**
     * 辅助方法，一般用在满足可以找到2个appid的情况 ，需要提供对应的contenType类型
     *
     * @param appId
     * @param contentType
     * @return
     */
    public static InternalAppBean getAppBeanByType(String appId, String contentType) {
        if (TextUtils.isEmpty(appId)) {
            Logger.e("getAppBeanByType appid is null");
            return null;
        }
        // With no content type, this falls back to getAppBean, so the first id match is returned
        // whatever its data type.
        if (TextUtils.isEmpty(contentType)) {
            return getAppBean(appId);
        }
        List<InternalAppBean> mediaLis = RKAppServerManager.appConfig().getMediaList();
        if (CollectionUtils.isEmpty(mediaLis)) {
            Logger.e("getAppBean config mediaList is empty ");
            return null;
        }
        for (InternalAppBean bean : mediaLis) {
            if (bean == null) {
                continue;
            }
            String sappId = bean.getNativeAppId();
            String cappId = bean.getCloudAppId();
            // Both the id and the data type must match. A bean with the right id but another type
            // is skipped, and the scan goes on.
            if (appId.equals(sappId) || appId.equals(cappId)) {
                String dataType = bean.getDataType();
                if (contentType.equals(dataType)) {
                    return bean;
                }
            }
        }
        return null;
    }

    public void release() {
        Logger.i("Start to release the media manager.");
        // This stores "" rather than null, so getCurrentPlayAppId returns "" afterwards.
        setCurrentPlayerAppId("");
    }
}
