/*
 * Keeps one launch-screen ad on the device. updateLaunchAdInfo() asks the app server for the
 * latest ad, and an active ad with an image URL is downloaded into the app cache directory. Only
 * after that download completes are its name, image path, link URL, show time and a zero
 * last-shown timestamp written to storage. Callers check isCanShowAd() and getAdImageFile(), read
 * the other saved values, and record a display with saveLastShowAdTimestamp(). A missing, inactive
 * or image-less ad, or a saved image that cannot be read, clears the stored entries.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.DownloadCallback;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.UrlUtils;
import com.qualerix.mobile.lib.xbase.appserver.bean.LaunchAdBean;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import java.io.File;

public class LaunchAdHelper {

    /**
     * Bounds in milliseconds that saveAdShowTime() clamps the server's show time into.
     */
    private static final int MAX_SHOW_TIME = 5000;
    private static final int MIN_SHOW_TIME = 0;
    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86400000.
     */
    private static final long SHOW_AD_INTERVAL = 1000 * 60 * 60 * 24;

    private static final String KEY_LAUNCH_AD_IMAGE_PATH = "LAUNCH_AD_IMAGE_PATH";
    private static final String KEY_LAUNCH_AD_LINK_URL = "LAUNCH_AD_LINK_URL";
    private static final String KEY_LAUNCH_AD_TIMESTAMP = "LAUNCH_AD_TIMESTAMP";
    private static final String KEY_LAUNCH_AD_NAME = "LAUNCH_AD_NAME";
    private static final String KEY_LAUNCH_AD_SHOW_TIME = "LAUNCH_AD_SHOW_TIME";

    private static volatile LaunchAdHelper mInstance;

    static LaunchAdHelper getInstance() {
        if (mInstance == null) {
            synchronized (LaunchAdHelper.class) {
                if (mInstance == null) {
                    mInstance = new LaunchAdHelper();
                }
            }
        }
        return mInstance;
    }

    private LaunchAdHelper() {}

    /**
     * True only when more than a day has passed since the stored timestamp. A missing or zero
     * timestamp, as after a new download or a clear, makes it true right away.
     */
    public boolean isCanShowAd() {
        long nowTime = System.currentTimeMillis();
        return nowTime - getLastShowAdTimestamp() > SHOW_AD_INTERVAL;
    }

    /**
     * Every failure path clears the saved entries, so the stored path no longer matches and the
     * next update downloads the image again.
     */
    public File getAdImageFile() {
        String filePath = getSavedAdImagePath();
        if (TextUtils.isEmpty(filePath)) {
            Logger.w("The saved ad image is empty.");
            removeSavedLaunchAdInfo();
            return null;
        }

        File file = new File(filePath);
        if (file.isDirectory() || !file.exists() || !file.canRead()) {
            Logger.w("The saved ad image is invalid.");
            removeSavedLaunchAdInfo();
            return null;
        }
        return file;
    }

    public void updateLaunchAdInfo() {
        HttpRequest.get()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/conf/launch_screen_ad/latest")
                .build()
                .enqueue(LaunchAdBean.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object response) {
                        LaunchAdBean bean = (LaunchAdBean) response;
                        handleLaunchAdBean(bean);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("errorCode: " + errorCode + " ;errorMsg: " + errorMsg);
                    }

                    public void handleLaunchAdBean(LaunchAdBean launchAdBean) {
                        // A null bean, an empty image URL, or an ad marked inactive all clear the
                        // saved entries, so getAdImageFile() then returns null.
                        if (launchAdBean == null
                                || TextUtils.isEmpty(launchAdBean.getImageUrl())
                                || !launchAdBean.isActive()) {
                            removeSavedLaunchAdInfo();
                            return;
                        }

                        downloadLaunchAdImage(launchAdBean);
                    }
                });
    }

    private void downloadLaunchAdImage(@NonNull final LaunchAdBean launchAd) {
        String saveDirectory = getAdImageSaveDirectory();
        String saveFileName = UrlUtils.getFileName(launchAd.getImageUrl());
        // The save directory already ends with a slash, so directory and file name join directly
        // into the full path.
        final String savePath = saveDirectory + saveFileName;
        // Skips the download when the same target path is already saved; a cleared entry reads
        // back as the empty default and so never matches.
        if (getSavedAdImagePath().equals(savePath)) {
            Logger.d("The boot ad images have downloaded.");
            return;
        }
        HttpRequest.download()
                .url(launchAd.getImageUrl())
                .savePath(saveDirectory)
                .saveFileName(saveFileName)
                .build()
                .enqueue(new DownloadCallback() {
                    @Override
                    public void onStart() {
                        Logger.d("Start to download the ad image.");
                    }

                    @Override
                    public void onProgress(float progress, long current, long total) {
                    }

                    @Override
                    public void onComplete(File file) {
                        Logger.d("Download the ad image is complete.");
                        // Values are stored only here, so a failed download leaves the previous
                        // ad's values untouched.
                        saveAdName(launchAd.getName());
                        saveAdImagePath(savePath);
                        saveAdLinkUrl(launchAd.getLinkUrl());
                        saveAdShowTime(launchAd.getShowTime());
                        // Zero makes isCanShowAd() true, so a newly downloaded ad can show at the
                        // next check.
                        saveLastShowAdTimestamp(0L);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("Download the ad image is failed");
                    }
                });
    }

    public String getSavedAdLinkUrl() {
        return RKStorageCenter.getInstance().getString(KEY_LAUNCH_AD_LINK_URL, "");
    }

    private void saveAdLinkUrl(@NonNull String linkUrl) {
        RKStorageCenter.getInstance().save(KEY_LAUNCH_AD_LINK_URL, linkUrl);
    }

    public int getSavedAdShowTime() {
        // Stored in milliseconds and returned in whole seconds by integer division: 3500 gives 3,
        // and 5000 gives 5.
        return RKStorageCenter.getInstance().getInt(KEY_LAUNCH_AD_SHOW_TIME, 0) / 1000;
    }

    /**
     * Clamps to the range 0 to 5000: 8000 is stored as 5000, and -200 as 0.
     */
    private void saveAdShowTime(int showTime) {
        if (showTime > MAX_SHOW_TIME) {
            showTime = MAX_SHOW_TIME;
        }
        if (showTime < MIN_SHOW_TIME) {
            showTime = MIN_SHOW_TIME;
        }
        RKStorageCenter.getInstance().save(KEY_LAUNCH_AD_SHOW_TIME, showTime);
    }

    public boolean saveLastShowAdTimestamp(long timestamp) {
        return RKStorageCenter.getInstance().save(KEY_LAUNCH_AD_TIMESTAMP, timestamp);
    }

    public long getLastShowAdTimestamp() {
        return RKStorageCenter.getInstance().getLong(KEY_LAUNCH_AD_TIMESTAMP, 0L);
    }

    public String getSavedAdImagePath() {
        return RKStorageCenter.getInstance().getString(KEY_LAUNCH_AD_IMAGE_PATH, "");
    }

    private void saveAdImagePath(@NonNull String imagePath) {
        RKStorageCenter.getInstance().save(KEY_LAUNCH_AD_IMAGE_PATH, imagePath);
    }

    public String getSavedAdName() {
        return RKStorageCenter.getInstance().getString(KEY_LAUNCH_AD_NAME, "");
    }

    private void saveAdName(@NonNull String name) {
        RKStorageCenter.getInstance().save(KEY_LAUNCH_AD_NAME, name);
    }

    private String getAdImageSaveDirectory() {
        // Lives under the app's cache directory, which the system may empty; getAdImageFile() then
        // finds the file missing and clears the entries.
        return BaseLibrary.getInstance().getContext().getCacheDir().getPath() + "/launchAd/";
    }

    /**
     * Clears four of the five keys; the ad name is left in storage.
     */
    private void removeSavedLaunchAdInfo() {
        RKStorageCenter.getInstance().remove(KEY_LAUNCH_AD_IMAGE_PATH);
        RKStorageCenter.getInstance().remove(KEY_LAUNCH_AD_LINK_URL);
        RKStorageCenter.getInstance().remove(KEY_LAUNCH_AD_SHOW_TIME);
        RKStorageCenter.getInstance().remove(KEY_LAUNCH_AD_TIMESTAMP);
    }

}
