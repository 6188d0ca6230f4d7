/*
 * A guide carrying only a title, with Lombok getter and setter.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GuideBean extends BaseBean {
    private String title;
}
