package com.braviza.qualerix.common.utils;

import android.content.Context;

import java.util.regex.Pattern;

public class ContantsUtil {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for an 11-digit mainland mobile number; otherwise a toast asks for a valid one.
     */
    public static boolean isPhone(Context context, String phone) {
        if (phone != null && PHONE.matcher(phone).matches()) {
            return true;
        }
        ToastUtil.showShort(context, "请输入正确的手机号");
        return false;
    }
}
