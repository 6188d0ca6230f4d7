package com.qualerix.mobile.lib.xbase.wifi;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.wifi.WifiBean;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

/**
 * Module function：手机当前连接的Wi-Fi
 */
public class WifiEngine {

    private static volatile WifiEngine mInstance;

    private WifiEngine() {
    }

    public static WifiEngine getInstance() {
        if (mInstance == null) {
            synchronized (WifiEngine.class) {
                if (mInstance == null) {
                    mInstance = new WifiEngine();
                }
            }
        }
        return mInstance;
    }

    /**
     * The Wi-Fi the phone is connected to, with the password saved for it, or null when the phone
     * is on no Wi-Fi.
     */
    public WifiBean getConnectWifiInfo() {
        WifiManager wifiManager = (WifiManager) BaseLibrary.getInstance().getContext()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getSupplicantState() != SupplicantState.COMPLETED) {
            Logger.w("The phone is not connected to a Wi-Fi.");
            return null;
        }
        String ssid = info.getSSID();
        // The system quotes SSIDs that decode as UTF-8: "Home" comes back as "\"Home\"".
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        WifiBean wifiBean = new WifiBean();
        wifiBean.setSsid(ssid);
        wifiBean.setBssid(info.getBSSID());
        wifiBean.setPwd(RKStorageCenter.getInstance().getWifiPwBySSID(ssid));
        return wifiBean;
    }
}
