/*
 * Delivers the seek reply as MediaSeekToData on success, or an error code and message.
 */
package com.qualerix.mobile.lib.xbase.media.callback;

import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaSeekToData;

public interface ISeekToCallback {
    void onSucceed(MediaSeekToData data);

    void onFailed(String errorCode, String errorMsg);
}
