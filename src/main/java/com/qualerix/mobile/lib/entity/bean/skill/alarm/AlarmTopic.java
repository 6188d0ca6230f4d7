/*
 * Pairs a numeric topic id with its name, both readable and writable.
 */
package com.qualerix.mobile.lib.entity.bean.skill.alarm;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AlarmTopic extends BaseBean {
    private int topicId;
    private String name;
}
