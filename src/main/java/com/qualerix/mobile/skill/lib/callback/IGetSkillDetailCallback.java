/*
 * Receives one skill item's detail, or an error code and message when it cannot be fetched.
 */
package com.qualerix.mobile.skill.lib.callback;

import com.qualerix.mobile.lib.entity.bean.skill.discovery.SkillItemBean;

public interface IGetSkillDetailCallback {
    void onGetSkillDetailSucceed(SkillItemBean skillItemBean);

    void onGetSkillDetailFailed(String errorCode, String errorMsg);
}
