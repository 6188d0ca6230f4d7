/*
 * Delivers default skill data as a list of DomainInfoBean entries on success, or an error code and
 * message when the request fails.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

import com.qualerix.mobile.lib.entity.bean.device.skill.DomainInfoBean;
import java.util.List;

public interface IGetDefaultSkillCallback {
    void onGetDefaultSkillSuccess(List<DomainInfoBean> domainInfoBeanList);

    void onGetDefaultSkillFailed(String errorCode, String errorMsg);
}
