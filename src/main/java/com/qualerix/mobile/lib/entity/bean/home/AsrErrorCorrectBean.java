package com.qualerix.mobile.lib.entity.bean.home;

import com.qualerix.mobile.lib.entity.BaseBean;

public class AsrErrorCorrectBean extends BaseBean {
    private long ruleId;
    private String originText;
    private String targetText;
}
