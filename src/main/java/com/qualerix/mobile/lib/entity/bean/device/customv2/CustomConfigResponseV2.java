/*
 * Adds a CustomConfigV2 values object to the inherited success, code and message fields.
 */
package com.qualerix.mobile.lib.entity.bean.device.customv2;

import lombok.Getter;

@Getter
public class CustomConfigResponseV2 extends CustomConfigBaseResponseV2 {
    private CustomConfigV2 values;
}
