/*
 * Groups wakeup sound entries under an action and a type string, with the entries held as a
 * WakeUpSoundBeanV2 list.
 */
package com.qualerix.mobile.lib.entity.bean.device.customv2;

import com.qualerix.mobile.lib.entity.BaseBean;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WakeupSoundEffects extends BaseBean {
    private String action;
    private String type;
    private List<WakeUpSoundBeanV2> value;
}
