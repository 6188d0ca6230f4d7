/*
 * Carries a snapshot of a device battery: whether a battery is present, its charge percentage,
 * whether a charger is connected, and its temperature. It moves between Android components as a
 * Parcelable. The percentage is stored as a float but read back as a whole number, and the parcel
 * constructor must read the fields in the same order writeToParcel writes them.
 */
package com.qualerix.mobile.lib.entity.bean.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualerix.mobile.lib.entity.BaseBean;

public class DeviceBattery extends BaseBean implements Parcelable {

	private boolean hasBattery; // 是否有电池
	private float percent; // 电池电量百分比
	private boolean isAcConnected; // 是否连接充电器
    private float batteryTemperature; //电池温度

    public DeviceBattery() {

	}

	public boolean isHasBattery() {
		return hasBattery;
	}

	public void setHasBattery(boolean hasBattery) {
		this.hasBattery = hasBattery;
	}

	public boolean isAcConnected() {
		return isAcConnected;
	}

	public void setAcConnected(boolean acConnected) {
		isAcConnected = acConnected;
	}

	/**
	 * Math.round adds 0.5 and floors, so subtracting 0.5 first truncates the value instead of
	 * rounding it. Example: 87.9 gives round(87.4) = 87, and 87.0 gives round(86.5) = 87.
	 */
	public long getPercent() {
        return Math.round(percent - 0.5);
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public float getBatteryTemperature() {
        return batteryTemperature;
    }

    public void setBatteryTemperature(float batteryTemperature) {
        this.batteryTemperature = batteryTemperature;
    }

    /**
     * Overload for integer readings; the int widens to float.
     */
    public void setBatteryTemperature(int batteryTemperature) {
        this.batteryTemperature = batteryTemperature;
    }

    @Override
	public String toString() {
		return "DeviceBattery{" +
				", hasBattery=" + hasBattery +
				", percent=" + percent +
				", isAcConnected=" + isAcConnected +
                ", batteryTemperature=" + batteryTemperature +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each boolean is written as one byte (1 or 0) and decoded with != 0. The field order must
		// match the constructor below.
		dest.writeByte(this.hasBattery ? (byte) 1 : (byte) 0);
		dest.writeFloat(this.percent);
		dest.writeByte(this.isAcConnected ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.batteryTemperature);
    }

    protected DeviceBattery(Parcel in) {
        this.hasBattery = in.readByte() != 0;
        this.percent = in.readFloat();
        this.isAcConnected = in.readByte() != 0;
        this.batteryTemperature = in.readFloat();
    }

    public static final Creator<DeviceBattery> CREATOR = new Creator<DeviceBattery>() {
        @Override
        public DeviceBattery createFromParcel(Parcel source) {
            return new DeviceBattery(source);
        }

        @Override
        public DeviceBattery[] newArray(int size) {
            return new DeviceBattery[size];
        }
    };
}
