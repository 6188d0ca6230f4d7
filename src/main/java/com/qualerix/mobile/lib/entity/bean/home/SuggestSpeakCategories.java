package com.qualerix.mobile.lib.entity.bean.home;

import com.qualerix.mobile.lib.entity.BaseBean;

public class SuggestSpeakCategories extends BaseBean {
}
