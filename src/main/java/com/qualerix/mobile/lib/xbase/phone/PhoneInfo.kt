/*
 * Reads the device IMEI through SystemUtils and the OS build values from Build once, when the
 * object is constructed, and exposes them as read-only properties. A PhoneInfo therefore reflects
 * the device at the moment it was created.
 */
package com.qualerix.mobile.lib.xbase.phone

import android.os.Build

import com.qualerix.mobile.lib.base.util.SystemUtils
import com.qualerix.mobile.lib.entity.BaseBean

/**
 * 手机信息实例
 */
class PhoneInfo : BaseBean() {

    val imei: String = SystemUtils.getIMEI()
    /**
     * The only field that is not a String: the platform API level as an Int.
     */
    val sdkInt = Build.VERSION.SDK_INT
    val release: String = Build.VERSION.RELEASE
    val model: String = Build.MODEL
    val brand: String = Build.BRAND
    val board: String = Build.BOARD
    val product: String = Build.PRODUCT
    val bootLoader: String = Build.BOOTLOADER
    val device: String = Build.DEVICE
    val buildDisplay: String = Build.DISPLAY
    val fingerprint: String = Build.FINGERPRINT
    val hardware: String = Build.HARDWARE
    val buildId: String = Build.ID
    val buildHost: String = Build.HOST
    val manufacturer: String = Build.MANUFACTURER

}
