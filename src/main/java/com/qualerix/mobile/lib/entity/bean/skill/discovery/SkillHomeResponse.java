/*
 * Holds a list of categories, each a SkillListResponse with its own skill names.
 */
package com.qualerix.mobile.lib.entity.bean.skill.discovery;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SkillHomeResponse extends BaseBean {
    private List<SkillListResponse> categories;
}
