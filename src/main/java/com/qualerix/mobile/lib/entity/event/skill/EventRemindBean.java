/*
 * Carries the sender and a list of AlarmContentBean reminders, built with a Lombok builder and
 * also changeable through setters.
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
public class EventRemindBean extends BaseBean {
    private String from;
    private List<AlarmContentBean> remindList;
}
