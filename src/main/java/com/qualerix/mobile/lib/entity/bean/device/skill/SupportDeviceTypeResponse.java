/*
 * Extends HttpGWResponse with a list of device type id strings, readable and writable.
 */
package com.qualerix.mobile.lib.entity.bean.device.skill;

import com.qualerix.mobile.lib.xbase.httpgw.HttpGWResponse;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SupportDeviceTypeResponse extends HttpGWResponse {
    private List<String> deviceTypeId;
}
