/*
 * A device's location: address parts from country down to street and postal code, longitude and
 * latitude as strings, and an IP. It is built with newBuilder(), or with the no-argument
 * constructor and setters.
 */
package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder(builderMethodName = "newBuilder")
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class RKDeviceLocation extends BaseBean {
    private String country;
    private String province;
    private String city;
    private String route;
    private String street;
    private String postalCode;
    private String district;
    private String longitude;
    private String latitude;
    private String ip;
}
