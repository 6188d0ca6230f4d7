/*
 * Describes one custom wake-word change: an action string, the wake-word text, its py text, the
 * previous text and a success flag. The getters for action, txt and py turn null or empty values
 * into "", while oldTxt is returned as stored. Equality depends on the text alone.
 */
package com.qualerix.mobile.lib.entity.bean.remotechannel;

import android.text.TextUtils;

import com.qualerix.mobile.lib.entity.BaseBean;

/**
 * <Pre>
 *     desc   : 唤醒词实体
 * </Pre>
 */
public class RCCustomVtWordBean extends BaseBean {

    /**
     * These are fixed action strings; setAction does not check its argument against them, so any
     * string is stored.
     */
    public static final String STATE_ADD = "add";
    public static final String STATE_UPDATE = "update";
    public static final String STATE_DELETE = "delete";

    private String action;
    /**
     * 唤醒词
     */
    private String txt;
    /**
     * 唤醒词音频的特征文本
     */
    private String py;

    /**
     * 更新前的唤醒词
     */
    private String oldTxt;

    private boolean success;

    public RCCustomVtWordBean() {
    }

    public RCCustomVtWordBean(String wakeWord) {
        this.txt = wakeWord;
    }

    public String getAction() {
        return !TextUtils.isEmpty(action) ? action : "";
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTxt() {
        return !TextUtils.isEmpty(txt) ? txt : "";
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getPy() {
        return !TextUtils.isEmpty(py) ? py : "";
    }

    public void setPy(String py) {
        this.py = py;
    }

    /**
     * Unlike the action, txt and py getters, this returns null when nothing was set.
     */
    public String getOldTxt() {
        return oldTxt;
    }

    public void setOldTxt(String oldTxt) {
        this.oldTxt = oldTxt;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Only the text is compared. For example, an add bean and a delete bean for the same word are
     * equal, because action, py, oldTxt and success are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        //对象类型相同 且 唤醒词相同
        return obj instanceof RCCustomVtWordBean &&
                ((RCCustomVtWordBean) obj).getTxt().equals(txt);

    }

    @Override
    public String toString() {
        return "RCCustomVtWordBean{" +
                "action='" + action + '\'' +
                ", txt=" + txt +
                ", py=" + py +
                ", oldTxt=" + oldTxt +
                ", success='" + success + '\'' +
                '}';
    }
}
