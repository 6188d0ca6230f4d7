package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.mobile.lib.entity.BaseBean;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeviceCompat extends BaseBean {
    private Map<String, Object> cloudSkill;
    private boolean mqttStatus;
    private boolean cloudAlarm;
}
