package com.qualerix.mobile.lib.entity.bean.auth;

import com.qualerix.mobile.lib.entity.BaseBean;

public class UploadInfoBean extends BaseBean {
}
