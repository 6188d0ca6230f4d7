/*
 * Holds a contact's name and number, set together through the generated all-args constructor.
 */
package com.qualerix.mobile.lib.entity.bean.settings;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class ContactBean extends BaseBean {
    private String name;
    private String number;
}
