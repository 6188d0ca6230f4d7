/*
 * Models one device as the client sees it: identity and network details, connection state, display
 * name, and nested configuration, location, compatibility, battery and version objects. Identity
 * rests on the id alone: equals and hashCode use only id, so two RKDevice objects with the same id
 * are interchangeable in sets and maps even when their other fields differ. The display name is
 * derived lazily: getNick fills an empty nick from getTypeName plus the end of the id and stores
 * the result. Objects are assembled either through setters or through the Builder, which writes
 * directly into a single instance.
 */
package com.qualerix.mobile.lib.entity.bean.device;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.device.customv2.CustomConfigV2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RKDevice extends BaseBean {

    public static final String ALIEN = "Alien";

    private String id;

    /**
     * A new device starts offline until setState or the builder sets another state.
     */
    private String state = State.OFFLINE;

    private String nick;
    private String typeName;

    @Expose
    private String ota;
    @Expose
    private String mac;
    @Expose
    private String master;
    @Expose
    private String ip;
    @Expose
    private String lan_ip;
    @Expose
    private String identity;
    @Expose
    private String cmiit;
    @Expose
    private String lng;
    @Expose
    private String tts;
    @Expose
    private String ttsList;
    @Expose
    private String device_type_id;
    @Expose
    private String sn;
    private String ssid;
    private String custom_config;
    private CustomConfigV2 customConfigV2;

    /**
     * These nested objects start non-null, while battery and versionInfo start null.
     */
    private CustomConfigBean customConfig = new CustomConfigBean();
    private RKDeviceLocation location = new RKDeviceLocation();
    private DeviceCompat compat = new DeviceCompat();
    private DeviceBattery battery;
    private VersionInfo versionInfo;

    public RKDevice() {
    }

    public RKDevice(String qualerixId) {
        this.id = qualerixId;
    }

    public String getOta() {
        return ota;
    }


    public String getMac() {
        return mac;
    }


    public String getMaster() {
        return master;
    }


    public String getIp() {
        return ip;
    }


    /**
     * Reads the same field as getLanIp/setLanIp below; both pairs read and write lan_ip.
     */
    public String getLan_ip() {
        return lan_ip;
    }


    public String getIdentity() {
        return identity;
    }


    public String getCmiit() {
        return cmiit;
    }


    public String getLng() {
        return lng;
    }


    public String getTts() {
        return tts;
    }


    public String getTtsList() {
        return ttsList;
    }


    public String getDevice_type_id() {
        return device_type_id;
    }


    public String getSn() {
        return sn;
    }


    public String getSsid() {
        return ssid;
    }


    public String getCustom_config() {
        return custom_config;
    }


    public DeviceCompat getCompat() {
        return compat;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * When nick is empty, derives one from the type name and the last three characters of id, then
     * stores it. Later type name changes therefore do not affect it. Example: no typeName and id
     * "0123456789" gives "Qualerix789". A non-empty id shorter than three characters makes substring
     * throw.
     */
    public String getNick() {
        if (TextUtils.isEmpty(nick)) {
            String nick = getTypeName() + (TextUtils.isEmpty(id) ? "" : id.substring(id.length() - 3, id.length()));
            setNick(nick);
            return nick;
        }
        return nick;
    }

    /**
     * Returns the stored nick as is, without the derivation getNick performs, so the result can be
     * null or empty.
     */
    public String getDeviceNickName(){
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * Falls back to "Qualerix" when typeName is null or empty.
     */
    public String getTypeName() {
        return !TextUtils.isEmpty(typeName) ? typeName : "Qualerix";
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Compares against the State constants; a device in the PING state counts as neither online
     * nor offline.
     */
    public boolean isOnline() {
        return state.equals(State.ONLINE);
    }

    public boolean isOffline() {
        return state.equals(State.OFFLINE);
    }

    public String getLanIp() {
        return lan_ip;
    }

    public void setLanIp(String lan_ip) {
        this.lan_ip = lan_ip;
    }

    public void setCmiit(String cmiit) {
        this.cmiit = cmiit;
    }

    public void setCompat(DeviceCompat compat) {
        this.compat = compat;
    }

    public void setCustom_config(String custom_config) {
        this.custom_config = custom_config;
    }

    public void setDevice_type_id(String device_type_id) {
        this.device_type_id = device_type_id;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLan_ip(String lan_ip) {
        this.lan_ip = lan_ip;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public void setOta(String ota) {
        this.ota = ota;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public void setTtsList(String ttsList) {
        this.ttsList = ttsList;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * When the field is null, a new CustomConfigBean is returned but not stored. Each such call
     * then returns a separate object, and changes made to it are not kept on the device.
     */
    public CustomConfigBean getCustomConfig() {
        return customConfig != null ? customConfig : new CustomConfigBean();
    }

    public void setCustomConfig(CustomConfigBean customConfig) {
        this.customConfig = customConfig;
    }

    /**
     * Same fallback as getCustomConfig: a fresh RKDeviceLocation that is not stored.
     */
    public RKDeviceLocation getLocation() {
        return location != null ? location : new RKDeviceLocation();
    }

    public void setLocation(RKDeviceLocation location) {
        this.location = location;
    }

    public CustomConfigV2 getCustomConfigV2() {
        return customConfigV2;
    }

    public void setCustomConfigV2(CustomConfigV2 customConfigV2) {
        this.customConfigV2 = customConfigV2;
    }

    /**
     * Requires an exact class match and then compares id only, so an instance of a subclass is
     * never equal to a plain RKDevice.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RKDevice device = (RKDevice) o;

        return id.equals(device.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Sets the same typeName field as setTypeName. getNick reads it only while nick is still
     * empty.
     */
    public void setTypeInfo(String typeName) {
        this.typeName = typeName;
    }

    public DeviceBattery getBattery() {
        return battery;
    }

    public void setBattery(DeviceBattery battery) {
        this.battery = battery;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Every setter writes into the single RKDevice created in the constructor, and build returns
     * that instance. Calling build twice therefore yields the same object, and later setter calls
     * still change it.
     */
    public static final class Builder {
        private RKDevice rkDevice;

        public Builder() {
            rkDevice = new RKDevice();
        }

        public Builder state(String state) {
            rkDevice.state = state;
            return this;
        }

        public Builder id(String qualerixId) {
            rkDevice.id = qualerixId;
            return this;
        }

        public Builder nick(String qualerixNick) {
            rkDevice.nick = qualerixNick;
            return this;
        }

        public Builder ota(String ota) {
            rkDevice.ota = ota;
            return this;
        }

        public Builder mac(String mac) {
            rkDevice.mac = mac;
            return this;
        }

        public Builder master(String master) {
            rkDevice.master = master;
            return this;
        }

        public Builder ip(String ip) {
            rkDevice.ip = ip;
            return this;
        }

        public Builder lan_ip(String lan_ip) {
            rkDevice.lan_ip = lan_ip;
            return this;
        }

        public Builder identity(String identity) {
            rkDevice.identity = identity;
            return this;
        }

        public Builder cmiit(String cmiit) {
            rkDevice.cmiit = cmiit;
            return this;
        }

        public Builder lng(String lng) {
            rkDevice.lng = lng;
            return this;
        }

        public Builder tts(String tts) {
            rkDevice.tts = tts;
            return this;
        }

        public Builder ttsList(String ttsList) {
            rkDevice.ttsList = ttsList;
            return this;
        }

        public Builder device_type_id(String device_type_id) {
            rkDevice.device_type_id = device_type_id;
            return this;
        }

        public Builder sn(String sn) {
            rkDevice.sn = sn;
            return this;
        }

        public Builder ssid(String ssid) {
            rkDevice.ssid = ssid;
            return this;
        }

        public Builder customConfig(CustomConfigBean customConfig) {
            rkDevice.customConfig = customConfig;
            return this;
        }

        public Builder location(RKDeviceLocation location) {
            rkDevice.location = location;
            return this;
        }

        public Builder battery(DeviceBattery battery) {
            rkDevice.battery = battery;
            return this;
        }

        public Builder versionInfo(VersionInfo versionInfo) {
            rkDevice.versionInfo = versionInfo;
            return this;
        }

        public RKDevice build() {
            return rkDevice;
        }
    }

    /**
     * Source-retention annotation that groups the string values used for state. It has no effect
     * at run time and does not limit which strings setState accepts.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        String ONLINE = "online";
        String OFFLINE = "offline";
        String PING = "ping";
    }
}
