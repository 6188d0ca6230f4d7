/*
 * Holds a Wi-Fi SSID, BSSID and password, with Lombok setters and no getters.
 */
package com.qualerix.mobile.webview.lib.bean;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Setter;

@Setter
public class WifiInfo extends BaseBean {
    private String SSID;
    private String BSSID;
    private String PASSWORD;
}
