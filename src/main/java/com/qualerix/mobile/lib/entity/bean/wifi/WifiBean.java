/*
 * Holds a Wi-Fi network's ssid, bssid and pwd strings, with getters and setters.
 */
package com.qualerix.mobile.lib.entity.bean.wifi;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WifiBean extends BaseBean {
    private String ssid;
    private String bssid;
    private String pwd;
}
