/*
 * Carries from, to and event strings with a VolumeTemplate, set through a Lombok builder; the
 * generated toString prints all four fields.
 */
package com.qualerix.mobile.lib.entity.event.device;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.channel.VolumeTemplate;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Builder
@Getter
@ToString
public class EventVolumeChange extends BaseBean {
    private String from;
    private String to;
    private VolumeTemplate volumeTemplate;
    private String event;
}
