/*
 * Read-only bean of current and total media volume, both as strings.
 */
package com.qualerix.mobile.lib.entity.bean.channel;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Getter;

@Getter
public class VolumeTemplate extends BaseBean {
    private String mediaCurrent;
    private String mediaTotal;
}
