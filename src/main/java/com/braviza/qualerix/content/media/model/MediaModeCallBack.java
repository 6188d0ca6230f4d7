/*
 * Result callback typed by O: onSucceed receives the result, onFailed two error strings.
 */
package com.braviza.qualerix.content.media.model;

public interface MediaModeCallBack<O> {

    void onSucceed(O o);

    void onFailed(String errorCode, String errorMsg);

}
