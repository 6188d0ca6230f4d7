/*
 * Read-only bean: a cloudSkill map of arbitrary values, plus mqttStatus and cloudAlarm flags that
 * are false by default.
 */
package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.mobile.lib.entity.BaseBean;
import java.util.Map;

import lombok.Getter;

@Getter
public class DeviceCompat extends BaseBean {
    private Map<String, Object> cloudSkill;
    private boolean mqttStatus;
    private boolean cloudAlarm;
}
