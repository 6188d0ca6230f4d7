/*
 * Holds a custom device wake word as its text plus its pinyin, with equality decided by the text
 * alone so duplicate words can be detected.
 */
package com.qualerix.mobile.lib.entity.bean.device;

import android.text.TextUtils;

import com.qualerix.mobile.lib.entity.BaseBean;

/**
 * 自定义设备唤醒词
 */

public class CustomVtWordBean extends BaseBean {

    /**
     * 唤醒词文本
     */
    private String txt;

    /**
     * 唤醒词拼音
     */
    private String py;

    public CustomVtWordBean() {
    }

    public CustomVtWordBean(String txt) {
        this.txt = txt;
    }

    /**
     * Never returns null: null or empty text reads as "".
     */
    public String getTxt() {
        return !TextUtils.isEmpty(txt) ? txt : "";
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    /**
     * Compares the other bean's normalized text with this bean's stored txt. Pinyin is ignored, so
     * the same word with different pinyin counts as equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof CustomVtWordBean && ((CustomVtWordBean)obj).getTxt().equals(txt);
    }
}
