/*
 * Carries the sender, a numeric topic with its name, and a list of AlarmContentBean entries; built
 * with a builder, yet each field also has a setter.
 */
package com.qualerix.mobile.lib.entity.event.skill;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
public class EventAlarmBean extends BaseBean {
    private String from;
    private int topic;
    private String topicName;
    private List<AlarmContentBean> alarmList;
}
