/*
 * Holds custom device config: a wakeup string and a WakeupSoundEffects object, both with getters
 * and setters.
 */
package com.qualerix.mobile.lib.entity.bean.device.customv2;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CustomConfigV2 extends BaseBean {
    private String wakeupStr;
    private WakeupSoundEffects wakeup;
}
