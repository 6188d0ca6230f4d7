/*
 * Holds one domain id string, exposed through a getter only.
 */
package com.qualerix.mobile.lib.entity.bean.device.skill;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;

@Getter
public class DomainBean extends BaseBean {
    private String domainId;
}
