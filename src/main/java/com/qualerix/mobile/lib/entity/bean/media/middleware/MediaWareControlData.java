package com.qualerix.mobile.lib.entity.bean.media.middleware;

import com.qualerix.mobile.lib.entity.BaseBean;

public class MediaWareControlData extends BaseBean {
}
