/*
 * Holds a category's id and name together with its list of skill strings.
 */
package com.qualerix.mobile.lib.entity.bean.skill.discovery;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SkillListResponse extends BaseBean {
    private String id;
    private String name;
    private List<String> skills;
}
