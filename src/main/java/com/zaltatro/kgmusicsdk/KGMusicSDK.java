package com.zaltatro.kgmusicsdk;

import android.content.Context;

import com.zaltatro.common.ThirdSsoApi;
import com.zaltatro.common.QuickLogin;

public class KGMusicSDK {

    public static KGMusicSDK mInstance = null;
    public static String SDK_VER = "0.3.5";
    /**
     * @return SDK version
     */
    public String version() {
        return SDK_VER;
    }

    public static KGMusicSDK sharedInstance() {
        if (mInstance == null) {
            synchronized(KGMusicSDK.class) {
                if (mInstance == null) {
                    mInstance = new KGMusicSDK();
                }
            }
        }
        return mInstance;
    }

    //注册酷狗musicapi
    public void registerWithAppID(final String appId,
                                  final String appKey,
                                  final String uuid,
                                  final String userId,
                                  final String token ) {
        ThirdSsoApi.getInstance().setAppId(appId);
        ThirdSsoApi.getInstance().setAppKey(appKey);
        ThirdSsoApi.getInstance().setUuid(uuid);
        ThirdSsoApi.getInstance().setUserId(userId);
        ThirdSsoApi.getInstance().setToken(token);
    }

    public int quickLogin(final Context context,
                          final String callback,
                          final String appName
                          ) {
        return new QuickLogin().startQuickLogin(context, callback, appName);
    }

    public void loginWithQuickLoginToken(final String tkey,
                                         final IKGMusicHttpResp callback) {
        new QuickLogin().loginWithQuickLoginToken(tkey, callback);
    }
    /**登陆api
     * @param mobileNumber
     * @param authorCode
     * @param callback
     */
    public void loginWithMobile(final Context context,
                                final String mobileNumber,
                                final String authorCode,
                                final IKGMusicHttpResp callback) {
        ThirdSsoApi.getInstance().loginByVerifyCode(context, mobileNumber, authorCode, callback);
    }
    /**发送验证码
     * @param phoneNum       用户手机号,中国大陆手机号, 中间不要加-之类的通配符，纯数字
     * @param callback       获取短信验证码成功/错误返回
     */
    public void requestVerifyCode(final String phoneNum, final IKGMusicHttpResp callback) {
        ThirdSsoApi.getInstance().requestVerifyCode(phoneNum, callback);
    }
    /**token 登录
     * @param token
     * @param userId
     * @param callback
     */
    public void loginWithToken(final String userId,
                               final String token,
                               final IKGMusicHttpResp callback) {
        ThirdSsoApi.getInstance().loginByToken(userId, token, callback);
    }
    /**vip
     * @param mobileNumber    用户手机号,中国大陆手机号, 中间不要加-之类的通配符，纯数字
     * @param token
     * @param callback        是否VIP
     */
    public void isVIP(final String mobileNumber, final String token, final IKGMusicHttpResp callback) {
        ThirdSsoApi.getInstance().getCachedLogin(mobileNumber, token, callback);
    }

    /**search api
     * @param searchType
     * @param keyword
     * @param callback
     */
    public void search(KGMusicSearchType searchType,
                       final String keyword,
                       final IKGMusicHttpResp callback) {
        switch (searchType) {
            case KGMusicSearchTypeSingleSong:
                ThirdSsoApi.getInstance().searchSingleSong(keyword, callback);
                break;
            case KGMusicSearchTypeAlbum:
                ThirdSsoApi.getInstance().searchAlbum(keyword, callback);
                break;
            case KGMusicSearchTypeSpecial:
                ThirdSsoApi.getInstance().searchSpecial(keyword, callback);
                break;
            case KGMusicSearchTypeLyrics:
                ThirdSsoApi.getInstance().searchLyric(keyword, callback);
                break;
            default:
              break;
        }
    }
    public void fetchLyricWidthKeyWord(final String keyword,
                                       final int duration,
                                       final String hash,
                                       final IKGMusicHttpResp callback
    ) {
        ThirdSsoApi.getInstance().searchAndDownloadLyric(keyword, duration, hash, callback);
    }

    /**
     * @param albumId
     * @param page
     * @param pagesize
     * @param callback
     */
    public void fetchAlbumDetail(final int albumId,
                                 final int page,
                                 final int pagesize,
                                 final IKGMusicHttpResp callback) {
        ThirdSsoApi.getInstance().fetchAlbumSongs(albumId, page, pagesize, callback);
    }
    public void fetchAlbumInfo(final int albumId,
                               final IKGMusicHttpResp callback) {
        ThirdSsoApi.getInstance().fetchAlbumInfo(albumId, callback);
    }
    public void fetchCloudListDetail(final int userId,
                                     final int specialId,
                                     final int page,
                                     final int pagesize,
                                     final IKGMusicHttpResp callback) {
        ThirdSsoApi.getInstance().fetchCloudListDetail(specialId, 0, page, pagesize, callback);
    }
    public void fetchSongInfo(final String hash, final IKGMusicHttpResp callback) {
        ThirdSsoApi.getInstance().fetchSongInfo(hash, callback);
    }

    /**收藏
     * @param hash        歌曲hash
     * @param token      获取到token
     * @param callback   收藏成功/收藏失败
     */
    public void collectSong(final String hash, final String token, final IKGMusicHttpResp callback) {
        ThirdSsoApi.getInstance().addCloudSong("", hash, callback);
    }
    /**取消收藏
     * @param hash
     * @param callback     取消收藏成功/失败
     */
    public void cancelCollectSong(final String hash, final IKGMusicHttpResp callback) {
        ThirdSsoApi.getInstance().cancelCollectSong(hash, callback);
    }
    public void requestMedia(KGMusicMediaType mediaType, final IKGMusicHttpResp callback) {
        switch (mediaType) {
            case KGMusicMediaTypeRank:
                //fetch out ranklist
                ThirdSsoApi.getInstance().fetchRankList(callback);
                break;
            case KGMusicMediaTypeCloudList:
                ThirdSsoApi.getInstance().fetchCloudList(callback);
                break;
            case KGMusicMediaTypeRecommendFM:
                ThirdSsoApi.getInstance().fetchRecommendRadio(callback);
                break;
            case KGMusicMediaTypeDailyRecommend:
                ThirdSsoApi.getInstance().fetchEverydaySong(callback);
                break;
            case KGMusicMediaTypeHotSpecial:
                ThirdSsoApi.getInstance().fetchHotSpecialWithPage(1, 30, callback);
                break;
            default:
                break;
        }
    }

    /**
     * @param page
     * @param pagesize
     * @param callback
     */
    public void requestMediaHotSpecial(final int page,
                                       final int pagesize,
                                       final IKGMusicHttpResp callback) {
        ThirdSsoApi.getInstance().fetchHotSpecialWithPage(page, pagesize, callback);
    }
    /**
     * @param rankId
     * @param rankCid
     * @param page
     * @param pagesize
     * @param callback
     */
    public void requestRankDetailWithRankID(final int rankId,
                                            final int rankCid,
                                            final int page,
                                            final int pagesize,
                                            final IKGMusicHttpResp callback) {
        ThirdSsoApi.getInstance().fetchRankSpecialDetail(rankId, rankCid, page, pagesize, callback);
    }

    /**
     * @param specialId
     * @param page
     * @param pagesize
     * @param callback
     */
    public void requestSpecialDetailWithSpecialID(final int specialId,
                                                  final int page,
                                                  final int pagesize,
                                                  final IKGMusicHttpResp callback) {
        ThirdSsoApi.getInstance().fetchHotSpecialDetailWithSpecialID(specialId, page, pagesize, callback);
    }

    public void activateprivilege(final String devType, final IKGMusicHttpResp callback) {
        ThirdSsoApi.getInstance().activatePrivilege(devType, callback);
    }
    public void privilegeQuery(final IKGMusicHttpResp callback) {
        ThirdSsoApi.getInstance().getPrivilege(callback);
    }
}
