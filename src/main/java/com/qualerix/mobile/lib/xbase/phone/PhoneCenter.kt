/*
 * Holds one shared PhoneInfo, built when the companion object first loads.
 */
package com.qualerix.mobile.lib.xbase.phone

/**
 * 手机相关的一些常用的信息
 */
class PhoneCenter private constructor() {

    companion object {

        val info = PhoneInfo()

    }

}
