/*
 * Static entry point for environment settings; app returns the shared AppEnvHelper instance.
 */
package com.qualerix.mobile.lib.xbase.env;

/**
 * Module function：环境管理入口
 */
public class RKEnvManager {

    private RKEnvManager() {
    }

    /**
     * App环境（各服务地址）
     */
    public static AppEnvHelper app() {
        return AppEnvHelper.getInstance();
    }
}
