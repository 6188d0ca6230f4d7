/*
 * Identifies a reminder to delete by id, date-time string and content string.
 */
package com.qualerix.mobile.lib.entity.bean.skill.alarm;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RemindDeleteSlots extends BaseBean {
    private String id;
    private String dateTime;
    private String content;
}
