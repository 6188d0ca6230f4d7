// Stand-in for the Ximalaya open SDK (not served by any registry): holds the settings the code gives it.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

/**
 * The SDK's request centre: the app key, pack id, app secret and scheme it is set up with.
 */
public final class CommonRequest {

    private static final CommonRequest INSTANCE = new CommonRequest();

    private String appKey;
    private String packId;
    private String appSecret;
    private boolean useHttps;

    private CommonRequest() {
    }

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    public void setPackid(String packId) {
        this.packId = packId;
    }

    public void init(Context context, String appSecret) {
        this.appSecret = appSecret;
    }

    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }
}
