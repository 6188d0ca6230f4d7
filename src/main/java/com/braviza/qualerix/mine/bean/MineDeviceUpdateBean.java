/*
 * Mutable holder for one device's nickname, ID and online flag, plus three integer update fields.
 * The constructor sets only the first three, and every field has a plain getter and setter.
 */
package com.braviza.qualerix.mine.bean;

public class MineDeviceUpdateBean {

    private String deviceNick;
    private String deviceID;
    private boolean isOnline;
    /**
     * Each of the three update fields holds -1 until its setter runs, because the constructor
     * never assigns them.
     */
    private int updateCode = -1;
    private int updateImg = -1;
    private int updateText = -1;

    public MineDeviceUpdateBean(String deviceNick, String deviceID, boolean isOnline) {
        this.deviceNick = deviceNick;
        this.deviceID = deviceID;
        this.isOnline = isOnline;
    }

    public String getDeviceNick() {
        return deviceNick;
    }

    public void setDeviceNick(String deviceNick) {
        this.deviceNick = deviceNick;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * The accessor pair isOnline/setOnline works on the isOnline field.
     */
    public void setOnline(boolean online) {
        isOnline = online;
    }

    public int getUpdateCode() {
        return updateCode;
    }

    public void setUpdateCode(int updateCode) {
        this.updateCode = updateCode;
    }

    public int getUpdateImg() {
        return updateImg;
    }

    public void setUpdateImg(int updateImg) {
        this.updateImg = updateImg;
    }

    public int getUpdateText() {
        return updateText;
    }

    public void setUpdateText(int updateText) {
        this.updateText = updateText;
    }
}
