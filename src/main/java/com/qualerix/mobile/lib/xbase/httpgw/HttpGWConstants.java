/*
 * Keeps the full gateway URLs as public static string fields in two holder classes. Each URL is
 * the current gateway base URL from RKEnvManager plus a fixed path. Each holder fills its fields
 * in its static initializer on first use, and refresh rebuilds both sets under the outer class's
 * lock. Callers read the fields directly, so a change of gateway reaches them only after refresh
 * has run.
 */
package com.qualerix.mobile.lib.xbase.httpgw;

import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

/**
 * Module function：HTTP网关接口地址
 *
 * <p>Whole URLs on the gateway of the current environment. They are built when first read and
 * again by {@link #refresh()} whenever the environment changes, so they always follow
 * it.</p>
 */
public final class HttpGWConstants {

    private HttpGWConstants() {
    }

    /**
     * Builds every URL from the gateway URL of the current environment.
     */
    public static synchronized void refresh() {
        // The base is read once so both groups are built from the same value.
        String gw = RKEnvManager.app().getHttpGWUrl();
        // Writing Api's fields first initializes Api if it has not been initialized yet, so its
        // static block runs and these assignments then overwrite its values.
        refreshApi(gw);
        refreshMediaMiddlewareApi(gw);
    }

    private static void refreshApi(String gw) {
        // Every URL is the base plus a fixed path: a base of G gives
        // G/v1/skill/DefaultSkill/getDefaultSkillByDomainId here.
        Api.GET_DEFAULT_SKILL_BY_DOMAINID = gw + "/v1/skill/DefaultSkill/getDefaultSkillByDomainId";
        Api.SET_DEFAULT_SKILL = gw + "/v1/skill/DefaultSkill/setDefaultSkill";
        Api.GET_SUPPORT_DEVICETYPE = gw + "/v1/skill/DefaultSkill/getSupportDeviceType";
        Api.CUSTOM_CONFIG = gw + "/v1/customconfig/CustomConfig/getUserCustomConfig";
        Api.DEL_WAKE_UP_CONFIG = gw + "/v1/customconfig/CustomConfig/delWakeupConfig";
        Api.SAVE_USER_WAKEUP_INFO = gw + "/v1/customconfig/CustomConfig/saveUserWakeupInfo";
        Api.SET_USER_CUSTOM_CONFIG = gw + "/v1/customconfig/CustomConfig/setUserCustomConfig";
        Api.MEDIA_PLAYINFO = gw + "/v1/media/Media/getPlayInfo";
        Api.CREATE_ASR_ERROR = gw + "/v1/asrerror/AsrError/createAsrError";
        Api.DELETE_ASR_ERROR = gw + "/v1/asrerror/AsrError/deleteAsrError";
        Api.FIND_ASR_ERROR = gw + "/v1/asrerror/AsrError/findAsrError";
        Api.LIST_ASR_ERROR = gw + "/v1/asrerror/AsrError/listAsrError";
        Api.UPDATE_ASR_ERROR = gw + "/v1/asrerror/AsrError/updateAsrError";
    }

    private static void refreshMediaMiddlewareApi(String gw) {
        Media_Middleware_Api.GET_SKILL = gw + "/v1/mediamiddleware/MediaMiddleware/getSkill";
        Media_Middleware_Api.MEDIA_CONTROL = gw + "/v1/mediamiddleware/MediaMiddleware/control";
        Media_Middleware_Api.MEDIA_DISPLAY = gw + "/v1/mediamiddleware/MediaMiddleware/display";
    }

    public static final class Api {
        public static String GET_DEFAULT_SKILL_BY_DOMAINID;
        public static String SET_DEFAULT_SKILL;
        public static String GET_SUPPORT_DEVICETYPE;
        public static String CUSTOM_CONFIG;
        public static String DEL_WAKE_UP_CONFIG;
        public static String SAVE_USER_WAKEUP_INFO;
        public static String SET_USER_CUSTOM_CONFIG;
        public static String MEDIA_PLAYINFO;
        public static String CREATE_ASR_ERROR;
        public static String DELETE_ASR_ERROR;
        public static String FIND_ASR_ERROR;
        public static String LIST_ASR_ERROR;
        public static String UPDATE_ASR_ERROR;

        static {
            // Runs once, when Api is first used, so its fields are filled before any read.
            refreshApi(RKEnvManager.app().getHttpGWUrl());
        }

        private Api() {
        }
    }

    public static final class Media_Middleware_Api {
        public static String GET_SKILL;
        public static String MEDIA_CONTROL;
        public static String MEDIA_DISPLAY;

        static {
            refreshMediaMiddlewareApi(RKEnvManager.app().getHttpGWUrl());
        }

        private Media_Middleware_Api() {
        }
    }
}
