/*
 * Holds a text correction rule: a numeric rule id, the text to match and the text that replaces
 * it. Unlike most beans here, its getters and setters are written by hand instead of generated by
 * Lombok; ruleId is a long.
 */
package com.qualerix.mobile.lib.entity.bean.home;

import com.qualerix.mobile.lib.entity.BaseBean;

public class AsrErrorCorrectBean extends BaseBean {
    private long ruleId;
    private String originText;
    private String targetText;

    public long getRuleId() {
        return ruleId;
    }

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }

    public String getOriginText() {
        return originText;
    }

    public void setOriginText(String originText) {
        this.originText = originText;
    }

    public String getTargetText() {
        return targetText;
    }

    public void setTargetText(String targetText) {
        this.targetText = targetText;
    }
}
