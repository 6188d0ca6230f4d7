/*
 * Device description exposed by the SDK, with conversions to and from the internal RKDevice that
 * copy the same eighteen fields one to one. Instances come from SDKDeviceBuilder or
 * rkDeviceMappingToSDKDevice and stay mutable through setters; Lombok generates the remaining
 * getters and toString. Equality and hashing use only deviceId, so devices are compared and
 * collected by id whatever their other fields hold. getDeviceNick fills in and stores a fallback
 * nickname on first read when none is set, which also changes what sdkDeviceMappingToRKDevice
 * copies.
 */
package com.qualerix.mobile.sdk.bean;

import android.text.TextUtils;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.device.CustomConfigBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.device.RKDeviceLocation;
import com.qualerix.mobile.sdk.SDKDeviceManager;

import lombok.Getter;
import lombok.ToString;

/**
 * 设备信息实体类
 */
@Getter
@ToString
public class SDKDevice extends BaseBean {

    private String state;  // 在线状态
    private String deviceId;
    private String deviceNick;  // 设备昵称
    private String ota;
    private String mac;
    private String master;  // 是否为主设备
    private String ip;  // 设备ip
    private String lan_ip;  // 局域网 ip
    private String identity;  // 设备认证信息
    private String cmiit;  // 设备入网编号
    private String lng;
    private String tts;
    private String ttsList;
    private String device_type_id; // 设备的typeId
    private String sn;
    private String ssid;
    private CustomConfigBean customConfig; // 设备自定义设置
    private RKDeviceLocation location;  // 设备的位置信息


    /**
     * Package-private and takes every field positionally. Outside this package, instances come
     * from the builder or the mapping method, and the builder's build call must keep this argument
     * order.
     */
    SDKDevice(String state, String deviceId, String deviceNick, String ota, String mac, String master, String ip, String lan_ip,
              String identity, String cmiit, String lng, String tts, String ttsList, String device_type_id, String sn, String ssid,
              CustomConfigBean customConfig, RKDeviceLocation location) {
        this.state = state;
        this.deviceId = deviceId;
        this.deviceNick = deviceNick;
        this.ota = ota;
        this.mac = mac;
        this.master = master;
        this.ip = ip;
        this.lan_ip = lan_ip;
        this.identity = identity;
        this.cmiit = cmiit;
        this.lng = lng;
        this.tts = tts;
        this.ttsList = ttsList;
        this.device_type_id = device_type_id;
        this.sn = sn;
        this.ssid = ssid;
        this.customConfig = customConfig;
        this.location = location;
    }

    /**
     * Public entry point to SDKDeviceBuilder, whose own constructor is package-private.
     */
    public static SDKDeviceBuilder builder() {
        return new SDKDeviceBuilder();
    }

    /**
     * Written by hand, so Lombok does not generate a getter for deviceNick. When the nick is null
     * or empty, it builds SDKDeviceManager.initDeviceNickPrefix plus the last three characters of
     * deviceId. For example, an id ending in "9C2" gives the prefix followed by "9C2". The result
     * is saved through setDeviceNick and returned, so later calls return the stored value.
     */
    public String getDeviceNick() {
        if (TextUtils.isEmpty(deviceNick)) {
            String deviceNickName = SDKDeviceManager.initDeviceNickPrefix + deviceId.substring(deviceId.length() - 3, deviceId.length());
            setDeviceNick(deviceNickName);
            return deviceNickName;
        }

        return deviceNick;
    }

    public void setTtsList(String ttsList) {
        this.ttsList = ttsList;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setOta(String ota) {
        this.ota = ota;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setLocation(RKDeviceLocation location) {
        this.location = location;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLan_ip(String lan_ip) {
        this.lan_ip = lan_ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setDevice_type_id(String device_type_id) {
        this.device_type_id = device_type_id;
    }

    public void setDeviceNick(String deviceNick) {
        this.deviceNick = deviceNick;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCustomConfig(CustomConfigBean customConfig) {
        this.customConfig = customConfig;
    }

    public void setCmiit(String cmiit) {
        this.cmiit = cmiit;
    }

    /**
     * Only deviceId decides equality, and getClass rather than instanceof means a subclass
     * instance never equals an SDKDevice. For example, two objects with id "d1", one online and
     * one offline, are equal and hash alike, so a HashSet keeps only the first. hashCode uses the
     * same field to keep the equals/hashCode contract.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SDKDevice sdkDevice = (SDKDevice) o;


        return deviceId.equals(sdkDevice.deviceId);
    }

    @Override
    public int hashCode() {
        return deviceId.hashCode();
    }

    /**
     * Online only when state is exactly "online", compared case-sensitively.
     */
    public boolean isOnline() {
        return state.equals("online");
    }

    /**
     * Returns null for null input. Otherwise it builds a new SDKDevice whose deviceId comes from
     * the RKDevice id and whose deviceNick comes from getDeviceNickName; every other field maps to
     * a same-named getter.
     */
    public static SDKDevice rkDeviceMappingToSDKDevice(RKDevice rkDevice) {
        if (null == rkDevice) {
            return null;
        }
        return SDKDevice.builder()
                .state(rkDevice.getState())
                .deviceId(rkDevice.getId())
                .deviceNick(rkDevice.getDeviceNickName())
                .ota(rkDevice.getOta())
                .mac(rkDevice.getMac())
                .master(rkDevice.getMaster())
                .ip(rkDevice.getIp())
                .lan_ip(rkDevice.getLan_ip())
                .identity(rkDevice.getIdentity())
                .cmiit(rkDevice.getCmiit())
                .lng(rkDevice.getLng())
                .tts(rkDevice.getTts())
                .ttsList(rkDevice.getTtsList())
                .device_type_id(rkDevice.getDevice_type_id())
                .sn(rkDevice.getSn())
                .ssid(rkDevice.getSsid())
                .customConfig(rkDevice.getCustomConfig())
                .location(rkDevice.getLocation())
                .build();
    }

    /**
     * Inverse mapping, also returning null for null input. deviceNick is read through
     * getDeviceNick, so an SDKDevice without a nick gains the generated one, both on itself and in
     * the resulting RKDevice nick.
     */
    public static RKDevice sdkDeviceMappingToRKDevice(SDKDevice sdkDevice) {
        if (null == sdkDevice) {
            return null;
        }
        return RKDevice.builder()
                .state(sdkDevice.getState())
                .id(sdkDevice.getDeviceId())
                .nick(sdkDevice.getDeviceNick())
                .ota(sdkDevice.getOta())
                .mac(sdkDevice.getMac())
                .master(sdkDevice.getMaster())
                .ip(sdkDevice.getIp())
                .lan_ip(sdkDevice.getLan_ip())
                .identity(sdkDevice.getIdentity())
                .cmiit(sdkDevice.getCmiit())
                .lng(sdkDevice.getLng())
                .tts(sdkDevice.getTts())
                .ttsList(sdkDevice.getTtsList())
                .device_type_id(sdkDevice.getDevice_type_id())
                .sn(sdkDevice.getSn())
                .ssid(sdkDevice.getSsid())
                .customConfig(sdkDevice.getCustomConfig())
                .location(sdkDevice.getLocation())
                .build();
    }

    /**
     * Accumulates values in its own fields, and build creates a new SDKDevice on each call. One
     * builder can therefore produce several independent devices; fields never set stay null.
     */
    public static class SDKDeviceBuilder {
        private String cmiit;
        private CustomConfigBean customConfig;
        private String deviceId;
        private String deviceNick;
        private String device_type_id;
        private String identity;
        private String ip;
        private String lan_ip;
        private String lng;
        private RKDeviceLocation location;
        private String mac;
        private String master;
        private String ota;
        private String sn;
        private String ssid;
        private String state;
        private String tts;
        private String ttsList;

        SDKDeviceBuilder() {
        }

        /**
         * Passes the builder fields in the constructor's positional order. Since all but two
         * parameters are Strings, swapping two arguments here would still compile and silently mix
         * up fields.
         */
        public SDKDevice build() {
            return new SDKDevice(state, deviceId, deviceNick, ota, mac, master, ip, lan_ip, identity, cmiit, lng, tts, ttsList, device_type_id, sn, ssid, customConfig, location);
        }

        public SDKDeviceBuilder cmiit(String cmiit) {
            this.cmiit = cmiit;
            return this;
        }

        public SDKDeviceBuilder customConfig(CustomConfigBean customConfig) {
            this.customConfig = customConfig;
            return this;
        }

        public SDKDeviceBuilder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public SDKDeviceBuilder deviceNick(String deviceNick) {
            this.deviceNick = deviceNick;
            return this;
        }

        public SDKDeviceBuilder device_type_id(String device_type_id) {
            this.device_type_id = device_type_id;
            return this;
        }

        public SDKDeviceBuilder identity(String identity) {
            this.identity = identity;
            return this;
        }

        public SDKDeviceBuilder ip(String ip) {
            this.ip = ip;
            return this;
        }

        public SDKDeviceBuilder lan_ip(String lan_ip) {
            this.lan_ip = lan_ip;
            return this;
        }

        public SDKDeviceBuilder lng(String lng) {
            this.lng = lng;
            return this;
        }

        public SDKDeviceBuilder location(RKDeviceLocation location) {
            this.location = location;
            return this;
        }

        public SDKDeviceBuilder mac(String mac) {
            this.mac = mac;
            return this;
        }

        public SDKDeviceBuilder master(String master) {
            this.master = master;
            return this;
        }

        public SDKDeviceBuilder ota(String ota) {
            this.ota = ota;
            return this;
        }

        public SDKDeviceBuilder sn(String sn) {
            this.sn = sn;
            return this;
        }

        public SDKDeviceBuilder ssid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        public SDKDeviceBuilder state(String state) {
            this.state = state;
            return this;
        }

        /**
         * Lists the builder fields in the constructor's parameter order, not the builder's
         * declaration order.
         */
        @Override
        public String toString() {
            return "SDKDevice.SDKDeviceBuilder(state=" + state + ", deviceId=" + deviceId + ", deviceNick=" + deviceNick + ", ota=" + ota + ", mac=" + mac + ", master=" + master + ", ip=" + ip + ", lan_ip=" + lan_ip + ", identity=" + identity + ", cmiit=" + cmiit + ", lng=" + lng + ", tts=" + tts + ", ttsList=" + ttsList + ", device_type_id=" + device_type_id + ", sn=" + sn + ", ssid=" + ssid + ", customConfig=" + customConfig + ", location=" + location + ")";
        }

        public SDKDeviceBuilder tts(String tts) {
            this.tts = tts;
            return this;
        }

        public SDKDeviceBuilder ttsList(String ttsList) {
            this.ttsList = ttsList;
            return this;
        }
    }
}
