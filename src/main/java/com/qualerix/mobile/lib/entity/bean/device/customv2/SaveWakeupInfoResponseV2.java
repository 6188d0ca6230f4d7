/*
 * Adds the saved wakeup's id to the inherited success, code and message reply fields.
 */
package com.qualerix.mobile.lib.entity.bean.device.customv2;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SaveWakeupInfoResponseV2 extends CustomConfigBaseResponseV2 {
    private String wakeupId;
}
