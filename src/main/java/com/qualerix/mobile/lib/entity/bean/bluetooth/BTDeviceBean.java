/*
 * JSON bean naming one Bluetooth device by its name and address.
 */
package com.qualerix.mobile.lib.entity.bean.bluetooth;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BTDeviceBean extends BaseBean {
    private String name;
    private String address;
}
