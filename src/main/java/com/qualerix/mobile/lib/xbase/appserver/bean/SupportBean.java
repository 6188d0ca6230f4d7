/*
 * Holds a list of supported brand strings, with Lombok getter and setter.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SupportBean extends BaseBean {
    private List<String> brands;
}
