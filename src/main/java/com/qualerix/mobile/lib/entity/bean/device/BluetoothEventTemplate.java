/*
 * JSON bean for a Bluetooth event: a status text plus the device's name and address.
 */
package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BluetoothEventTemplate extends BaseBean {
    private String status;
    private String deviceName;
    private String deviceAddress;
}
