/*
 * Holds a StatusBean plus a list of skills; the list uses this middleware package's own SkillBean.
 */
package com.qualerix.mobile.lib.entity.bean.media.middleware;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.xbase.httpgw.StatusBean;
import java.util.List;

import lombok.Getter;

@Getter
public class MediaWareSkillListData extends BaseBean {
    private StatusBean statusResponse;
    private List<SkillBean> skillInfo;
}
