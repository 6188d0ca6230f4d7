/*
 * Holds an alarm reply: a domain, an info string, a numeric topic and its name.
 */
package com.qualerix.mobile.lib.entity.bean.skill.alarm;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AlarmResponseBean extends BaseBean {
    private String domain;
    private String info;
    private int topic;
    private String topicName;
}
