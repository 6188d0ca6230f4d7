/*
 * Holds country, province and city strings, each exposed through a getter only.
 */
package com.qualerix.mobile.lib.xbase.account.bean;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;

@Getter
public class AddressBean extends BaseBean {
    private String country;
    private String province;
    private String city;
}
