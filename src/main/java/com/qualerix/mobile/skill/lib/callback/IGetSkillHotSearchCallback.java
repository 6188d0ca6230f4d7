/*
 * Receives the hot search terms as plain strings, or an error code and message.
 */
package com.qualerix.mobile.skill.lib.callback;

import java.util.List;

public interface IGetSkillHotSearchCallback {
    void onGetSkillHotSearchSucceed(List<String> hotSearchList);

    void onGetSkillHotSearchFailed(String errorCode, String errorMsg);
}
