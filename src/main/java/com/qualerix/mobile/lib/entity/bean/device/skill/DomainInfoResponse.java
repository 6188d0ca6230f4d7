/*
 * Extends HttpGWResponse with a list of DomainInfoBean entries, readable through a getter.
 */
package com.qualerix.mobile.lib.entity.bean.device.skill;

import com.qualerix.mobile.lib.xbase.httpgw.HttpGWResponse;
import java.util.List;

import lombok.Getter;

@Getter
public class DomainInfoResponse extends HttpGWResponse {
    private List<DomainInfoBean> domainInfo;
}
