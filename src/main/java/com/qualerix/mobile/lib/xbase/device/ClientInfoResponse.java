/*
 * Holds a list of ClientInfo entries; Lombok generates a getter only.
 */
package com.qualerix.mobile.lib.xbase.device;

import com.qualerix.mobile.lib.entity.BaseBean;
import java.util.List;

import lombok.Getter;

@Getter
public class ClientInfoResponse extends BaseBean {
    private List<ClientInfo> clients;
}
