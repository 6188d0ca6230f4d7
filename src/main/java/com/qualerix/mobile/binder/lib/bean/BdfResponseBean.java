/*
 * A generic response envelope. Lombok generates a getter and setter for each field, and the type
 * of data, D, is chosen for each use.
 */
package com.qualerix.mobile.binder.lib.bean;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BdfResponseBean<D> extends BaseBean {
    private String sCode;
    private String sMsg;
    private String topic;
    private String vendor;
    private D data;
}
