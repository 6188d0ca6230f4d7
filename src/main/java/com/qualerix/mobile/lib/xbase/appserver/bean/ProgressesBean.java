/*
 * One progress step: its number and its text, with Lombok accessors.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ProgressesBean extends BaseBean {
    private int step;
    private String text;
}
