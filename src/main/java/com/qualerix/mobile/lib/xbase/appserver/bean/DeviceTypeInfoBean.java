/*
 * A device type's id, name, image and BLE prefix, with its setting lists.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.mobile.lib.entity.BaseBean;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeviceTypeInfoBean extends BaseBean {
    private String typeId;
    private String typeName;
    private String imageUrl;
    private String blePrefix;
    private List<DeviceSettingBean> quickSettingList;
    /**
     * Nested lists, where each inner list is one group of settings.
     */
    private List<List<DeviceSettingBean>> settingList;
}
