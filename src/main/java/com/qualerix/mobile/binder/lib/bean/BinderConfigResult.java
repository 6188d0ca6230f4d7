/*
 * Binder settings: a BLE name prefix, a list of network types and an int timeout, each with a
 * Lombok getter and setter.
 */
package com.qualerix.mobile.binder.lib.bean;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BinderConfigResult extends BaseBean {
    private String blePrefix;
    private List<String> networkTypes;
    private int timeout;
}
