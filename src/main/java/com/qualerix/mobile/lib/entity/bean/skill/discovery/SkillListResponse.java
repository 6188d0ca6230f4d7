package com.qualerix.mobile.lib.entity.bean.skill.discovery;

import com.qualerix.mobile.lib.entity.BaseBean;

public class SkillListResponse extends BaseBean {
}
