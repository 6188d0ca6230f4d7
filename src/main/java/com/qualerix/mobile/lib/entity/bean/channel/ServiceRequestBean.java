/*
 * Holds the transaction, descriptor and domain strings of a service request; Lombok generates the
 * builder and setters, and the getters return the fields as stored, null included.
 */
package com.qualerix.mobile.lib.entity.bean.channel;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Builder;
import lombok.Setter;

@Builder
@Setter
public class ServiceRequestBean extends BaseBean {
    private String transaction;
    private String descriptor;
    private String domain;

    public String getTransaction() {
        return transaction;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public String getDomain() {
        return domain;
    }
}
