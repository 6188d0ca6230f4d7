/*
 * JSON bean of one page entry: a title and the link it opens.
 */
package com.qualerix.mobile.lib.entity.bean.auth;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserPageBean extends BaseBean {
    private String title;
    private String linkUrl;
}
