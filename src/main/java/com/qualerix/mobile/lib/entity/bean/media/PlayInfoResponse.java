/*
 * Wraps one SkillBean from this same media package, readable through a getter.
 */
package com.qualerix.mobile.lib.entity.bean.media;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;

@Getter
public class PlayInfoResponse extends BaseBean {
    private SkillBean skill;
}
